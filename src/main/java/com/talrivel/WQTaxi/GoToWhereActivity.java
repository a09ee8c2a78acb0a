/*
 * Lets the user type a keyword, lists the map SDK's address suggestions for it, and hands the
 * tapped suggestion's coordinates back to the caller. Each text change sends requestSuggestion,
 * and its listener refills aylist and refreshes MyAdapter. Tapping a row stores its key in getAds
 * and starts a geocode. The geocode listener returns latitude, longitude and that address under a
 * result code chosen from the book_tag extra, then finishes. Both search objects are released in
 * onDestroy.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.track.model.CurrentLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索地址，选中后地理编码并返回经纬度
 */
public class GoToWhereActivity extends BaseActivity {
	private EditText edtTxt_goto_search;
	private ListView liv_goto_address;
	// 联想搜索返回的结果
	private List<SuggestionInfo> aylist = new ArrayList<SuggestionInfo>();
	/**
	 * MyAdapter reads aylist directly, so every change to the list must be followed by
	 * notifyDataSetChanged, as the listeners below do.
	 */
	private MyAdapter myAdapter;
	private SuggestionSearch mSuggestionSearch;
	private GeoCoder mSearch;
	private String book_tag;
	// 用户在列表中选择的地址
	private String getAds;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_go_to_where);
		edtTxt_goto_search = (EditText) findViewById(R.id.edtTxt_goto_search);
		liv_goto_address = (ListView) findViewById(R.id.liv_goto_address);
		myAdapter = new MyAdapter();
		liv_goto_address.setAdapter(myAdapter);
	}

	@Override
	protected void initListener() {
		setViewClick(R.id.rl_back);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
			public void onGetSuggestionResult(SuggestionResult res) {
				// Cleared before each answer, so a null answer leaves the list empty instead of
				// showing rows for an older keyword.
				aylist.clear();
				if (res == null || res.getAllSuggestions() == null) {
					Toast.makeText(GoToWhereActivity.this, "未找到结果", Toast.LENGTH_SHORT).show();
				} else {
					aylist.addAll(res.getAllSuggestions());
				}
				myAdapter.notifyDataSetChanged();
			}
		});
		edtTxt_goto_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				// Input that is blank after trimming, such as "  ", empties the list and sends no
				// request.
				if (TextUtils.isEmpty(key)) {
					aylist.clear();
					myAdapter.notifyDataSetChanged();
					return;
				}
				// 输入变化时请求联想建议，结果在onGetSuggestionResult()中更新
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(key).city(CurrentLocation.city));
			}
		});

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// On a null result or any error code the screen stays open after the toast, so the
				// user can tap another row.
				if (result == null || result.error != ERRORNO.NO_ERROR) {
					Toast.makeText(GoToWhereActivity.this, "没有检索到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("latitude", result.getLocation().latitude);
				intent.putExtra("longitude", result.getLocation().longitude);
				intent.putExtra("address", getAds);
				// The result code follows book_tag: "2222" and "2225" return those numbers,
				// "set_out" returns 2223 and "where" returns 2224.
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

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});

		liv_goto_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes aylist, the same list MyAdapter draws, so the tapped row
				// and the entry match.
				SuggestionInfo info = aylist.get(position);
				// Stored before the geocode starts, because the listener puts it in the "address"
				// extra; a second tap before the answer replaces it.
				getAds = info.key;
				// 地理编码获取经纬度
				mSearch.geocode(new GeoCodeOption().city(info.city).address(info.key));
			}
		});
	}

	@Override
	protected void initData() {
		book_tag = getIntent().getStringExtra("book_tag");
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Null checks cover a screen destroyed before initListener created the search objects.
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 联想结果列表
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return aylist.size();
		}

		@Override
		public Object getItem(int position) {
			return aylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView; each row shows the
			// suggestion's key, city and district.
			View view = View.inflate(GoToWhereActivity.this, R.layout.item_gotowhere, null);
			TextView txt_itemgoto_key = (TextView) view.findViewById(R.id.txt_itemgoto_key);
			TextView txt_itemgoto_city = (TextView) view.findViewById(R.id.txt_itemgoto_city);
			TextView txt_itemgoto_reinfo = (TextView) view.findViewById(R.id.txt_itemgoto_reinfo);
			SuggestionInfo info = aylist.get(position);
			txt_itemgoto_key.setText(info.key);
			txt_itemgoto_city.setText(info.city);
			txt_itemgoto_reinfo.setText(info.district);
			return view;
		}
	}
}
