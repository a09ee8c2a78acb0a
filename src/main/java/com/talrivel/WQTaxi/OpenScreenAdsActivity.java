/*
 * Shows a full-screen ad image for a four-second countdown, then opens MainActivity. The user can
 * skip it early. initData loads the cached image path and starts the timer. Both the timer's
 * finish and the skip button go through onFinish, while onDestroy cancels the timer so a closed
 * screen never launches the home page.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.lidroid.xutils.BitmapUtils;

public class OpenScreenAdsActivity extends BaseActivity {

	private Activity context = this;
	private TextView tv_second;
	private LinearLayout ll_jump_page;
	private ImageView iv_screen_ads;
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_open_screen);
		tv_second = (TextView) findViewById(R.id.tv_second);
		ll_jump_page = (LinearLayout) findViewById(R.id.ll_jump_page);
		iv_screen_ads = (ImageView) findViewById(R.id.iv_screen_ads);

	}

	@Override
	protected void initListener() {
		ll_jump_page.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The image path comes from the local cache and is appended to the picture base URL. A
		// failed load shows the guide_1 drawable.
		String path = CacheUtils.getString(context, "screean_image_path", "");
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.guide_1);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565); // 设置图片的显示模式
		bitmapUtils.display(iv_screen_ads, HttpRequest.picPath+path);

		
		
		timer.start();//开始定时器
	}

	/**
	 * A field initializer, so the timer exists before initData starts it. It ticks once a second
	 * for 4 seconds.
	 */
	CountDownTimer timer = new CountDownTimer(4000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2950 ms left shows "2".
			tv_second.setText((millisUntilFinished / 1000) + "");
		}

		@Override
		public void onFinish() {
			// Cancelling here matters when the skip button calls onFinish directly while the timer
			// is still running.
			timer.cancel();
			// 进入首页
			startActivity(new Intent(context, MainActivity.class));
			OpenScreenAdsActivity.this.finish();
		}
	};
	
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.ll_jump_page://跳过
			if (isFinishing()) break; // 已跳过，不再进入首页
			// Calling onFinish directly opens MainActivity and finishes this screen without
			// waiting for the countdown.
			timer.onFinish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel(); // 返回关闭本页后不再进入首页
		super.onDestroy();
	}

}
