/*
 * Holds one vehicle type's settings as numbers, apart from the desc and type_name strings.
 */
package com.talrivel.WQTaxi.bean;

public class TypeDataBean {
	public String desc;
	public int status;
	public double bulk;
	public int type_id;
	public double lc;
	public double bunkers;
	public double weight;
	public double rate;// 安全费率
	public double amount_0;// 起步价
	public double outerfee;// 装卸费
	public String type_name;// 车型名
}
