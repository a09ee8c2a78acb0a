/*
 * Base for the app's activities. onCreate registers each instance with ActivityUtils, and
 * onDestroy removes it again. onCreate also runs the subclass hooks initView, initListener and
 * initData in that fixed order. Every click is routed to processClick, and resume and pause are
 * reported to MobclickAgent.
 */
package com.talrivel.WQTaxi.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talrivel.WQTaxi.tools.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Static flag shared by all activities, defaulting to true; nothing in this class changes it.
	 */
	public static boolean isNetWorkConnected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception thrown by a hook is only printed, so the activity stays open, possibly
		// only partly initialised.
		try {
			ActivityUtils.addActivity2List(this);

			// Because initView runs first, initListener and initData can use the views it found.
			initView();
			initListener();
			initData();
		} catch (Exception ee) {
			System.out.println("BaseActivity Error:" + ee.toString());
		}
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	// 初始化控件
	protected abstract void initView();

	// 初始化事件监听
	protected abstract void initListener();

	// 初始化数据
	protected abstract void initData();

	// 处理点击事件
	protected abstract void processClick(View v);

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removal happens before super.onDestroy, so the list never holds an activity that has
		// finished destroying.
		ActivityUtils.removeActivity2List(this);
		super.onDestroy();
	}

	public View getViewById(int id) {
		View view = null;
		try {
			view = this.findViewById(id);
		} catch (Exception e) {

		}
		return view;
	}

	/**
	 * Registers this activity as the click listener, so taps reach processClick. Returns null if
	 * the id is not found or lookup throws.
	 */
	public View setViewClick(int id) {
		View view = null;
		try {
			view = this.findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	public void hide(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public void show(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public Bundle getArguments() {
		return getIntent().getExtras();
	}

}
