/*
 * Declares no fields or methods, so its instances carry no data of their own.
 */
package com.talrivel.WQTaxi.http;

public class HttpResultCode {

}
