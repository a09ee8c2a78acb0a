/*
 * Request for users/getCurrentOrder with public uid, curs and action strings and an int did.
 * HttpGetCurrentOrder sets the same funcName.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequestGetCurrentOrder extends HttpRequest {
	public String uid;
	public String curs;
	public String action;
	public int did;
 
	public HttpRequestGetCurrentOrder() {
		super();
		funcName = "users/getCurrentOrder";
	}
	 
}
