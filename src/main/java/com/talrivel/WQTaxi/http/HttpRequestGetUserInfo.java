/*
 * Request for users/getUserInfo; genParams sends the uid given to setUid.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 获取用户信息
public class HttpRequestGetUserInfo extends HttpRequest {

	private String uid;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public HttpRequestGetUserInfo() {
		funcName = "users/getUserInfo";
	}
}
