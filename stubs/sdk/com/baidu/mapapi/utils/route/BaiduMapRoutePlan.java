// Stand-in for Baidu's map SDK: hands a driving route to the Baidu Map app. There is no Baidu Map app here,
// so a complete request always ends in BaiduMapAppNotSupportNaviException, as on a phone without it.
package com.baidu.mapapi.utils.route;

import android.content.Context;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

public class BaiduMapRoutePlan {

	public static boolean openBaiduMapDrivingRoute(RouteParaOption para, Context context) {
		if (para == null || context == null)
			throw new IllegalArgumentException("para or context can not be null");
		if ((para.startPoint == null && para.startName == null) || (para.endPoint == null && para.endName == null))
			throw new IllegalArgumentException("start and end can not be empty");
		throw new BaiduMapAppNotSupportNaviException("the Baidu Map app is not installed");
	}
}
