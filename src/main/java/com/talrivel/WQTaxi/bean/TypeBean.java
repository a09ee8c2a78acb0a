/*
 * Read-only holder for an order status number and its order_id, with getters only.
 */
package com.talrivel.WQTaxi.bean;

// 推送 type 字段中的订单状态
public class TypeBean {

	private int status;
	private String order_id;

	public int getStatus() {
		return status;
	}

	public String getOrder_id() {
		return order_id;
	}
}
