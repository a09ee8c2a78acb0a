/*
 * Reply with an int code that carries a single OrderData record.
 */
package com.talrivel.WQTaxi.bean;

public class OneOrderBean {
	public int code;
	public String message;
	public OrderData data;
}
