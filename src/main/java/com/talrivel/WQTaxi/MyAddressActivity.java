/*
 * Shows the user's saved home and company addresses and lets either one be replaced. initData
 * loads the addresses from the server and fills the two address and city labels. Tapping a row
 * opens AddressActivity, and the address that comes back is shown, its coordinates are cached, and
 * the server is told which type that address id now holds.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.bean.GetMyAddrBean;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity {

	/**
	 * Kept as a field so the anonymous callbacks can use the activity as their context.
	 */
	private Activity context = this;
	private RelativeLayout rl_return;
	private TextView tv_home_addr,tv_home_city,tv_company_addr,tv_company_city;
	
	
	@Override
	protected void initView() {
		// setContentView happens in initView, so the view lookups below depend on it running
		// first.
		setContentView(R.layout.activity_my_address);
		tv_home_addr = (TextView) findViewById(R.id.tv_home_addr);
		tv_home_city = (TextView) findViewById(R.id.tv_home_city);
		tv_company_addr = (TextView) findViewById(R.id.tv_company_addr);
		tv_company_city = (TextView) findViewById(R.id.tv_company_city);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
	}

	@Override
	protected void initListener() {
		// The activity is the listener for all three rows, and processClick tells them apart by
		// view id.
		rl_return.setOnClickListener(this);
		findViewById(R.id.ll_home).setOnClickListener(this);
		findViewById(R.id.ll_company).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		getAddrbyUid();
	}

	
	/**
	 * 获取地址
	 */
	private void getAddrbyUid(){
		AjaxParams params = new AjaxParams();
		// The server finds the addresses by the cached user id.
		params.put("uid", CacheUtils.getUID(context));

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(HttpRequest.basePath+"users/getAddrbyUid", params, new AjaxCallBack<Object>() {

			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				processData(t.toString());
			};
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
			};
		});
	}
	

	protected void processData(String json) {
		GetMyAddrBean bean = new Gson().fromJson(json, GetMyAddrBean.class);
		// This endpoint reports success with 2000, not 200.
		if (bean.code == 2000) {
			List<GetMyAddrBean.AddrBean> list = bean.data;
			if (list != null && list.size() > 0) {
				for (GetMyAddrBean.AddrBean a : list) {
					// Type 1 fills the home labels. Any other type fills the company labels, so
					// with several entries the last one of each kind wins.
					if (a.type == 1) {
						tv_home_addr.setText(a.addr);
						tv_home_city.setText(a.city);
					} else {
						tv_company_addr.setText(a.addr);
						tv_company_city.setText(a.city);
					}
				}
			}
		} else {
			Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.ll_home:
			// The is_home flag tells AddressActivity which address is being picked.
			Intent intent_home = new Intent(context, AddressActivity.class);
			intent_home.putExtra("is_home", true);
			startActivityForResult(intent_home, 101);
			break;
		case R.id.ll_company:
			Intent intent_company = new Intent(context, AddressActivity.class);
			intent_company.putExtra("is_home", false);
			startActivityForResult(intent_company, 102);
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, for example when the user backs out, changes nothing.
		if (data != null) {
			String addr = data.getStringExtra("addr");
			String city = data.getStringExtra("city");
			String lat = data.getStringExtra("lat");
			String lon = data.getStringExtra("lon");
			String id = data.getStringExtra("id");
			// The branch is picked by the result code the child returns, not by the request code
			// sent: 101 updates home and 102 updates company.
			if (resultCode == 101) {
				tv_home_addr.setText(addr);
				tv_home_city.setText(city);
				// Coordinates are cached locally while the labels are updated at once. The server
				// is only told which type the chosen address id belongs to.
				CacheUtils.setHomeLat(context, lat);
				CacheUtils.setHomeLon(context, lon);
				setAddrStatus(1,id);
			} else if (resultCode == 102) {
				tv_company_addr.setText(addr);
				tv_company_city.setText(city);
				CacheUtils.setCompanyLat(context, lat);
				CacheUtils.setCompanyLon(context, lon);
				setAddrStatus(2,id);
			}
		}
	}

	// 设置地址类型
	private void setAddrStatus(int st,String id) {
		AjaxParams params = new AjaxParams();
		params.put("uid", CacheUtils.getUID(context));
		params.put("st", String.valueOf(st));
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(HttpRequest.basePath + "users/setAddrStatus", params, new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				super.onSuccess(t);

				try {
					// The server's message is shown whatever its code. A reply that is not valid
					// JSON only prints a stack trace.
					JSONObject jsonObject = new JSONObject(t.toString());
					String message = jsonObject.getString("message");
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			;
		});

	}

}
