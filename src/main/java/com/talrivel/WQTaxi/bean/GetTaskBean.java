/*
 * Serializable reply that carries a single OrderData record rather than a list.
 */
package com.talrivel.WQTaxi.bean;

import java.io.Serializable;

public class GetTaskBean implements Serializable {
	public String message;
	public String code;
	public OrderData data;
}
