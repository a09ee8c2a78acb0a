/*
 * Request for users/searchAllAds; genParams sends uid and the page number p when they are set.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 查询常用地址
public class HttpRequestSearchAllAds extends HttpRequest {

	private String uid;
	private String p;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setP(String p) {
		this.p = p;
	}

	public HttpRequestSearchAllAds() {
		funcName = "users/searchAllAds";
	}
}
