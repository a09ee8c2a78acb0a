/*
 * Extends HttpResult with a data field whose type is this same class.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpResult;

public class HttpResultEditPeopleInfo extends HttpResult {
	public HttpResultEditPeopleInfo data;
}
