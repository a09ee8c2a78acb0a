/*
 * Request for users/mineCoupon with uid, page number p and a status filter; genParams leaves out
 * whichever of them was never set, so the filter is optional.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 我的优惠券，status为1时只查可用的
public class HttpRequestMineCoupon extends HttpRequest {

	private String uid;
	private String p;
	private String status;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setP(String p) {
		this.p = p;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public HttpRequestMineCoupon() {
		funcName = "users/mineCoupon";
	}
}
