/*
 * Starts a WeChat in-app payment in two steps. getPrePay posts the order fields to the server's
 * /pay/weixin_pay path with FinalHttp. If the JSON reply's retCode parses to 0, it hands the reply
 * to pay, which copies the signed fields into a PayReq and sends it through the API object. A
 * request failure, a non-zero code or an exception while parsing ends in a toast instead.
 */
package com.talrivel.WQTaxi.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.talrivel.WQTaxi.tools.HttpRequest;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WXPayUtil {
	public static final int SDK_PAY_FLAG = 29999;
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Each getPrePay call stores its API object here, and the asynchronous success callback reads
	 * it, so it uses the object from the most recent call.
	 */
	public static IWXAPI ParamIWXAPI;


	/**
	 * 微信预支付
	 */
	public static void getPrePay(String orderNumber, double price, int pro_type, String coupons, String appToken, final Activity context,IWXAPI wxApi) {
		AjaxParams params = new AjaxParams();
		params.put("orderNumber", orderNumber);
		params.put("price", price + "");
		params.put("pro_type", pro_type + "");
		params.put("coupons", coupons);
		params.put("appToken", appToken);
		ParamIWXAPI=wxApi;
		String urlString = HttpRequest.basePath + "/pay/weixin_pay";
		new FinalHttp().post(urlString, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(context, "获取支付数据失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object result) {
				// A null body, malformed JSON, or a retCode that is missing or not numeric throws
				// inside this block and is reported by the catch toast.
				try {
					super.onSuccess(result);
					System.out.println("Result:" + result);
					WXPayResult res = new Gson().fromJson((String) result, WXPayResult.class);
					//code=0时是成功
					int code = Integer.parseInt(res.getRetCode());

					if (code == 0) {
						pay(res, ParamIWXAPI);
					} else {
						// msg
						String msg = res.getMsg();
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, "获取支付数据失败"+e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * 调起微信支付的方法
	 *
	 * @param res
	 */
	public static void pay(WXPayResult res,IWXAPI wxApi) {
		//构建微信支付请求
		PayReq req = new PayReq();
		req.appId = res.getAppID();
		req.partnerId = res.getPartnerId();
		req.prepayId = res.getPrepayId();
		// This value is fixed here rather than taken from the reply's packagestr field.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = res.getNonceStr();
		req.timeStamp = res.getTimeStamp();
		req.sign = res.getSign();
		wxApi.sendReq(req);
	}
}
