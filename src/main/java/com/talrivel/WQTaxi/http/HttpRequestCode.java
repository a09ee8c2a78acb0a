/*
 * Request that sets funcName to users/sendSMS and carries a mobile field, which is public and also
 * has a getter and setter.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequestCode extends HttpRequest {
	public String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public HttpRequestCode() {
	
		funcName = "users/sendSMS";
	}

}
