/*
 * Password change screen. When the confirm button is pressed, three trimmed fields are checked and
 * the old and new passwords are posted with the stored UID. When the server replies with code
 * "2000", the UID is cleared in preferences, CacheUtils and DDHCApplication, result 3336 is set,
 * this screen closes and LoginActivity opens. Any other code shows the server's message, and a
 * failed request shows a fixed error toast.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.http.HttpChangePsw;
import com.talrivel.WQTaxi.tools.CacheUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的页面
 */
public class ChangePswActivity extends BaseActivity {
	/**
	 * Holds a reference to this activity so the anonymous callback can use it as a Context.
	 */
	private Activity context=this;
	private EditText et_old_psw;
	private EditText et_new_psw;
	private EditText et_psw_confirm;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_psw);
		et_old_psw = (EditText) findViewById(R.id.et_old_psw);
		findViewById(R.id.rl_return).setOnClickListener(this);
		et_new_psw = (EditText) findViewById(R.id.et_new_psw);
		et_psw_confirm = (EditText) findViewById(R.id.et_psw_confirm);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	protected void initListener() {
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
		case R.id.btn_sure:
			// Values are trimmed, so a field holding only spaces counts as empty.
			String oldPsw = et_old_psw.getText().toString().trim();
			String newPsw = et_new_psw.getText().toString().trim();
			String confirmPsw = et_psw_confirm.getText().toString().trim();
			// Each failed check shows one toast and breaks out of the switch, so only the first
			// problem in the order old, new, confirm, match is reported.
			if (TextUtils.isEmpty(oldPsw)) {
				Toast.makeText(this, "请输入旧密码!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(newPsw)) {
				Toast.makeText(this, "请输入新密码!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(confirmPsw)) {
				Toast.makeText(this,
						"请输入确认密码!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The check runs after trimming, so "abc " and "abc" count as equal.
			if (!newPsw.equals(confirmPsw)) {
				Toast.makeText(this, "两次密码不一致!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			changePsw(oldPsw, newPsw, confirmPsw);
			break;
		default:
			break;
		}
	}

	/**
	 * 访问服务器,修改密码
	 * @param oldPsw 旧密码
	 * @param newPsw 新密码
	 * @param confirmPsw 再次确认输入
	 */
	protected void changePsw(String oldPsw, String newPsw, String confirmPsw) {
		HttpChangePsw changePsw = new HttpChangePsw();
		changePsw.setUid(getUID());
		changePsw.setOldpwd(oldPsw);
		changePsw.setNewpwd(newPsw);

		changePsw.genParams();

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(changePsw.getFuncName(), changePsw,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// The reply is expected as JSON; if the "code" or "message" key is
							// missing, getString throws and the catch below only prints the trace,
							// with no toast.
							JSONObject jsonObject = new JSONObject(t.toString());
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// Success here is the string "2000", unlike the "200" checked in
							// AddressActivity.
							if ("2000".equals(code)) {
								setResult(3336);
								// finish only marks the activity for closing, so the logout steps
								// and the login launch below still run.
								finish();
								// Writing an empty string makes getUID return "" afterwards, the
								// same value it returns when no UID was ever saved.
								saveUID("");
								CacheUtils.setUid(context, "");
								DDHCApplication.uid = "";
								startActivity(new Intent(context,	LoginActivity.class));
								Toast.makeText(ChangePswActivity.this,
										"修改密码成功,请重新登录!", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(ChangePswActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(ChangePswActivity.this, "修改密码失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 保存UID
	public void saveUID(String uid) {
		// Writes to the same "DDTruck" file and "UID" key that getUID reads; commit makes the
		// write synchronous.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"DDTruck",MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("UID", uid);
		editor.commit();
	}

	// 获取uid
	public String getUID() {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"DDTruck", MODE_PRIVATE);
		return sharedPreferences.getString("UID", "");
	}
}
