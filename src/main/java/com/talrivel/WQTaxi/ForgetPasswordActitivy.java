/*
 * Resets a forgotten password with an SMS code. Tapping the get-code view checks the phone number,
 * starts a 60-second MyCount countdown shown on tv_captchas and posts the number through
 * HttpRequestCode. Tapping confirm checks the four fields and posts phone, code and new password
 * to users/forgetPsw. The mc field is shared by the click handler, the timer and onDestroy: while
 * it is non-null no new code can be requested, the timer clears it when it finishes, and onDestroy
 * cancels it. A "200" reply from forgetPsw closes the screen; any other code shows the server
 * message.
 */
package com.talrivel.WQTaxi;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.http.HttpRequestCode;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 忘记密码：短信验证码重置密码
 */
public class ForgetPasswordActitivy extends BaseActivity {
	private EditText et_phone_num;
	private EditText et_captchas;
	private EditText et_new_psw;
	private EditText et_confirm_psw;
	private TextView tv_captchas;
	/**
	 * Non-null only while a countdown runs, so it doubles as the lock that blocks repeat code
	 * requests.
	 */
	private MyCount mc;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_forget_password);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_captchas = (EditText) findViewById(R.id.et_captchas);
		et_new_psw = (EditText) findViewById(R.id.et_new_psw);
		et_confirm_psw = (EditText) findViewById(R.id.et_confirm_psw);
		tv_captchas = (TextView) findViewById(R.id.tv_captchas);
	}

	@Override
	protected void initListener() {
		setViewClick(R.id.rl_return);
		setViewClick(R.id.ll_get_captchas);
		setViewClick(R.id.btn_confirm);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View view) {
		// Read before the switch because both the code request and the reset need it.
		String phone = et_phone_num.getText().toString().trim();
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.ll_get_captchas:
			if (mc != null) { // 倒计时中
				break;
			}
			// Counts characters only, so any trimmed 11-character string passes this check.
			if (phone.length() != 11) {
				Toast.makeText(this, "手机号长度不为11位数字", Toast.LENGTH_SHORT).show();
				break;
			}
			// 60 000 ms with 1 000 ms ticks; the timer starts before the request is sent, so even
			// a failed send keeps the view locked for the full minute.
			mc = new MyCount(60 * 1000, 1000);
			mc.start();
			getCode(phone);
			break;
		case R.id.btn_confirm:
			String code = et_captchas.getText().toString().trim();
			String newPsw = et_new_psw.getText().toString().trim();
			String confirmPsw = et_confirm_psw.getText().toString().trim();
			// Checks run in field order and stop at the first problem, so each tap shows at most
			// one toast.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(newPsw)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Both passwords were trimmed before this comparison, so "abc " and "abc" count as
			// equal.
			if (!newPsw.equals(confirmPsw)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			resetPsw(phone, code, newPsw);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops further onTick and onFinish calls from touching the views after the screen is
		// gone.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label and releases the lock, so the next tap can request a new code.
			tv_captchas.setText("获取验证码");
			mc = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; for example, 42 900 ms left shows "42".
			tv_captchas.setText(millisUntilFinished / 1000 + "");
		}
	}

	// 发送短信验证码
	private void getCode(String phone) {
		HttpRequestCode requestCode = new HttpRequestCode();
		requestCode.setMobile(phone);
		requestCode.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(requestCode.getFuncName(), requestCode, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The reply is cast to String and its code is compared as the string "200"; on
				// success nothing is shown.
				HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
				if (!"200".equals(result.getCode())) {
					Toast.makeText(ForgetPasswordActitivy.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	// 重置密码
	private void resetPsw(String phone, String code, String password) {
		// Built by hand as plain AjaxParams rather than through genParams, so these keys are the
		// exact parameter names sent.
		AjaxParams params = new AjaxParams();
		params.put("mobile", phone);
		params.put("code", code);
		params.put("password", password);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(HttpRequest.basePath + "users/forgetPsw", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
				if ("200".equals(result.getCode())) {
					Toast.makeText(ForgetPasswordActitivy.this, "密码重置成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ForgetPasswordActitivy.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
