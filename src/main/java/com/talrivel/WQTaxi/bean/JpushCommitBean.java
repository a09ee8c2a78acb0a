/*
 * Read-only holder for a push's type and txt fields, with getters only.
 */
package com.talrivel.WQTaxi.bean;

// 极光推送的附加字段
public class JpushCommitBean {

	private String type;
	private String txt;

	public String getType() {
		return type;
	}

	public String getTxt() {
		return txt;
	}
}
