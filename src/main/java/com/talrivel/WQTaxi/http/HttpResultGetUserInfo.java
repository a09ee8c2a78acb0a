/*
 * Reply of users/getUserInfo: the inherited code and message plus a data object holding avatar
 * file, phone, coupon count and balance, all kept as strings.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpResult;

public class HttpResultGetUserInfo extends HttpResult {

	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public static class UserInfo {
		private String head_pic;// 头像
		private String phone;// 手机号
		private String coupon_num;// 优惠券张数
		private String user_money;// 余额

		public String getHead_pic() {
			return head_pic;
		}

		public String getPhone() {
			return phone;
		}

		public String getCoupon_num() {
			return coupon_num;
		}

		public String getUser_money() {
			return user_money;
		}
	}
}
