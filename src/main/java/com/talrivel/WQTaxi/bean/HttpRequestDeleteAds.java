/*
 * Request for users/deleteAds; genParams sends the id field as parameter "id" once it is set.
 */
package com.talrivel.WQTaxi.bean;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 删除常用地址
public class HttpRequestDeleteAds extends HttpRequest {

	private String id;

	public void setId(String id) {
		this.id = id;
	}

	public HttpRequestDeleteAds() {
		funcName = "users/deleteAds";
	}
}
