/*
 * Displays a banner's title and HTML body, both passed in the starting intent, inside a WebView.
 * initView binds the views, initData reads the "title" and "description" extras, and
 * setWebViewData configures the WebView and loads the HTML string directly.
 */
package com.talrivel.WQTaxi;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.WQTaxi.base.BaseActivity;

public class BannerDetailsActivity extends BaseActivity {

    private TextView tv_banner_title;
    private WebView wv_banner_web;
    private RelativeLayout rl_return;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_banner_details);
        tv_banner_title = (TextView) findViewById(R.id.tv_banner_title);
        wv_banner_web = (WebView) findViewById(R.id.wv_banner_web);
        rl_return = (RelativeLayout) findViewById(R.id.rl_return);

    }
    @Override
    protected void initListener(){
        rl_return.setOnClickListener(this);
    }
    @Override
    protected void initData() {
        // A missing extra yields null, which leaves the title blank.
        tv_banner_title.setText(getIntent().getStringExtra("title"));
        setWebViewData(getIntent().getStringExtra("description"));
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
    /*点击返回键 */
            case R.id.rl_return:
                finish();
                break;
            default:
                break;
        }
    }
    protected void setWebViewData(String data) {
        wv_banner_web.setWebViewClient(new WebViewClient() {
            // 点击网页上的连接，还是在当前的webview显示，不跳到浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the clicked link in this same WebView, so the user stays inside the app.
                wv_banner_web.loadUrl(url);
                return false;
            }
        });
        WebSettings setting = wv_banner_web.getSettings();
        setting.setJavaScriptEnabled(true);// 开启JavaScript
        setting.setUseWideViewPort(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.supportMultipleWindows(); // 查询是否支持多窗口
        // This mode serves a cached copy whenever one exists, even if it is stale, and uses the
        // network only when there is no cache.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setting.setAllowFileAccess(false);
        setting.setBuiltInZoomControls(true); // 设置支持缩放
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadWithOverviewMode(true); // 是否为概览模式
        setting.setLoadsImagesAutomatically(true);// 设置可以自动加载图片
        // The HTML is loaded from the string with a null base URL, so relative links in it have no
        // base to resolve against.
        wv_banner_web.loadDataWithBaseURL(null, data, "text/html",
                "utf-8", null);
    }

}
