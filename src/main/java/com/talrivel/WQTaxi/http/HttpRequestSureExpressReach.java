/*
 * Request for users/sureExpressReach; order_id is public, set directly, and then sent by
 * genParams.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 确认快递送达
public class HttpRequestSureExpressReach extends HttpRequest {

	public String order_id;

	public HttpRequestSureExpressReach() {
		funcName = "users/sureExpressReach";
	}
}
