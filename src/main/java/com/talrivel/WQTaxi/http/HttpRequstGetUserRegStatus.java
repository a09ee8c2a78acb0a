/*
 * Request for users/getUserRegStatus that carries a single private phone string, set and read
 * through its getter and setter.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequstGetUserRegStatus extends HttpRequest {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public HttpRequstGetUserRegStatus() {
		funcName = "users/getUserRegStatus";
	}
}
