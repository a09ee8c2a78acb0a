/*
 * Holds one driver's details as strings, including lat and lon. It is Serializable and is used as
 * the element type of MapInfoBean's cars list.
 */
package com.talrivel.WQTaxi.bean;

import java.io.Serializable;

public class DirverInfoBean implements Serializable {
	public String car_code;
	public String lat;
	public String lon;
	public String count;
	public String distance;
	public String grade;
	public String driver_pic;
	public String did;
	public String car_type;
	public String driver_name;
	public String mobile;
}
