/*
 * Request for users/changePsw; genParams sends uid, oldpwd and newpwd under those names and leaves
 * out any that were never set.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 修改密码
public class HttpChangePsw extends HttpRequest {

	private String uid;
	private String oldpwd;
	private String newpwd;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}

	public HttpChangePsw() {
		funcName = "users/changePsw";
	}
}
