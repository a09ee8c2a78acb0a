/*
 * Request with no fields of its own; its constructor sets funcName to users/getVersion.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpGetVersion extends HttpRequest {

	public HttpGetVersion() {
		funcName = "users/getVersion";
	}
}
