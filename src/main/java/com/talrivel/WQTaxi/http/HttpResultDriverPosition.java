/*
 * Used both as the reply, whose data lists positions, and as each entry in that list; lat and lon
 * stay strings, so callers must parse them, for example with CommonUtil.LatLng.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpResult;

import java.util.List;

// 司机位置列表，列表项也是本类
public class HttpResultDriverPosition extends HttpResult {

	private List<HttpResultDriverPosition> data;

	private String lat;
	private String lon;

	public List<HttpResultDriverPosition> getData() {
		return data;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
