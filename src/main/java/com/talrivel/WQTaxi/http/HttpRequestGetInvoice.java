/*
 * Request for users/getInvoice with no fields of its own, so genParams adds no parameters.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 发票
public class HttpRequestGetInvoice extends HttpRequest {

	public HttpRequestGetInvoice() {
		funcName = "users/getInvoice";
	}
}
