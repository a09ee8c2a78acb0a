/*
 * Lets the user choose a place and returns it as latitude, longitude and address extras. The
 * result code depends on the book_tag extra: "2222" gives 2222, "2225" gives 2225, "set_out" gives
 * 2223 and "where" gives 2224. The map opens at the passed or cached position, and each drag that
 * ends at a new centre reverse-geocodes that centre and fills the list with nearby places. The
 * saved-address buttons call the server: home and company return at once, while common addresses
 * replace the list. The search screen is opened for a result, and its result is passed straight
 * back through onActivityResult.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talrivel.WQTaxi.adapter.PoiListAdapter;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.bean.GetMyAddrBean;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.track.model.CurrentLocation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectAddressActivity extends BaseActivity {

	private MapView mapView;
	private BaiduMap baiduMap;
	private ListView lv_address;
	private GeoCoder mSearch;
	/**
	 * Entries backing the list at present; item taps index into it, so it is reassigned whenever
	 * the list gets a new adapter, from geocode results or from common addresses.
	 */
	private List<PoiInfo> poiList;
	private TextView tv_address_title;
	/**
	 * Set in initData from the intent; it picks the title, the centre icon and the result code.
	 */
	private String book_tag;
	private RelativeLayout rl_back;
	private LinearLayout ll_search;
	private ImageView iv_center_icon;

	private LinearLayout ll_common_address;

	private LinearLayout ll_home_address;

	private LinearLayout ll_company_address;
	private Activity context = this;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_address);
		tv_address_title = (TextView) findViewById(R.id.tv_address_title);
		lv_address = (ListView) findViewById(R.id.lv_address);
		ll_common_address = (LinearLayout) findViewById(R.id.ll_common_address);
		ll_home_address = (LinearLayout) findViewById(R.id.ll_home_address);
		ll_company_address = (LinearLayout) findViewById(R.id.ll_company_address);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		iv_center_icon = (ImageView) findViewById(R.id.iv_center_icon);
		mapView = (MapView) findViewById(R.id.baidu_map);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);

	}

	@Override
	protected void initListener() {
		ll_search.setOnClickListener(this);
		ll_common_address.setOnClickListener(this);
		ll_home_address.setOnClickListener(this);
		ll_company_address.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// mSearch is created here, and initData uses it for the first lookup, so initData depends
		// on this method having run first.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				poiList = result.getPoiList();
				PrepoiList = poiList;
				// When the lookup returns no list, the adapter already on screen is left in place.
				if (poiList != null) {
                    lv_address.setAdapter(new PoiListAdapter(context, poiList));
				}
			}

		});
		lv_address.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position refers to poiList, which holds the entries last handed to the adapter.
				PoiInfo poiInfo = poiList.get(position);
				double latitude = poiInfo.location.latitude;
				double longitude = poiInfo.location.longitude;
				String address = poiInfo.name;
				Intent intent = new Intent();
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("address", address);
				// A tag that matches none of the four sets no result, but the screen still
				// finishes.
				if ("2222".equals(book_tag)) {
					setResult(2222, intent);
				} else if ("2225".equals(book_tag)) {
					setResult(2225, intent);
				} else if ("set_out".equals(book_tag)) {
					setResult(2223, intent);
				} else if ("where".equals(book_tag)) {
					setResult(2224, intent);
				}
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// Cached user coordinates are preferred; if either one is empty, the current location
		// becomes the fallback u.
		String UserLat = CacheUtils.getUserLat(context);
		String UserLon = CacheUtils.getUserLon(context);
		LatLng u;
		if ((!TextUtils.isEmpty(UserLat )) && (!TextUtils.isEmpty(UserLon))) {
			u = new LatLng(Double.parseDouble(UserLat), Double.parseDouble(UserLon));
		} else {
			u = CurrentLocation.latlng;
		}
		book_tag = getIntent().getStringExtra("book_tag");
		// The lat/lng extras default to u. An exact 0 in either one also falls back to u; for
		// example, lat 31.2 with lng 0 gives p = u.
		Double lat = getIntent().getDoubleExtra("lat", u.latitude);
		Double lng = getIntent().getDoubleExtra("lng", u.longitude);

		LatLng p;
		if(lat!=0&&lng!=0){
			p = new LatLng(lat, lng);
		}else{
			p = u;
		}


		// "2222" and "set_out" share the start-point title and icon; "2225" and "where" share the
		// destination ones.
		if ("2222".equals(book_tag)||"set_out".equals(book_tag)) {
			tv_address_title.setText("\u4ece\u54ea\u91cc\u51fa\u53d1");
			iv_center_icon.setImageResource(R.drawable.start_icon2);
		} else if ("2225".equals(book_tag)||"where".equals(book_tag)) {
			tv_address_title.setText("\u8981\u53bb\u54ea\u513f\u5462");
			iv_center_icon.setImageResource(R.drawable.end_icon3);
		}

		baiduMap = mapView.getMap();
		baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(p);
		baiduMap.setMapStatus(update);
		MapStatus zoom = new MapStatus.Builder().zoom(15.0f).build();
		update = MapStatusUpdateFactory.newMapStatus(zoom);
		baiduMap.setMapStatus(update);
		// The first reverse lookup at p fills the list before the user moves the map.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(p));
	}

	/**
	 * Records the map target when a move starts and compares it with the target when the move
	 * ends, so a gesture that leaves the target unchanged causes no lookup.
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

		LatLng startLng;
		LatLng finishLng;

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			this.startLng = mapStatus.target;
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			this.finishLng = mapStatus.target;
			if ((this.startLng.latitude != this.finishLng.latitude) || (this.startLng.longitude != this.finishLng.longitude)) {
				Projection projection = baiduMap.getProjection();
				Point startPoint = projection.toScreenLocation(this.startLng);
				Point finishPoint = projection.toScreenLocation(this.finishLng);
				double xDistance = Math.abs(finishPoint.x - startPoint.x);
				double yDistance = Math.abs(finishPoint.y - startPoint.y);
				// Both targets are converted to screen points, so a shift of under one pixel gives
				// zero distances and no lookup.
				if (xDistance > 0|| yDistance > 0) {
					int width = mapView.getWidth();
					int height = mapView.getHeight();
					int left = mapView.getLeft();
					int top = mapView.getTop();
					Point pCenter = new Point();
					// The centre adds the view's left and top offsets to half its size. For
					// example, a 1080×1200 view at (0,200) gives the point (540,800).
					pCenter.x = width / 2 + left;
					pCenter.y = height / 2 + top;
					LatLng latLng = projection.fromScreenLocation(pCenter);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

				}
			}
		}
	};

	@Override
	protected void processClick(View view) {
		// Search opens GoToWhereActivity with the same tag, and its request code matches the
		// result code this screen would return; for example, "set_out" uses 2223.
		switch (view.getId()) {
			case R.id.rl_back: {
				finish();
			}
			break;
			case R.id.ll_search: {
				if ("2222".equals(book_tag)) {
					Intent intent = new Intent(context,GoToWhereActivity.class);
					intent.putExtra("book_tag","2222");
					startActivityForResult(intent,2222);
				} else if ("2225".equals(book_tag)) {
					Intent intent = new Intent(context,GoToWhereActivity.class);
					intent.putExtra("book_tag","2225");
					startActivityForResult(intent,2225);
				}else if ("set_out".equals(book_tag)) {
					Intent intent = new Intent(context,GoToWhereActivity.class);
					intent.putExtra("book_tag","set_out");
					startActivityForResult(intent,2223);
				}else if ("where".equals(book_tag)) {
					Intent intent = new Intent(context,GoToWhereActivity.class);
					intent.putExtra("book_tag","where");
					startActivityForResult(intent,2224);
				}

			}
			break;

			case R.id.ll_common_address:


				// The tag passed here is compared with each saved address's type in processData: 0
				// for common, 1 for home, 2 for company.
				getAddrbyUid(0);
				break;
			case R.id.ll_home_address:

				getAddrbyUid(1);
				break;
			case R.id.ll_company_address:
				getAddrbyUid(2);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mSearch != null) {
			// Releases the geocoder created in initListener.
			mSearch.destroy();
		}
		super.onDestroy();
	}

	private List<PoiInfo> PrepoiList = null;
	private List<PoiInfo> addressList = null;
	/**
	 * Posts the cached uid to users/getAddrbyUid and passes the reply text, with the tag, to
	 * processData; a network failure only shows a toast.
	 */
	private void getAddrbyUid(final int tag) {
		AjaxParams params = new AjaxParams();
		params.put("uid", CacheUtils.getUID(context));
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(HttpRequest.basePath+"users/getAddrbyUid", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				processData(t.toString(),tag);


			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(context,"获取常用地址失败",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Acts only when the reply code is 2000, otherwise it shows a toast. A null or empty data list
	 * does nothing at all, not even a toast.
	 */
	protected void processData(String json,int tag) {
		Gson gson = new Gson();
		GetMyAddrBean getMyAddrBean = gson.fromJson(json, GetMyAddrBean.class);

		if(getMyAddrBean.code==2000){
			List<GetMyAddrBean.AddrBean> addrs = getMyAddrBean.data;

			if(addrs!=null && addrs.size()>0){
				boolean found = false;
				if(tag==0){
					// For the common tag, the shared addressList is reused and cleared, so entries
					// from earlier taps do not pile up.
					if(addressList == null){
						addressList = new ArrayList<PoiInfo>();
					}else{
						addressList.clear();
					}
				}

				for(GetMyAddrBean.AddrBean addrBean:addrs){
					if(addrBean.type==tag){
						found = true;

						if(tag==0){
							PoiInfo poiInfo = new PoiInfo();
							// The display name removes the city, first with an appended suffix
							// character and then on its own, from addr; the full addr is kept as
							// the address.
							poiInfo.name = addrBean.addr.replace(addrBean.city+"\u5e02","").replace(addrBean.city,"");
							poiInfo.address = addrBean.addr;
							poiInfo.location = new LatLng(Double.parseDouble(addrBean.lat),Double.parseDouble(addrBean.lon));
							addressList.add(poiInfo);
						}else{
							// For home or company, the first entry of that type is returned at
							// once, with address city+addr. The method then returns, so any later
							// entries are ignored.
							Intent intent = new Intent();
							intent.putExtra("latitude", Double.parseDouble(addrBean.lat));
							intent.putExtra("longitude", Double.parseDouble(addrBean.lon));
							intent.putExtra("address", addrBean.city+addrBean.addr);
							if ("2222".equals(book_tag)) {
								setResult(2222, intent);
							} else if ("2225".equals(book_tag)) {
								setResult(2225, intent);
							} else if ("set_out".equals(book_tag)) {
								setResult(2223, intent);
							} else if ("where".equals(book_tag)) {
								setResult(2224, intent);
							}
							finish();
							return;
						}

					}
				}
				// For tag 0, poiList is pointed at addressList so that list taps return saved
				// addresses; an empty list also shows a toast.
				if(tag==0){
					if(addressList!=null){
						poiList = addressList;
						lv_address.setAdapter(new PoiListAdapter(context, addressList));
					}
					if(addressList.size()==0){
						Toast.makeText(context,"\u6ca1\u6709\u5e38\u7528\u5730\u5740",Toast.LENGTH_SHORT).show();
					}
					return;
				}

				// For home or company with no matching type, the list keeps showing the current
				// poiList, and a toast reports the missing address for tag 1 or 2.
				if(poiList!=null){
					lv_address.setAdapter(new PoiListAdapter(context, poiList));
				}
				if(!found){
					if(tag==1){
						Toast.makeText(context,"\u60a8\u672a\u8bbe\u7f6e\u5bb6\uff01",Toast.LENGTH_SHORT).show();
					}else if (tag==2) {
						Toast.makeText(context,"\u60a8\u672a\u8bbe\u7f6e\u516c\u53f8\uff01",Toast.LENGTH_SHORT).show();
					}
				}
			}

		}else {

			Toast.makeText(context,"\u60a8\u672a\u8bbe\u7f6e\u5e38\u7528\u5730\u5740\uff01",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Any of the four codes is forwarded with its
		// data and closes this screen; any other result leaves it open.
		switch (resultCode){
			case 2222:
				setResult(2222, data);
				this.finish();
				break;
			case 2223:
				setResult(2223, data);
				this.finish();
				break;
			case 2224:
				setResult(2224, data);
				this.finish();
				break;
			case 2225:
				setResult(2225, data);
				this.finish();
				break;
		}
	}
}
