/*
 * Plain holder for one address suggestion, with its reInfo text, its key and its city, each read
 * and written through getters and setters.
 */
package com.talrivel.WQTaxi.bean;

// 添加地址时联想搜索的一条结果
public class AddAddressBean {

	private String reInfo;
	private String key;
	private String city;

	public String getReInfo() {
		return reInfo;
	}

	public void setReInfo(String reInfo) {
		this.reInfo = reInfo;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
