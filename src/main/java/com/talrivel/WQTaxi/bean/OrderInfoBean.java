/*
 * Holds order summary fields as strings only. This includes distance, the amounts, tip, status,
 * pay_status and did, which OrderData stores as numbers.
 */
package com.talrivel.WQTaxi.bean;

public class OrderInfoBean {
	public String order_id;
	public String order_sn;
	public String addr_start;
	public String lonlat_start;
	public String lonlat_end;
	public String addr_end;
	public String distance;
	public String order_amount_total;
	public String order_amount;
	public String tip;
	public String pay_status;
	public String status;
	public String add_time;
	public String did;
}
