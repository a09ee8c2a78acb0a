/*
 * Request for users/delOrder; after setOrder_id, genParams sends the value as "order_id".
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 取消订单
public class HttpRequestDelOrder extends HttpRequest {

	private String order_id;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public HttpRequestDelOrder() {
		funcName = "users/delOrder";
	}
}
