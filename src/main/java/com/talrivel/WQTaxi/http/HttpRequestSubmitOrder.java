/*
 * Request for users/submitOrder; genParams sends the order_id given through setOrder_id.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 提交订单
public class HttpRequestSubmitOrder extends HttpRequest {

	private String order_id;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public HttpRequestSubmitOrder() {
		funcName = "users/submitOrder";
	}
}
