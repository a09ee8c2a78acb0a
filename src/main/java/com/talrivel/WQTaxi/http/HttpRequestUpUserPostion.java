/*
 * Request for users/getUserMapinfo with public fields only. It carries lon, lat, start_lon and
 * start_lat as doubles, uid, curs, device_id and ver as strings, and car_type, distance and
 * pro_type as ints.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequestUpUserPostion extends HttpRequest {

	public String uid;
	public String curs;
	public String device_id;
	public int car_type;
	
	public int distance;

	public double lon;
	public double lat;

	public double start_lon;
	public double start_lat;
	public int pro_type;
	public String ver;
	 

	public HttpRequestUpUserPostion() {
		super();
		funcName = "users/getUserMapinfo";
	}

}
