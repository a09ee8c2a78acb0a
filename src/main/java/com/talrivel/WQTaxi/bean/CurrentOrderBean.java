/*
 * Wraps a reply whose data is a list of OrderData records.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

public class CurrentOrderBean {
	public String message;
	public String code;
	public List<OrderData> data;
}
