/*
 * Shows the first-launch guide layout and, when its start button is tapped, opens MainActivity.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.view.View;

import com.talrivel.WQTaxi.base.BaseActivity;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initListener() {
		setViewClick(R.id.btn_guide_start);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.btn_guide_start: // 进入首页
			startActivity(new Intent(this, MainActivity.class));
			// Finishing here removes the guide from the back stack, so Back from the main screen
			// does not return to it.
			finish();
			break;
		default:
			break;
		}
	}
}
