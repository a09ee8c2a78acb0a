/*
 * Request for users/getCurrentOrder, named through the inherited funcName. Its private uid is read
 * and written only through the getter and setter; HttpRequestGetCurrentOrder sets the same
 * funcName.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpGetCurrentOrder extends HttpRequest {

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public HttpGetCurrentOrder() {
		funcName = "users/getCurrentOrder";
	}
}
