/*
 * Shows the signed-in user's coupons in a list with pull-to-refresh and load-more paging. A page
 * query and a full refresh both post the stored UID and a page number to the server, parse the
 * JSON reply with Gson and rebuild the list adapter from modList, which builds up page by page.
 * The page field is shared state: onResume and refreshMethod reset it to 1, and onLoad increments
 * it before querying. Each reply that reaches a callback without an exception ends the swipe
 * layout's refreshing state.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.talrivel.WQTaxi.adapter.CouPonAdapter;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.http.HttpRequestMineCoupon;
import com.talrivel.WQTaxi.http.HttpResultCoupon;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.talrivel.WQTaxi.views.refreshview.SwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MineCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private ListView mListView;
	private ImageView img_morder_back;
	/**
	 * Rows currently shown. Each successful reply replaces this list, and it becomes null if a
	 * reply carries no data.
	 */
	private List<HttpResultCoupon> modList = new ArrayList<HttpResultCoupon>();
	private CouPonAdapter mineCouponAdapter;
	/**
	 * Next page to request. Counting starts at 1.
	 */
	private int page = 1;
	Handler handler = new Handler();
	private SwipeRefreshLayout srl_layout;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_coupon);
		viewInit();
		// onResume runs right after onCreate and issues a second page-1 query.
		searchCouponMethod();
		mListView = (ListView) findViewById(R.id.xListView);
		// Only kept so onLoad and onRefresh have an adapter to notify. It is not attached to the
		// list here, and each successful query replaces it.
		mineCouponAdapter = new CouPonAdapter(MineCouponActivity.this, modList);
		mHandler = new Handler();

	}

	@Override
	public void onResume() {
		super.onResume();
		page = 1; // 回到本页时从第一页重新查询，已加载的页不再重复接上
		searchCouponMethod();
	}

	/**
	 * @方法描述：view的初始化
	 */
	public void viewInit() {
		srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
		srl_layout.setOnRefreshListener(this);

		img_morder_back = (ImageView) findViewById(R.id.img_morder_back);

		img_morder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * @方法描述：按当前页码查询优惠券
	 */
	public void searchCouponMethod() {
		HttpRequestMineCoupon httpRequest = new HttpRequestMineCoupon();
		httpRequest.setUid(getUID());
		// The server takes the page number as a string.
		httpRequest.setP(String.valueOf(page));
		System.out.println("查询传入服务端的页码为：" + page);
		httpRequest.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(httpRequest.getFuncName(), httpRequest, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				Gson gson = new Gson();
				HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
				// The reply is parsed twice: first as the generic result to read its code, then as
				// the coupon result to get its data.
				int code = Integer.parseInt(baseResult.getCode());
				if (200 == code) {
					// 显示数据
					HttpResultCoupon mineCouponBean = gson.fromJson((String) t, HttpResultCoupon.class);
					// Example: 10 coupons are shown and page 2 brings 8, so the old 10 are
					// inserted at index 0 ahead of the new ones, giving 18 in display order. On
					// page 1 the reply replaces the list outright.
					if (page > 1 && mineCouponBean.data != null && modList != null) {
						mineCouponBean.data.addAll(0, modList); // 加载更多：新的一页接在已显示的之后
					}
					modList = mineCouponBean.data;
					// An empty or missing page leaves the previous adapter attached, so the screen
					// keeps what it already showed.
					if (modList != null && modList.size() > 0) {
						mineCouponAdapter = new CouPonAdapter(MineCouponActivity.this, modList);
						mListView.setAdapter(mineCouponAdapter);
					}
				} 
				srl_layout.setRefreshing(false);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				srl_layout.setRefreshing(false);
			}
		});
	}

	/**
	 * Reloads page 1 and always replaces the adapter. On a non-200 code it shows an empty list and
	 * the server's message instead.
	 */
	public void refreshMethod() {
		HttpRequestMineCoupon httpRequest = new HttpRequestMineCoupon();
		httpRequest.setUid(getUID());
		page = 1;
		httpRequest.setP(String.valueOf(page));
		System.out.println("刷新方法传入服务端的页码为：" + page);
		httpRequest.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(httpRequest.getFuncName(), httpRequest, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("服务端返回查询订单的结果为：" + (String) t);
				Gson gson = new Gson();
				HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
				int code = Integer.parseInt(baseResult.getCode());
				if (200 == code) {
					// 显示数据
					HttpResultCoupon mineCouponBean = gson.fromJson((String) t, HttpResultCoupon.class);
					modList = mineCouponBean.data;
					mineCouponAdapter = new CouPonAdapter(MineCouponActivity.this, modList);
					mListView.setAdapter(mineCouponAdapter);
				} else {
					mineCouponAdapter = new CouPonAdapter(MineCouponActivity.this,
							new ArrayList<HttpResultCoupon>());
					mListView.setAdapter(mineCouponAdapter);
					Toast.makeText(MineCouponActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
				}

				//设置刷新结束
				srl_layout.setRefreshing(false);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				//设置刷新结束
				srl_layout.setRefreshing(false);
			}
		});
	}

	public void saveUID(String id) {
		// The UID lives in the private preferences file DDTruck, which getUID reads back.
		SharedPreferences mySharedPreferences = getSharedPreferences("DDTruck", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("UID", id);
		editor.commit();
	}

	public String getUID() {
		SharedPreferences settings = getSharedPreferences("DDTruck", MODE_PRIVATE);
		// Returns the given default when no UID has been saved.
		return settings.getString("UID", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any child that returns 1113 triggers a refresh
		// whatever the request code.
		switch (resultCode) {
		case 1113:
			// 刷新列表
			refreshMethod();
			break;

		}

	}

	@Override
	public void onRefresh(int i) {
		// Runs 2 seconds later on the main thread. It clears the shown rows at once, then reloads
		// page 1. Nothing happens when modList is null.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (modList != null) {
					modList.clear();
					mineCouponAdapter.notifyDataSetChanged();
					refreshMethod();
				}
			}
		}, 2000);

	}

	@Override
	public void onLoad(int i) {
		handler.postDelayed(new Runnable() {
			public void run() {
				// page advances before the query, so searchCouponMethod asks for the next page and
				// appends it to the rows already shown.
				page++;
				searchCouponMethod();
				mineCouponAdapter.notifyDataSetChanged();
			}
		}, 2000);
	}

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
