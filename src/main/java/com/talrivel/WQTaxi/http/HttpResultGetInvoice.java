/*
 * Extends HttpResult with a private int invoice_money and a data field of type
 * HttpRequestGetInvoice, each with a getter and setter. Because invoice_money is an int, it holds
 * whole numbers only.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpResult;

public class HttpResultGetInvoice extends HttpResult{

	private int invoice_money; // ":"可开发票的总金额"
	private HttpRequestGetInvoice data;
	
	
	public int getInvoice_money() {
		return invoice_money;
	}
	public void setInvoice_money(int invoice_money) {
		this.invoice_money = invoice_money;
	}
	public HttpRequestGetInvoice getData() {
		return data;
	}
	public void setData(HttpRequestGetInvoice data) {
		this.data = data;
	}
	
	
}
