/*
 * Reply of users/login: the inherited code and message plus a data object that gives the uid and
 * member_id as strings.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpResult;

public class HttpResultLogin extends HttpResult {

	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public static class LoginData {
		private String uid;
		private String member_id;

		public String getUid() {
			return uid;
		}

		public String getMember_id() {
			return member_id;
		}
	}
}
