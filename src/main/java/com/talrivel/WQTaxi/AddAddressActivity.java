/*
 * Lets the user search for a place, pick one suggestion, turn it into coordinates and save it on
 * the server as an address. Each edit of the search box sends a Baidu suggestion request scoped to
 * CurrentLocation.city, and the results refill addaList, which MyAdapter displays. Tapping a row
 * stores its city and key in getCity and getAds, and getUserAddress geocodes them. A successful
 * geocode fills Lat and Lon and calls addAdsMethod, which posts them with the stored UID. A server
 * code of 200 reopens AddressActivity. These fields carry the data between asynchronous callbacks,
 * so each step reads what the previous callback wrote.
 */
package com.talrivel.WQTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.talrivel.WQTaxi.bean.AddAddressBean;
import com.talrivel.WQTaxi.http.HttpRequestAddAds;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.talrivel.WQTaxi.track.model.CurrentLocation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AddAddressActivity extends BaseActivity {

	//定义控件
	private EditText edtTxt_addadd_search;
	private RelativeLayout img_addadd_back;
	private ListView liv_addadd_address;
	//保存联想得到的地址
	private List<AddAddressBean> addaList=new ArrayList<AddAddressBean>();
	//适配器
	private MyAdapter myAdapter;
	//保存联想搜索返回的结果
	private List<SuggestionInfo>  aylist=new ArrayList<SuggestionInfo>();
	//用户在列表中选择的地址和城市
	private String getAds,getCity;
	//定义地理编码时经纬度
	private Double Lat,Lon;
	//地理编码搜索实例
	private GeoCoder mSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_address);
		//联想词
		edtTxt_addadd_search=(EditText) findViewById(R.id.edtTxt_addadd_search);
		//获取搜索实例
		mSuggestionSearch=SuggestionSearch.newInstance();
		//定义监听器
		OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
		   public void onGetSuggestionResult(SuggestionResult res) {
		       // With no result or no suggestion list, only a toast is shown and the previous rows
		       // stay on screen.
		       if (res == null || res.getAllSuggestions() == null) {
		    	   Toast.makeText(AddAddressActivity.this, "未找到结果", Toast.LENGTH_SHORT).show();
		           return;
		       }else {
		    	   System.out.println("Result"+res.getAllSuggestions());
		    	   // Both lists are cleared in place because addaList is the same object MyAdapter
		    	   // holds; assigning a new list would leave the adapter showing stale rows.
		    	   aylist.clear();
		    	   addaList.clear();
		    	   for (int i = 0; i < res.getAllSuggestions().size(); i++) {
					SuggestionResult.SuggestionInfo info = res.getAllSuggestions().get(i);
					aylist.add(info);
						}
					// Maps each suggestion onto a bean: district becomes reInfo, and key and city
					// are copied as they are.
					for(int i=0;i<aylist.size();i++){
						AddAddressBean addBean=new AddAddressBean();
						SuggestionResult.SuggestionInfo info=aylist.get(i);
						System.out.println("info++--"+info);
						addBean.setReInfo(info.district);
						System.out.println("------=======reinfo:"+info.district);
						addBean.setKey(info.key);
						System.out.println("------=======key:"+info.key);
						addBean.setCity(info.city);
						String city=info.city;
						System.out.println("------=======city:"+info.city);
						addaList.add(addBean);
					}
					// myAdapter exists by now because viewInit runs at the end of onCreate, before
					// the user can type.
					myAdapter.notifyDataSetChanged();
		 		    System.out.println(aylist);
		       }
		   }
		};
		//注册联想结果监听
		mSuggestionSearch.setOnGetSuggestionResultListener(listener);
		edtTxt_addadd_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			// Fires on every edit, so each keystroke sends a new request and the newest response
			// to arrive replaces the list.
			@Override
			public void afterTextChanged(Editable s) {
				//输入变化时请求联想建议，结果在onGetSuggestionResult()中更新
				mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
						.keyword(edtTxt_addadd_search.getText().toString())
						.city(CurrentLocation.city));						
				}	
		});  
		//控件初始化
		viewInit();
	}
	//控件初始化	
	public void viewInit() {
		//返回
		img_addadd_back=(RelativeLayout) findViewById(R.id.rl_back);
		img_addadd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reopens the address list with this screen's extras.
				// FLAG_ACTIVITY_FORWARD_RESULT passes the result target onward, so any result
				// AddressActivity sets reaches the screen that started this one.
				Intent intent=new Intent(AddAddressActivity.this,AddressActivity.class);
				intent.putExtras(getIntent()); // is_home
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT); // 选中的地址交给打开地址列表的界面
				startActivity(intent);
				finish();
			}
			});	
		//地址列表
		liv_addadd_address=(ListView) findViewById(R.id.liv_addadd_address);
		myAdapter=new MyAdapter(AddAddressActivity.this, addaList);
		liv_addadd_address.setAdapter(myAdapter);
		liv_addadd_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes addaList directly, which matches the adapter because the
				// adapter reads that same list.
				getCity=addaList.get(position).getCity();
				System.out.println("+添加地址获取到的城市为："+getCity);
				getAds=addaList.get(position).getKey();
				System.out.println("+添加地址获取到的地址为："+getAds);
				//获取到地址通过地理编码获取经纬度
				getUserAddress();
				}
			});				
		}
		//根据地理编码获取到的位置信息添加常用地址
		public void addAdsMethod(){
			// Reads Lat and Lon as the geocode callback set them just before this call, and reads
			// the UID from preferences. genParams runs after every setter and before the post.
			HttpRequestAddAds addAds=new HttpRequestAddAds();
			addAds.setUid(getUID());//uid
			System.out.println("用户ID"+getUID());
			addAds.setCity(getCity);//用户选择城市
			System.out.println("城市"+getCity);
			addAds.setAddr(getAds);//用户选择地址
			System.out.println("地址"+getAds);
			addAds.setLat(Lat);//纬度
			System.out.println("纬度"+Lat);
			addAds.setLon(Lon);//经度
			System.out.println("jingdu："+Lon);
			addAds.genParams();
			FinalHttp finalHttp=new FinalHttp();
			finalHttp.post(addAds.getFuncName(), addAds,new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					//通过Gson解析t
	                Gson gson = new Gson();
	                // The response is cast to String and its code parsed as an int, so a
	                // non-numeric code throws NumberFormatException inside this callback.
	                HttpResult baseResult=gson.fromJson((String) t, HttpResult.class);
	                int code = Integer.parseInt(baseResult.getCode());
	                
	                // On success it navigates exactly like the back button. Any other code shows
	                // the server's message and leaves the user on this screen to try again.
	                if (200 == code) {
						//返回到地址列表界面
						Intent intent=new Intent(AddAddressActivity.this,AddressActivity.class);
						intent.putExtras(getIntent()); // is_home
						intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT); // 选中的地址交给打开地址列表的界面
						startActivity(intent);
						finish();
					} else {
						// 显示提示信息
						System.out.println("添加常用地址失败提示"+(String)t);
						Toast.makeText(AddAddressActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					
					Toast.makeText(AddAddressActivity.this, "添加常用地址失败", Toast.LENGTH_SHORT).show();
				}
			});	
		}
		//保存用户uid到sharedpreference
		public void saveUID(String uid){
			// Writes under key "UID" in the private "DDTruck" file, which is the same file and key
			// that getUID reads.
			SharedPreferences mySharedPreferences = this.getSharedPreferences("DDTruck", Activity.MODE_PRIVATE);
			// 实例化SharedPreferences.Editor对象
			Editor editor = mySharedPreferences.edit();

			/* 保存uid到Preference中 */
			editor.putString("UID",uid);

			/* 提交保存 */
			editor.commit();
		}

		// 获取userId
		public String getUID() {
			SharedPreferences settings = this.getSharedPreferences("DDTruck",
					MODE_PRIVATE);
			// Returns "" when no UID has been stored, and that empty value is still sent by
			// addAdsMethod.
			return settings.getString("UID", "");
		}
	/**
	 * Any earlier GeoCoder is destroyed first so repeated taps do not leave live instances behind.
	 * The listener is registered before geocode() is called so the result cannot be missed.
	 */
	public void getUserAddress(){
		System.out.println("test:1");
		//初始化搜索模块 注册事件监听
		if (mSearch != null) {
			mSearch.destroy();
		}
		mSearch = GeoCoder.newInstance();
		//创建地理编码结果监听器
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @SuppressLint("DefaultLocale")
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // On error, Lat and Lon keep whatever an earlier success stored, and nothing is
                // posted.
                if (result == null || result.error != ERRORNO.NO_ERROR) {
                    //详细地址没有检索到结果
                    Toast.makeText(AddAddressActivity.this, "没有检索到结果", Toast.LENGTH_SHORT).show();
                } else {
                    String strInfo = String.format("纬度：%f 经度：%f",
                            result.getLocation().latitude, result.getLocation().longitude);
                    System.out.println("TestInfo"+strInfo);
                    // Lat and Lon must be assigned before addAdsMethod, which reads these fields
                    // rather than taking parameters.
                    Lat=result.getLocation().latitude;
                    System.out.println("----==地理编码获取到的纬度为："+String.valueOf(Lat));
                    Lon=result.getLocation().longitude;
                    System.out.println("----==地理编码获取到的经度为："+String.valueOf(Lon));
                    System.out.println("test："+2);
                    
                    //提交到服务器保存为常用地址
                    addAdsMethod();
                }
            }
            // Only geocode() is requested in this class, so this reverse-geocode callback does no
            // work.
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != ERRORNO.NO_ERROR) {
                    //没有检索到结果
                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);	        
        //地理编码请求发
		System.out.println("获取纬度："+Lat+"获取精度:"+Lon);
		System.out.println("城市"+getCity+"地址"+getAds);
		// Both values come from the tapped bean, so null here means that suggestion had no city or
		// no key. In that case no geocode request is sent.
		if(getCity==null||getAds==null){
			Toast.makeText(AddAddressActivity.this, "请选择具体城市及地址", Toast.LENGTH_LONG).show();
		}else {
		//地理编码
		mSearch.geocode(new GeoCodeOption()
	                .city(getCity)
	                .address(getAds));
		System.out.println("地理编码城市为："+getCity);
		System.out.println("地理编码地址为："+getAds);
		}
        }	
	@Override
	protected void onDestroy() {
	    // mSuggestionSearch is created unconditionally in onCreate, so only mSearch, which exists
	    // after the first tap, needs a null check.
	    if (mSearch != null) {
	        mSearch.destroy();
	    }
	    mSuggestionSearch.destroy();
	    super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_address, menu);
		return true;
	}

	/**
	 * These BaseActivity hooks are empty because all setup happens in onCreate and viewInit.
	 */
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
	
	//联想搜索
	public SuggestionSearch mSuggestionSearch;
	
	/**自定义适配器
	     */
	public class MyAdapter extends BaseAdapter{
	    /**
	     * Holds the list reference it was given, not a copy, so in-place changes to the activity's
	     * addaList show up after notifyDataSetChanged.
	     */
	    LayoutInflater inflater=null;
	    private List<AddAddressBean> addaList;

	    public MyAdapter(Context context,List<AddAddressBean> waylist){
	    	this.addaList=waylist;
	        inflater=LayoutInflater.from(context);
	    }
	    @Override
	    public int getCount(){
	        return addaList.size();
	        }

	    @Override
	    public Object getItem(int position){
	        return addaList.get(position);
	        }

	    @Override
	    public long getItemId(int position){
	        // The row position serves as the id, so ids change whenever the list is refilled.
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent){
	        // A new row is inflated on every call and convertView is ignored. Each row shows
	        // district, key and city from the bean at that position.
	        View view=inflater.inflate(R.layout.item_addaddress, null);
	        TextView txt_itemadd_reinfo=(TextView) view.findViewById(R.id.txt_itemadd_reinfo);
	        TextView txt_itemadd_key=(TextView) view.findViewById(R.id.txt_itemadd_key);
	        TextView txt_itemadd_city=(TextView) view.findViewById(R.id.txt_itemadd_city);
	        txt_itemadd_reinfo.setText(addaList.get(position).getReInfo());
	        txt_itemadd_key.setText(addaList.get(position).getKey());
	        txt_itemadd_city.setText(addaList.get(position).getCity());
	        return view;
	    }
	}
}
