/*
 * Shows one message or notice in a WebView, using the type, content and url extras from the
 * launching intent. A type of "0" or "1" picks the title, and a non-empty url is loaded directly;
 * otherwise content is rendered as HTML. setWebViewData configures the WebView (JavaScript on,
 * cache first, single-column layout) before loading, and rl_return closes the screen.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.WQTaxi.base.BaseActivity;

/**
 * 消息详情界面
 */
public class MessageDetailsActivity extends BaseActivity {
	private RelativeLayout rl_return;
	private WebView wv_msg_details;
	private TextView tv_title;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_message_details);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_msg_details = (WebView) findViewById(R.id.wv_msg_details);
	}

	@Override
	protected void initListener() {
		rl_return.setOnClickListener(this);		
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// Any other or missing type keeps the layout's own title.
		if("0".equals(type)) {
			tv_title.setText("消息详情");
		}else if("1".equals(type)) {
			tv_title.setText("通知详情");
		}
		String url = intent.getStringExtra("url");
		// A url takes priority over content; an empty or absent url falls back to the inline HTML
		// body.
		if (TextUtils.isEmpty(url)) {
			String content = intent.getStringExtra("content");
			setWebViewData(content,1);
		}else{
			setWebViewData(url,2);
		}
		
	}
	
	private void setWebViewData(String data,int tag) {
		// Links tapped inside the page load again in this same WebView.
		wv_msg_details.setWebViewClient(new WebViewClient() {
            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_msg_details.loadUrl(url);
                return false;
            }
        });
		// WebView设置
        WebSettings webSettings = wv_msg_details.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript
		webSettings.setUseWideViewPort(false);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置webview推荐使用的窗口，使html界面自适应屏幕
		webSettings.supportMultipleWindows();
		// Cached copies are used even when expired, and the network is used only when no cached
		// copy exists.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);// 设置自动加载图片

		// tag 1 means data is HTML markup and tag 2 a URL; any other tag loads nothing.
		if (tag == 1) {
			wv_msg_details.loadDataWithBaseURL(null, data, "text/html","utf-8",null);
		} else if (tag == 2) {
			wv_msg_details.loadUrl(data);
		}
        
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
		break;
		default:
		break;
		}
	}
}
