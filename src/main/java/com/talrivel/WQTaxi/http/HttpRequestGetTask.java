/*
 * Request for users/getOneOrder whose fields are public and may be set directly before genParams.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequestGetTask extends HttpRequest {
	public String uid;
	public String action;
	public String order_id;
	public String curs;
	/**
	 * A primitive int, so genParams always sends it, as "0" when never set.
	 */
	public int did;
 
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public HttpRequestGetTask() {
		super();
		funcName = "users/getOneOrder";
	}
	 
}
