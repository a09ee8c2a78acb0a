package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequestGetOneOrder extends HttpRequest {
	public String uid;
	public String action;
	public String order_id;
 
	public HttpRequestGetOneOrder() {
		super();
		funcName = "users/getOneOrder";
	}
	 
}
