/*
 * Request for pay/payCash with a private double order_amount, an order_sn string and an int
 * pro_type, each behind a getter and setter. Its fields match HttpRequestPayBlance field for
 * field, and only the funcName differs.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequestPayCash extends HttpRequest {

	private double order_amount;
	private String order_sn;
	private int pro_type;

	 
	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public int getPro_type() {
		return pro_type;
	}

	public void setPro_type(int pro_type) {
		this.pro_type = pro_type;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public HttpRequestPayCash() {
		funcName = "pay/payCash";
	}
}
