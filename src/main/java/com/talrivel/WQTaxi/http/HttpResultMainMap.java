/*
 * Extends HttpResult and adds no fields or methods of its own.
 */
package com.talrivel.WQTaxi.http;

import com.talrivel.WQTaxi.tools.HttpResult;

public class HttpResultMainMap extends HttpResult {

}
