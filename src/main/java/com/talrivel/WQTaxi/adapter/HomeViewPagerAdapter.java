/*
 * Supplies banner pages for a ViewPager. Each page is an ImageView that loads the banner picture
 * through xUtils BitmapUtils. Tapping it opens BannerDetailsActivity with the banner's title and
 * description. With more than one banner, the page count is effectively endless and positions wrap
 * onto the list.
 */
package com.talrivel.WQTaxi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrivel.WQTaxi.BannerDetailsActivity;
import com.talrivel.WQTaxi.bean.BannerBean;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter {
	
	private List<BannerBean.DataBean> banner;
	private Activity context;
	private BitmapUtils bitmapUtils;
	
	public HomeViewPagerAdapter(Activity context,List<BannerBean.DataBean> banner){
		this.context=context;
		this.banner=banner;
		bitmapUtils = new BitmapUtils(context);//网络图片加载
		// RGB_565 uses two bytes per pixel and drops alpha, which halves bitmap memory compared
		// with ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		
	}

	@Override
	public int getCount() {
		int result = 0;//多张时返回MAX_VALUE以循环滑动，一张返回1，没有返回0
		if (banner.size() > 1)
			result = Integer.MAX_VALUE;
		else if (banner.size() == 1)
			result = 1;
		return result;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key. An identity comparison is
		// therefore enough here, and destroyItem can remove the page directly.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with three banners, position 7 shows banner 7 % 3 = 1.
		final  BannerBean.DataBean dataBean=banner.get(position% banner.size());//取余，显示起来为循环
		ImageView iv = new ImageView(context);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = dataBean.title;
				String description = dataBean.description;
				// A null or empty description is sent as an empty string, while the title is
				// passed as it is.
				description = TextUtils.isEmpty(description) ? "" : description;
				Intent intent = new Intent(context, BannerDetailsActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("description", description);
				context.startActivity(intent);
			}
		});
		iv.setScaleType(ImageView.ScaleType.FIT_XY);//填充充满屏幕
		bitmapUtils.display(iv, HttpRequest.picPath+dataBean.path);
		container.addView(iv);
		return iv;
	}

}
