/*
 * Request for users/addCollectCar; genParams sends the uid and did fields that were set, under
 * their own names.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 收藏车辆
public class HttpRequestAddCollectCar extends HttpRequest {

	private String uid;
	private String did;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public HttpRequestAddCollectCar() {
		funcName = "users/addCollectCar";
	}
}
