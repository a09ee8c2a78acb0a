/*
 * Wraps a reply whose data object holds a list of TypeDataBean entries.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

public class CartypeBean {
	public String code;
	public String message;
	public CartypeData data;

	public class CartypeData {
		public List<TypeDataBean> cartypes;
	}
}
