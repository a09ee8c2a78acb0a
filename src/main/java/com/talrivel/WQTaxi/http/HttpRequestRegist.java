/*
 * Request for users/regist carrying phone, password, SMS code, referrer and device id. genParams
 * sends each set field under its own name, so recommend is absent from the request when
 * setRecommend was never called.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 注册
public class HttpRequestRegist extends HttpRequest {

	private String phone;
	private String user_pwd;
	private String code;
	private String recommend;
	private String device_id;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public HttpRequestRegist() {
		funcName = "users/regist";
	}
}
