/*
 * Request for users/addAds carrying uid, city, addr and coordinates. lat and lon are boxed
 * Doubles, so genParams leaves out an unset one and sends a set one through String.valueOf, so
 * 39.9 is sent as "39.9".
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 添加常用地址
public class HttpRequestAddAds extends HttpRequest {

	private String uid;
	private String city;
	private String addr;
	private Double lat;
	private Double lon;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public HttpRequestAddAds() {
		funcName = "users/addAds";
	}
}
