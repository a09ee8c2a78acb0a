/*
 * Holds a server reply with a code, a message and a list of address entries.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

public class Address {
	public String code;
	public String message;
	public List<DataBean> data;

	public class DataBean {
		public int id;
		public String addr;
		public String city;
		public String uid;

	}
}
