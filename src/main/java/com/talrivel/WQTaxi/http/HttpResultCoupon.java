/*
 * Serves both as the coupon list reply, through data, and as each coupon in that list; on the
 * items themselves code, message and data go unused. amount is 0 when the reply omits it.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpResult;

import java.util.List;

// 优惠券列表，列表项也是本类
public class HttpResultCoupon extends HttpResult {

	public List<HttpResultCoupon> data;

	private int id;
	public String coupon_name;
	private String coupon_content;
	private String end_time;
	public double amount;
	private int status;// 0 已作废，1 未使用，2 已使用

	public int getId() {
		return id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public String getCoupon_content() {
		return coupon_content;
	}

	public String getEnd_time() {
		return end_time;
	}

	public double getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}
}
