/*
 * Read-only holder whose fields have getters and no setters, so whatever fills it writes the
 * fields directly. The coordinates stay strings that callers must parse.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

// 常用地址列表，列表项也是本类
public class GetCollectAddr {

	private List<GetCollectAddr> data;

	private int id;
	private String city;
	private String addr;
	private String lat;
	private String lon;

	public List<GetCollectAddr> getData() {
		return data;
	}

	public int getId() {
		return id;
	}

	public String getCity() {
		return city;
	}

	public String getAddr() {
		return addr;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
