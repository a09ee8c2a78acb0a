/*
 * Serializable reply with an int code. Its data groups a list of DirverInfoBean cars with a list
 * of OrderData orders.
 */
package com.talrivel.WQTaxi.bean;

import java.io.Serializable;
import java.util.List;

public class MapInfoBean implements Serializable {
	public int code;
	public String message;
	public DataBean data;

	public class DataBean implements Serializable {
		public List<DirverInfoBean> cars;
		public List<OrderData> orders;
	}
}
