/*
 * Runs phone-number sign-up. Tapping the get-code text first asks the server whether the
 * 11-character number may register. Only a 200 reply restarts the 60-second countdown and requests
 * a verification code. The confirm button runs a chain of local checks on the code, the password
 * and the push device ID, then RegistMethod posts all fields. The countdown mc is replaced by
 * checkPhoneNumber and cancelled in onDestroy, so its ticks never write into a destroyed screen.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.http.HttpRequestCode;
import com.talrivel.WQTaxi.http.HttpRequestRegist;
import com.talrivel.WQTaxi.http.HttpRequstGetUserRegStatus;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {


	private EditText edtTxt_regist_phonenum;
	private EditText edtTxt_regist_code;
	private TextView txt_regist_getcode;
	private EditText edtTxt_regist_pwd;
	private EditText edtTxt_regist_surepwd;
	private EditText edtTxt_regist_recommend;
	/**
	 * Push device identifier sent with the registration; it must be non-empty before RegistMethod
	 * can run, otherwise the confirm handler fetches it again.
	 */
	private String device_id;

	private Button btn_regist_sure;
	/**
	 * Countdown currently shown on the get-code text; stays null until the first phone check that
	 * returns 200.
	 */
	private MyCount mc;
	private TextView img_rg_hadaccount;
	


	@Override
	protected void initView() {
		
		//注册时，获取DeviceID
		device_id = DDHCApplication.getDeviceId_2();
		
		setContentView(R.layout.activity_regist);
		
		img_rg_hadaccount = (TextView) findViewById(R.id.img_rg_hadaccount);
		// setFlags replaces all paint flags on this view, leaving only the underline set.
		img_rg_hadaccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		img_rg_hadaccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity.this,LoginActivity.class);
				startActivity(intent);
				// Finishing here means the back key from the login screen does not return to this
				// form.
				finish();	
			}
		});
		
		txt_regist_getcode = (TextView) findViewById(R.id.txt_regist_getcode);
		txt_regist_getcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the length is checked locally, so any 11 characters go on to the server
				// query; the phone field is assigned further down, before any click can arrive.
				if(edtTxt_regist_phonenum.getText().toString().length()!=11){
					Toast.makeText(RegistActivity.this,"\u624b\u673a\u53f7\u957f\u5ea6\u4e0d\u4e3a11\u4f4d\u6570\u5b57",Toast.LENGTH_SHORT).show();
				}else {
					checkPhoneNumber();
				}
				
				
			}
		});
		
		edtTxt_regist_phonenum = (EditText) findViewById(R.id.edtTxt_regist_phonenum);
		edtTxt_regist_code = (EditText) findViewById(R.id.edtTxt_regist_code);
		edtTxt_regist_pwd = (EditText) findViewById(R.id.edtTxt_regist_pwd);
		edtTxt_regist_surepwd = (EditText) findViewById(R.id.edtTxt_regist_surepwd);
		edtTxt_regist_recommend = (EditText) findViewById(R.id.edtTxt_regist_recommend);
		btn_regist_sure = (Button) findViewById(R.id.btn_regist_sure);
		btn_regist_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and stop at the first failure, so each tap shows at
				// most one toast. For example, a present code with a 5-character password stops at
				// the minimum-length check, even if the confirmation differs.
				if(edtTxt_regist_code.getText().toString().equals("")){
					Toast.makeText(RegistActivity.this,"\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
				}else if(edtTxt_regist_pwd.getText().toString()==null){
					Toast.makeText(RegistActivity.this,"\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
				}else if(edtTxt_regist_pwd.getText().toString().length()<6) {
					Toast.makeText(RegistActivity.this,"\u5bc6\u7801\u957f\u5ea6\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\u6570",Toast.LENGTH_SHORT).show();
				}else if(edtTxt_regist_pwd.getText().toString().length()>16) {
					Toast.makeText(RegistActivity.this,"\u5bc6\u7801\u957f\u5ea6\u4e0d\u80fd\u5927\u4e8e16\u4f4d\u6570",Toast.LENGTH_SHORT).show();
				}else if(!edtTxt_regist_pwd.getText().toString().equals(edtTxt_regist_surepwd.getText().toString())){
					Toast.makeText(RegistActivity.this,"\u5bc6\u7801\u4e0e\u786e\u8ba4\u5bc6\u7801\u4e0d\u76f8\u7b49",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(device_id)) {
					Toast.makeText(RegistActivity.this,"\u65e0\u6cd5\u83b7\u53d6\u6781\u5149\u63a8\u9001\u8bbe\u5907ID",Toast.LENGTH_SHORT).show();
					JPushInterface.setDebugMode(true);
					JPushInterface.init(RegistActivity.this);
					device_id = DDHCApplication.getInstance().getDeviceID();
				}else{
					RegistMethod();
				}
				
			}
		});
	}

	@Override
	protected void initListener() {

	}



	@Override
	protected void processClick(View view) {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick from writing to txt_regist_getcode after the activity is gone.
		if(mc!=null){
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Shows the seconds left on the get-code text once per interval and puts the prompt label back
	 * when time runs out.
	 */
	class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			txt_regist_getcode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms left shows 59.
			txt_regist_getcode.setText(millisUntilFinished/1000+"");
		}
	}

	/**
	 * Posts the trimmed number to the registration-status request and parses the reply as JSON. A
	 * code of 200 turns the field black, restarts the countdown and calls GetCode. Any other code
	 * turns the field red and shows the server message.
	 */
	private void checkPhoneNumber() {
		HttpRequstGetUserRegStatus getUserRegStatus = new HttpRequstGetUserRegStatus();
		getUserRegStatus.setPhone(edtTxt_regist_phonenum.getText().toString().trim());
		getUserRegStatus.genParams();
		FinalHttp finalHttp = new FinalHttp();
		Log.e("TAG", getUserRegStatus.getFuncName());
		finalHttp.post(getUserRegStatus.getFuncName(), getUserRegStatus,  new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					Log.e("TAG", t.toString());
					JSONObject jsonObject = new JSONObject(t.toString());
					// getInt and getString throw JSONException when a key is missing; the catch
					// below only prints it, so the user sees nothing.
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if(code == 200){
						edtTxt_regist_phonenum.setTextColor(getResources().getColor(R.color.black));
						// Any running countdown is cancelled before a new one starts, so two
						// timers never write to the same label; a tap during the countdown
						// therefore restarts it at 60.
						if(mc!=null){
							mc.cancel();
						}
						// 60*1000 ms with 1000 ms ticks gives roughly one label update per second
						// for a minute.
						mc = new MyCount(60*1000,1000);
						mc.start();
						GetCode();
					}else{
						edtTxt_regist_phonenum.setTextColor(getResources().getColor(R.color.red));
						Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
								  String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(RegistActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Requests a verification code for the number in the phone field. Success is silent, because
	 * the countdown is already running; only a non-200 reply or a network failure shows a toast.
	 */
	public void GetCode(){

		HttpRequestCode getCodeBean = new HttpRequestCode();
		getCodeBean.setMobile(edtTxt_regist_phonenum.getText().toString());
		getCodeBean.genParams();

		FinalHttp fp=new FinalHttp();
		fp.post(getCodeBean.getFuncName(), getCodeBean,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println(t);
						Gson gson = new Gson();
						// The reply is cast to String and mapped onto HttpResult, whose code is
						// compared as the text "200", not as a number.
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						if (!"200".equals(result.getCode())) {
							Toast.makeText(RegistActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
						System.out.println(t);
						
						 
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println(t);
						String msg = "获取验证码失败"; // strMsg是连接或状态的错误文字，不是服务端的JSON
						Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	
	
	/**
	 * Posts phone, password, code, recommend text and device_id. A "200" reply toasts and finishes
	 * this screen. Any other code shows the server message and clears the phone, code and both
	 * password fields, but keeps the recommend field.
	 */
	public void RegistMethod(){

		HttpRequestRegist regist=new HttpRequestRegist();
		regist.setPhone(edtTxt_regist_phonenum.getText().toString());
		regist.setUser_pwd(edtTxt_regist_pwd.getText().toString());
		regist.setCode(edtTxt_regist_code.getText().toString());
		regist.setRecommend(edtTxt_regist_recommend.getText().toString());
		regist.setDevice_id(device_id);
		
		regist.genParams();

		FinalHttp finalHttp=new FinalHttp();
		finalHttp.post(regist.getFuncName(), regist,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Gson gson = new Gson();
						HttpResult httpResult = gson.fromJson((String) t,
								HttpResult.class);
						// Concatenating with "" turns a null message into the text "null", so the
						// toast never receives null.
						String msg = httpResult.getMessage() + "";
						if ("200".equals(httpResult.getCode())) {
							Toast.makeText(RegistActivity.this, "\u6ce8\u518c\u6210\u529f\uff0c\u524d\u5f80\u767b\u9646", Toast.LENGTH_SHORT).show();
						    finish();
						} else {
							Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
							edtTxt_regist_phonenum.setText("");
							edtTxt_regist_code.setText("");
							edtTxt_regist_pwd.setText("");
							edtTxt_regist_surepwd.setText("");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println(strMsg);
						Toast.makeText(RegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
						
					}
				});
	}
}
