/*
 * Carries the fields for an order submission, and its constructor sets the inherited funcName to
 * users/userSubmitOrder. Callers fill the private fields through the setters and the public ones
 * either through setters or directly. Most values are strings, while distance and total_price are
 * doubles. toString renders only some of the fields as ampersand-joined key=value text.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

public class HttpRequestDownOrder extends HttpRequest {

	public String cartype_id;// 车辆类型
	public String cartype;// 车辆类型
	public String stoppiont;// 停靠点数目

	private String pro_type;
	private String lonlat_start;
	private String lonlat_end;
	private String addr_start;
	private String subscribe_time;// 预约建单时间
	private String tip;
	private String addr_end;
	private String uid;
	public double distance;

	 private String city;
	private String member_id;
	private String voice;

	public String huo_type;// 货物类型
	public String huo_weight;// 货物重量
	public String huo_size;// 货物体积

	/**
	 * phone, price, reciver and recivercode are public, have no getters or setters, and are left
	 * out of toString.
	 */
	public String phone;
	public String price;
	public String reciver;
	public String recivercode;

	/**
	 * total_price and distance both have getters and setters, but neither appears in toString.
	 */
	public double total_price;

	public String getHuo_type() {
		return huo_type;
	}

	public void setHuo_type(String huo_type) {
		this.huo_type = huo_type;
	}

	public String getHuo_weight() {
		return huo_weight;
	}

	public void setHuo_weight(String huo_weight) {
		this.huo_weight = huo_weight;
	}

	public String getHuo_size() {
		return huo_size;
	}

	public void setHuo_size(String huo_size) {
		this.huo_size = huo_size;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAddr_start() {
		return addr_start;
	}

	public void setAddr_start(String addr_start) {
		this.addr_start = addr_start;
	}

	public String getAddr_end() {
		return addr_end;
	}

	public void setAddr_end(String addr_end) {
		this.addr_end = addr_end;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getPro_type() {
		return pro_type;
	}

	public void setPro_type(String pro_type) {
		this.pro_type = pro_type;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	
	
	public String getLonlat_start() {
		return lonlat_start;
	}

	public void setLonlat_start(String lonlat_start) {
		this.lonlat_start = lonlat_start;
	}

	public String getLonlat_end() {
		return lonlat_end;
	}

	public void setLonlat_end(String lonlat_end) {
		this.lonlat_end = lonlat_end;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSubscribe_time() {
		return subscribe_time;
	}

	public void setSubscribe_time(String subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	public String getStoppiont() {
		return stoppiont;
	}

	public void setStoppiont(String stoppiont) {
		this.stoppiont = stoppiont;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getCartype_id() {
		return cartype_id;
	}

	public void setCartype_id(String cartype_id) {
		this.cartype_id = cartype_id;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Setting funcName here means each new instance names users/userSubmitOrder with no further
	 * setup.
	 */
	public HttpRequestDownOrder() {
		funcName = "users/userSubmitOrder";
	}

	/**
	 * Joins eleven fields in a fixed order: pro_type, member_id, addr_start, addr_end,
	 * lonlat_start, lonlat_end, city, subscribe_time, tip, voice and uid. Values are appended
	 * unchanged, so with pro_type "0", uid "5" and the rest unset, the text starts
	 * pro_type=0&member_id=null&addr_start=null and ends &uid=5. cartype_id, cartype, stoppiont,
	 * distance, the huo_ fields, phone, price, reciver, recivercode and total_price never appear
	 * in it.
	 */
	@Override
	public String toString() {
		return "pro_type=" + pro_type + "&member_id=" + member_id
				+ "&addr_start=" + addr_start + "&addr_end=" + addr_end
				+ "&lonlat_start=" + lonlat_start + "&lonlat_end=" + lonlat_end
				+ "&city=" + city + "&subscribe_time=" + subscribe_time
				+ "&tip=" + tip + "&voice=" + voice + "&uid=" + uid;
	}

}
