/*
 * Request for users/login; genParams sends user_name, user_pwd and device_id under those names and
 * skips any left unset.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 登录
public class HttpRequestLogin extends HttpRequest {

	private String user_name;
	private String user_pwd;
	private String device_id;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public HttpRequestLogin() {
		funcName = "users/login";
	}
}
