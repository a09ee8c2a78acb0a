/*
 * Shows the signed-in user's avatar, phone number, balance and coupon count. initData sends a
 * users/getUserInfo request built by HttpRequestGetUserInfo with the cached uid. The reply fills
 * the four views, or shows the server message when its code is not "200". The back view only
 * closes the screen.
 */
package com.talrivel.WQTaxi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.http.HttpRequestGetUserInfo;
import com.talrivel.WQTaxi.http.HttpResultGetUserInfo;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity {
	private ImageView img_info_head;
	private TextView txt_info_phonenum;
	private TextView txt_info_money;
	private TextView txt_info_coupon;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_person_info);
		img_info_head = (ImageView) findViewById(R.id.img_info_head);
		txt_info_phonenum = (TextView) findViewById(R.id.txt_info_phonenum);
		txt_info_money = (TextView) findViewById(R.id.txt_info_money);
		txt_info_coupon = (TextView) findViewById(R.id.txt_info_coupon);
	}

	@Override
	protected void initListener() {
		setViewClick(R.id.rl_back);
	}

	/**
	 * Each run of initData makes a fresh request; nothing is cached on this screen.
	 */
	@Override
	protected void initData() {
		getUserInfo();
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 获取个人信息
	private void getUserInfo() {
		HttpRequestGetUserInfo userInfo = new HttpRequestGetUserInfo();
		userInfo.setUid(CacheUtils.getUid(this));
		userInfo.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(userInfo.getFuncName(), userInfo, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				// The reply is parsed twice: first as the plain HttpResult to read code and
				// message, then as the full type only on success, so the data object is read only
				// from a reply marked successful.
				HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
				if ("200".equals(baseResult.getCode())) {
					HttpResultGetUserInfo info = gson.fromJson((String) t, HttpResultGetUserInfo.class);
					String pic = info.getData().getHead_pic();
					BitmapUtils bitmapUtils = new BitmapUtils(PersonInfoActivity.this);
					// BitmapUtils loads the picture from picPath plus the file name and sets it
					// into the view when it arrives.
					bitmapUtils.display(img_info_head, HttpRequest.picPath + "/" + pic);
					txt_info_phonenum.setText(info.getData().getPhone());
					// Balance and coupon count arrive as strings and get a unit suffix, so a
					// balance of "12.5" is shown as "12.5元".
					txt_info_money.setText(info.getData().getUser_money() + "元");
					txt_info_coupon.setText(info.getData().getCoupon_num() + "张");
				} else {
					Toast.makeText(PersonInfoActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			// On a network failure the views keep their layout defaults.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
