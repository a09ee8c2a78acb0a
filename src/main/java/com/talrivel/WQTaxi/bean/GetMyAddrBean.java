/*
 * Holds an address reply with an int code. Each AddrBean carries lat and lon strings, an int id,
 * the address, the city and an int type.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

public class GetMyAddrBean {
	public String message;
	public int code;
	public List<AddrBean> data;

	public class AddrBean {
		public String lat;
		public String lon;
		public int id;
		public String addr;
		public String city;
		public int type;

	}
}
