/*
 * Holds a Serializable reply whose DataBean entries combine order details with driver details. The
 * order details are amounts, addresses, status and tip; the driver details are name, picture,
 * phone, plate and grade. Most values are strings, but pro_type is an int and distance, grade and
 * gradevalue are doubles.
 */
package com.talrivel.WQTaxi.bean;

import java.io.Serializable;
import java.util.List;

public class GetPushMsgBean implements Serializable {
	public String message;
	public String code;
	public List<DataBean> data;

	public class DataBean implements Serializable {

		public String driver_pic;// 司机头像路径
		public String driver_name;// 司机姓名
		public String order_sn;
		public String add_time;
		public String mobile;// 司机电话
		public String order_amount_total;// 35+
		public String order_amount;// 23.5
		public String content;// 消息内容
		public String car_code;// 车牌
		public String order_id;// 82274
		public String addr_start;// 广东省广州市...
		public String pay_status;// 2
		public String tip;// 5.00
		public String addr_end;// 广东省广州市...
		public String status;// 5
		public String did;// 877
		public int pro_type;// 0
		public String total_distance;
		public String count;
		public double distance;// 18516
		public double grade; // 评价星星数目
		public String nickname; // 司机姓名
		public double gradevalue; // 评价星星数目

		@Override
		public String toString() {
			// Lists eighteen fields; mobile, pro_type, count, nickname and gradevalue are left
			// out. Doubles print in Java's decimal form, so a distance of 18516 appears as
			// distance=18516.0, and any null string field appears as null.
			return "DataBean [add_time=" + add_time + ", addr_end=" + addr_end
					+ ", addr_start=" + addr_start + ", car_code=" + car_code
					+ ", content=" + content + ", distance=" + distance
					+ ", driver_name=" + driver_name + ", driver_pic="
					+ driver_pic + ", grade=" + grade + ", order_amount="
					+ order_amount + ", order_amount_total="
					+ order_amount_total + ", order_id=" + order_id
					+ ", order_sn=" + order_sn + ", pay_status=" + pay_status
					+ ", status=" + status + ", tip=" + tip + ", did=" + did
					+ ", total_distance=" + total_distance + "]";
		}

	}
}
