/*
 * Extends HttpResult and declares its own code, message and a list of Data entries. Each entry
 * holds distance, cart_code, lat, lon, count, grade and the driver's picture, name and mobile, all
 * as strings.
 */
package com.talrivel.WQTaxi.bean;

import com.talrivel.WQTaxi.tools.HttpResult;

import java.util.List;

public class DriverinformationBean extends HttpResult {
	public String code;
	public String message;
	public List<Data> data;

	public class Data {
		public String distance;
		public String cart_code;
		public String lat;
		public String lon;
		public String count;
		public String grade;
		public String driver_pic;
		public String driver_name;
		public String mobile;
	}
}
