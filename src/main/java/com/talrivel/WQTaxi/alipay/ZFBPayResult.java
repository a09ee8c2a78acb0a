/*
 * Holds either the server's prepay reply, in retCode, msg and sign, or the payment SDK's result,
 * in resultStatus and result.
 */
package com.talrivel.WQTaxi.alipay;

import java.util.Map;

// 服务端返回的支付宝预支付数据(retCode, msg, sign)；也用来解析支付宝 SDK 返回的支付结果
public class ZFBPayResult {

	private String retCode;
	private String msg;
	private String sign;

	private String resultStatus;
	private String result;

	public ZFBPayResult() {
	}

	/**
	 * Copies only resultStatus and result from the SDK's map; the server fields stay null, and a
	 * null map leaves every field null.
	 */
	public ZFBPayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getRetCode() {
		return retCode;
	}

	public String getMsg() {
		return msg;
	}

	public String getSign() {
		return sign;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
