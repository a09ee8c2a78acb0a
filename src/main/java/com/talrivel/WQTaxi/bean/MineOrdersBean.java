/*
 * Reply with an int code and a list of OrderData records.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

public class MineOrdersBean {
	
    public int code;
	public String message;
	public List<OrderData> data; 

}
