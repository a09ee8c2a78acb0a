/*
 * Request for users/commOrder with content, grade, status and order_id. It also has getters, but
 * genParams reads the fields directly, so only the values set before it is called are sent, and
 * unset fields are left out.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpRequest;

// 评价订单
public class HttpRequestCommOrder extends HttpRequest {

	private String content;
	private String grade;
	private String status;
	private String order_id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public HttpRequestCommOrder() {
		funcName = "users/commOrder";
	}
}
