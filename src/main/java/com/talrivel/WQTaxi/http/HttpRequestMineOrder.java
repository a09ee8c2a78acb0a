/*
 * Request for users/mineOrder; genParams sends uid and the page number p as strings under their
 * field names.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 我的订单，p为页码
public class HttpRequestMineOrder extends HttpRequest {

	private String uid;
	private String p;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setP(String p) {
		this.p = p;
	}

	public HttpRequestMineOrder() {
		funcName = "users/mineOrder";
	}
}
