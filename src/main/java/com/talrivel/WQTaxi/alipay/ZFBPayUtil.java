/*
 * Fetches a signed payment order from the server and runs it through the Alipay SDK. getPrePay
 * posts the order details to the /pay/alipay_pay endpoint and parses the JSON reply into
 * ZFBPayResult. When retCode is 0, it passes the sign string to pay. pay calls PayTask.payV2 on a
 * new thread and posts the result map to the caller's Handler under SDK_PAY_FLAG. Errors in the
 * request or in parsing are shown as toasts.
 */
package com.talrivel.WQTaxi.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.google.gson.Gson;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZFBPayUtil {
	/**
	 * The Handler passed to getPrePay or pay should check msg.what against this value to pick out
	 * the payment result.
	 */
	public static final int SDK_PAY_FLAG = 19999;
	
	public static void getPrePay(String orderNumber,double price,int pro_type,String coupons,String appToken,final Activity context,final Handler handler){
		AjaxParams params = new AjaxParams();
		params.put("orderNumber", orderNumber);
		// Numbers are sent as decimal strings by string concatenation, so a price of 12.0 goes out
		// as "12.0".
		params.put("price", "" + price);
		params.put("pro_type", "" + pro_type);
		params.put("coupons", coupons);
		params.put("appToken", appToken);
		Log.e("TAG", "orderNumber --- " + orderNumber + "   price   " + price);
		FinalHttp http = new FinalHttp();
		String url = HttpRequest.basePath + "/pay/alipay_pay";
		http.post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				try{
					Gson gson=new Gson();
					// The cast assumes the response body arrives as a String; any other type
					// throws, and the catch below toasts the error.
					String dataMsg=(String)t;
					ZFBPayResult result=gson.fromJson(dataMsg, ZFBPayResult.class);
					
					// If Gson returns null, for example for an empty body, nothing happens and the
					// user sees no message.
					if(result!=null){
						// A null or non-numeric retCode makes parseInt throw, which ends up in the
						// catch toast.
						int retCode=Integer.parseInt(result.getRetCode());
						String msg=result.getMsg();
						String sign = result.getSign();
						
						if(retCode==0){
							System.out.println("orderinfo after sign:" + sign);
							pay(sign, context, handler);
						}else{
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						}
					}
				}catch(Exception ee){
					Toast.makeText(context, "获取支付数据失败"+ee.toString(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("TAG", "失败");
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(context, "获取支付数据失败", Toast.LENGTH_LONG).show();
			}
		});

	}
	
	public static void pay(final String order, final Activity context, final Handler handler) {
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				// payV2 blocks until the payment flow ends, which is why it runs on the separate
				// thread started below.
				PayTask alipay = new PayTask(context);
				Map<String, String> result = alipay.payV2(order, true);
				Log.i("msp", result.toString());
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result map travels as msg.obj and is handled on the thread of the Handler's
				// looper.
				handler.sendMessage(msg);
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
