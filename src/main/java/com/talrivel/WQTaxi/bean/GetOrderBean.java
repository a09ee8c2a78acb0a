/*
 * Serializable reply with a list of DataBean entries, each holding add_time and content.
 */
package com.talrivel.WQTaxi.bean;

import java.io.Serializable;
import java.util.List;

public class GetOrderBean implements Serializable {
	public String message;
	public String code;
	public List<DataBean> data;

	/**
	 * As a non-static inner class, each DataBean holds a reference to its enclosing GetOrderBean,
	 * and serializing a DataBean writes that enclosing object too.
	 */
	public class DataBean implements Serializable {
		public String add_time;
		public String content;
	}
}
