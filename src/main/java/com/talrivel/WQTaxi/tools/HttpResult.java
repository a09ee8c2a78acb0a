/*
 * Common reply fields: code, which callers compare as the string "200", and message, which they
 * show to the user on failure.
 */
package com.talrivel.WQTaxi.tools;

public class HttpResult {

	private String code;
	public String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
