// Stand-in for Baidu's map SDK: thrown when no (recent enough) Baidu Map app can take a route.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
