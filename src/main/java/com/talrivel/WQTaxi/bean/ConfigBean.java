/*
 * Holds a configuration reply: a code, a message and a ConfigData with flags, a wait timeout,
 * three TypeDataBean lists and payment strings. Several field names match keys in the sample
 * comment below, where d_wait_timeout arrives as the string "10".
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

/**
 * _data": { "d_wait_timeout":"10",
 * "cartypes":[{"name":"面包车","type":"001","rate":"","status":"1",
 * "distance":"","car_weight":"1","car_bulk":"1","outer_lc":""}],
 * "outer_lc":"55"
 * ,"bunkers":"75","allowpay":"1","fwpay":"0.15","fwpay2":"1.5","amount_0":5,
 * "wxpay_appid":"YOUR_WXPAY_APPID","wxpay_partnerid":"YOUR_WXPAY_PARTNERID"
 */

public class ConfigBean {
	public String message;
	public String code;
	public ConfigData data;

	public class ConfigData {
		// "allow_driving":true
		public boolean allow_driving = false;
		/**
		 * Starts at 20 on each new instance, as allow_driving starts at false, until something
		 * assigns a value.
		 */
		public int d_wait_timeout = 20;
		public List<TypeDataBean> cartypes;
		public List<TypeDataBean> express;
		public List<TypeDataBean> driving;
		public String allowpay;
		public String wxpay_appid;

	}
}
