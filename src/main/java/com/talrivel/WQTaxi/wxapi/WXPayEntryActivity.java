package com.talrivel.WQTaxi.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.talrivel.WQTaxi.ToPayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果交给支付页面（ToPayActivity）处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXPayUtil.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (ToPayActivity.Instance != null) {
			Message msg = new Message();
			msg.what = WXPayUtil.SDK_PAY_FLAG;
			msg.obj = resp;
			ToPayActivity.Instance.sendMessage(msg);
		}
		finish();
	}
}
