/*
 * Splash screen that scales and fades in its root layout, then moves on once the animation ends.
 * Meanwhile initData posts a request for the boot picture and caches the first returned image
 * path, so that call runs alongside the animation. A first launch goes to the guide screen and
 * clears the first-run flag. Later launches go to the open-screen ads screen. In both cases the
 * splash finishes, so Back does not return to it.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.bean.ScreenAdsData;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 闪屏页
 *
 */
public class SplashActivity extends BaseActivity {


    @Override
    protected void initView() {
        this.setContentView(R.layout.activity_splash);
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rl_splash_root);
        // false lets each child keep its own interpolator; the set ends with its longer child, so
        // the end callback fires about 2000 ms in.
        AnimationSet animationSet = new AnimationSet(false);

        // Scales both axes from 0 to 1 about the view's centre, with pivots at half its own width
        // and height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);// 动画的执行时间
        scaleAnimation.setFillAfter(true);// 保持动画结束状态

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);// 动画的执行时间
        alphaAnimation.setFillAfter(true);// 保持动画结束状态

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new MyAnimationListener());
        rlRoot.startAnimation(animationSet);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getOpenScreenAdsImage();
    }

    @Override
    protected void processClick(View view) {

    }

    class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            if (CacheUtils.isFirst(SplashActivity.this)) {
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                // Once the flag is cleared, every later launch takes the else branch.
                CacheUtils.setFirst(SplashActivity.this, false);
            } else {
                startActivity(new Intent(SplashActivity.this, OpenScreenAdsActivity.class));
            }
            finish();

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    private void getOpenScreenAdsImage() {
        AjaxParams params = new AjaxParams();
        params.put("type", "2");
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpRequest.basePath + "Api/getBootPic", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                ScreenAdsData bean=new Gson().fromJson(t.toString(),ScreenAdsData.class);
                // Only a 200 code with at least one entry overwrites the cached path; any other
                // reply, or a failed request, leaves the stored value as it was.
                if (bean.code == 200 && bean.data!=null&&bean.data.size()>0) {
                    String path=bean.data.get(0).path;
                    CacheUtils.putString(SplashActivity.this, "screean_image_path",path);
                }
            }
        });
    }
}
