/*
 * Presents a phone and password login screen, posts the credentials with the application's device
 * id through FinalHttp, and on a 200 code saves the returned uid, phone number and member id
 * before finishing. The uid and member ids go into the "DDTruck" SharedPreferences, and the uid
 * and phone number also go through CacheUtils. A static Instance allows only one live login
 * screen: a second onCreate finishes itself at once, and onDestroy clears Instance only for the
 * activity that set it. When launched with the boolean extra "dialog", it first blanks the stored
 * uid and shows a modal notice. The getters read the saved member ids back.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.http.HttpRequestLogin;
import com.talrivel.WQTaxi.http.HttpResultLogin;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.DialogUtils;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class LoginActivity extends BaseActivity {
	private EditText edtTxt_lg_phonenum;
	private EditText edtTxt_lg_userpws;
	private Button btn_lg_login;
	private TextView tv_regist;
	/**
	 * Static handle to the login screen that built its UI; null when none is alive, so onCreate
	 * uses it to reject a duplicate.
	 */
	public static LoginActivity Instance;

	/**
	 * Refilled from the application on each login attempt; an empty value stops the attempt before
	 * any request is sent.
	 */
	private String device_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A duplicate closes without loading a layout, so its view fields stay null and viewInit
		// never runs for it.
		if (Instance != null) {
			finish();
		} else {
			Instance = this;
			// 设置无标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 加载布局
			setContentView(R.layout.activity_login);
			// 初始化界面组件
			viewInit();
			Intent intent = getIntent();
			// The "dialog" extra defaults to false, so a plain launch skips the notice; when set,
			// the notice appears over the layout that was just built.
			if (intent!=null&&intent.getBooleanExtra("dialog", false)) {
				showLoginDialog(this);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (Instance == this) Instance = null; // 重复打开而自行关闭的登录页不清除正在显示的那个
		super.onDestroy();
	}

	/**
	 * 顶号弹框
	 */
	public void showLoginDialog(final Activity context) {
		// Both uid stores are blanked before the notice is built, so the user is logged out
		// whether or not they ever press the confirm button.
		saveUID("");
		CacheUtils.setUid(context, "");
		final Dialog dialog = new android.app.Dialog(context, R.style.dialog);
		View view = View.inflate(context, R.layout.dialog_show_login, null);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		// 点击确定后关闭弹框
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Outside touches do not cancel the notice, leaving the tv_sure listener to dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void viewInit() {
		TextView img_login_forget = (TextView) findViewById(R.id.img_login_forget);
		img_login_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		img_login_forget.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ForgetPasswordActitivy.class);
				startActivity(intent);
			}
		});
		// 立即注册
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						RegistActivity.class);
				startActivity(intent);
				// Registration replaces this screen: finishing right after starting RegistActivity
				// also lets onDestroy clear Instance.
				finish();
			}
		});

		edtTxt_lg_phonenum = (EditText) findViewById(R.id.edtTxt_lg_phonenum);
		edtTxt_lg_userpws = (EditText) findViewById(R.id.edtTxt_lg_userpws);
		btn_lg_login = (Button) findViewById(R.id.btn_lg_login);
		btn_lg_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// LoginMethod hides this loading dialog on the empty-device path and in both
				// network callbacks.
				DialogUtils.showLoadingDialog(LoginActivity.this, "加载中...");
				LoginMethod();
			}
		});

	}

	// 登陆方法：

	public void LoginMethod() {
		// Builds an HttpRequestLogin from the two input fields and the device id, then posts it to
		// the URL from getFuncName; the reply is handled asynchronously in the callbacks below.
		try {
			device_id = DDHCApplication.getInstance().getDeviceID();
			// An empty device id ends the attempt with a toast, and no request is made.
			if (TextUtils.isEmpty(device_id)){
				DialogUtils.hideLoadingDialog();
				Toast.makeText(this, "无法获取设备推送号", Toast.LENGTH_SHORT).show();
			}else{
				System.out.println("客户端设备号:"+device_id);

				HttpRequestLogin loginBean = new HttpRequestLogin();
				// The inputs are sent exactly as typed; only the phone number saved after success
				// is trimmed.
				loginBean.setUser_name(edtTxt_lg_phonenum.getText().toString());
				loginBean.setUser_pwd(edtTxt_lg_userpws.getText().toString());
				loginBean.setDevice_id(device_id);
				System.out.println(loginBean.getFuncName());
				// Called after the three setters and before post, which takes the bean itself as
				// its request params.
				loginBean.genParams();
				System.out.println(loginBean.toString());

				FinalHttp fHttp = new FinalHttp();
				fHttp.post(loginBean.getFuncName(), loginBean,
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								DialogUtils.hideLoadingDialog();
								try {
									System.out.println("客户端登录---" + t.toString());
									super.onSuccess(t);
									Gson gson = new Gson();
									// The body is parsed twice: first as a generic HttpResult for
									// code and message, then, only on success, as HttpResultLogin
									// for the data. The code is a string run through parseInt, so
									// a non-numeric code throws into the catch below and shows
									// "登陆错误" with the exception message.
									HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
									int code = Integer.parseInt(baseResult.getCode());
									if (200 == code) {
										HttpResultLogin result = gson.fromJson(
												(String) t, HttpResultLogin.class);
										// member_id is written under two keys, Member_Id and
										// Member_Id_Index, so both getters return the same value
										// after a login.
										saveUID(result.getData().getUid());
										CacheUtils.setUid(LoginActivity.this,
												result.getData().getUid());
										CacheUtils.putString(LoginActivity.this,
												"phone_num",edtTxt_lg_phonenum
														.getText().toString().trim());
										saveMember_Id(result.getData().getMember_id());
										saveMember_id_Index(result.getData()
												.getMember_id());
										// Result 1111 reaches a caller that used
										// startActivityForResult; MainActivity is started only
										// when its static Instance is null.
										setResult(1111);
										finish();
										if (MainActivity.Instance == null) {
											startActivity(new Intent(
												LoginActivity.this,MainActivity.class));
										}
									} else {
										// Any other code shows the server message and keeps the
										// screen open with the fields intact.
										String msg = baseResult.getMessage();
										Toast.makeText(LoginActivity.this, msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception ee) {
									Toast.makeText(LoginActivity.this,
											"登陆错误:"+ee.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								DialogUtils.hideLoadingDialog();
								// Every transport failure shows the same network prompt, whatever
								// errorNo is.
								Toast.makeText(LoginActivity.this, "请链接网络",
										Toast.LENGTH_SHORT).show();
								super.onFailure(t, errorNo, strMsg);
							}

						});
			}
		} catch (Exception e) {
			// Covers only errors thrown while building and sending the request; errors inside
			// onSuccess are caught there.
			Toast.makeText(this, "系统错误:"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// 缓存 UID 用
	public void saveUID(String uid) {
		// Written with commit, which is synchronous, so the blank uid from showLoginDialog is
		// stored before the notice appears.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"DDTruck", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("UID", uid);
		// 提交当前数据
		editor.commit();
	}

	// 保存member_id用
	public void saveMember_Id(String member_id) {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"DDTruck", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("Member_Id", member_id);
		editor.commit();
	}

	// 获取登录用户的Member_id
	public String getMember_Id() {
		SharedPreferences preFerences = getSharedPreferences("DDTruck",
				Activity.MODE_PRIVATE);
		// Returns "" when no login has saved a member id.
		return preFerences.getString("Member_Id", "");
	}

	// 保存member_id_Index用
	public void saveMember_id_Index(String member_id_Index) {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"DDTruck", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("Member_Id_Index", member_id_Index);
		editor.commit();
	}

	// 获取登录用户的Member_id_Index
	public String getMember_Id_Index() {
		SharedPreferences preFerences = getSharedPreferences("DDTruck",
				Activity.MODE_PRIVATE);
		return preFerences.getString("Member_Id_Index", "");
	}

	/**
	 * These hooks are left empty; this screen builds its views in onCreate through viewInit
	 * instead.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View view) {

	}
}
