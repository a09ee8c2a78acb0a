/*
 * Collects a feedback text and posts it to users/feedback together with the cached uid. When the
 * screen's arguments carry an order_id, the order id and the driver id are added, turning the post
 * into a complaint about that order. initView inflates the layout and finds the text box,
 * initListener registers the back and send views, and processClick validates the input before
 * calling sendFeedBack. The server's JSON code picks the outcome: 200 shows a success toast and
 * closes the screen, and any other code shows the server's message.
 */
package com.talrivel.WQTaxi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈（从订单详情进入时为投诉，带上订单号和司机ID）
 */
public class FeelBackActivity extends BaseActivity {
	private EditText et_feel_back;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_feel_back);
		et_feel_back = (EditText) findViewById(R.id.et_feel_back);
	}

	@Override
	protected void initListener() {
		setViewClick(R.id.rl_return);
		setViewClick(R.id.tv_send);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.tv_send:
			// Trimmed first, so input of only spaces counts as empty and is rejected below without
			// any request.
			String content = et_feel_back.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				break;
			}
			sendFeedBack(content);
			break;
		default:
			break;
		}
	}

	// 提交反馈
	private void sendFeedBack(String content) {
		AjaxParams params = new AjaxParams();
		params.put("uid", CacheUtils.getUid(this));
		params.put("content", content);
		Bundle extras = getArguments();
		// The order_id string alone decides complaint mode; a bundle without it sends plain
		// feedback.
		if (extras != null && extras.getString("order_id") != null) { // 订单投诉
			params.put("order_id", extras.getString("order_id"));
			// Bundle.getInt yields 0 when "did" is absent, so a bundle with order_id but no did
			// sends did=0.
			params.put("did", extras.getInt("did") + "");
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(HttpRequest.basePath + "users/feedback", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t.toString());
					// getInt throws JSONException when code is missing or not numeric; that lands
					// in the catch below, where only a stack trace is printed.
					if (json.getInt("code") == 200) {
						Toast.makeText(FeelBackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(FeelBackActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures reach only the base callback; the screen stays open with the typed
			// text intact.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
