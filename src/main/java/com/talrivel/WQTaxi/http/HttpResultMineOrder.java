/*
 * Extends HttpResult and declares its own message and code strings and a list of OrderData
 * records.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.tools.HttpResult;

import java.util.List;

public class HttpResultMineOrder extends HttpResult {

	public String message;
	public String code;

	public List<OrderData> data;

}
