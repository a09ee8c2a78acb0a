/*
 * Shows the signed-in user's saved addresses from the server and lets the user pick, delete or add
 * one. Each fetch posts the stored UID and a page number, then appends the returned entries to
 * adsList, which the adapter shares and displays. Pull-down clears the list and refetches page 1,
 * while pull-up raises page and appends the next page. A long press deletes the entry on the
 * server and drops the row only when the reply code is "200". A tap returns the entry's city,
 * address, coordinates and id to the caller with result code 101 or 102, then closes.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrivel.WQTaxi.adapter.AddressAdapter;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.bean.GetCollectAddr;
import com.talrivel.WQTaxi.bean.HttpRequestDeleteAds;
import com.talrivel.WQTaxi.http.HttpRequestSearchAllAds;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.talrivel.WQTaxi.views.refreshview.SwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * The SwipeRefreshLayout listener supplies onRefresh for the pull-down gesture and onLoad for the
 * pull-up gesture.
 */
public class AddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout img_adds_back;
    private String city;
    private String addr;
    /**
     * The adapter holds this same list, so every add, remove or clear must be followed by
     * notifyDataSetChanged or by setting the adapter.
     */
    private List<GetCollectAddr> adsList = new ArrayList<>();
    /**
     * indexid and index hold the server id and list position of the last long-pressed row; the
     * delete confirmation and its network callback read them later.
     */
    private int indexid;
    private int index;
    private ListView liv_adds_address;
    private ImageView imt_adds_add;
    private SwipeRefreshLayout srl_layout;
    /**
     * The 1-based page number sent as the "p" parameter: refreshMethod resets it to 1 and onLoad
     * adds 1 before each fetch.
     */
    private int page=1;
    private AddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address);

        viewInit();
        // The fetch is posted asynchronously, so its callback runs after the next two lines have
        // assigned liv_adds_address and addressAdapter.
        searchAdsMethod();
        liv_adds_address= (ListView) findViewById(R.id.liv_adds_address);
        addressAdapter = new AddressAdapter(this, adsList);
        /***
         * 长按得到点击条目的ID值后，做删除操作
         */
        liv_adds_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The server id is kept here because the confirm handler needs it as a string
                // parameter; the position goes to index so the matching row can be removed.
                indexid=adsList.get(position).getId();
                System.out.println("indexid值为："+indexid);
                /*
                    * 长按点击某列后，加载对话框
                    */
                index=position;
                AlertDialog.Builder builder = new AlertDialog.Builder(AddressActivity.this);
                final Dialog dialog = new Dialog(AddressActivity.this);
                builder.setTitle("提示：");
                builder.setMessage("确定删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        /*
                        服务端数据库对齐数据进行删除
                         */
                        HttpRequestDeleteAds deleteAds = new HttpRequestDeleteAds();
                        deleteAds.setId(indexid+"");
                        deleteAds.genParams();
                        final FinalHttp finalHttp = new FinalHttp();
                        finalHttp.post(deleteAds.getFuncName(), deleteAds, new AjaxCallBack<Object>() {
                            @Override
                            public void onSuccess(Object t) {
                                super.onSuccess(t);
                                System.out.println("删除接口服务端返回结果为："+(String) t);
                                // The reply code is compared as a string, so a reply whose code is
                                // anything other than exactly "200" leaves the row in place.
                                if (!"200".equals(new Gson().fromJson((String) t, HttpResult.class).getCode()))
                                    return; // 服务端未删除，条目保留
                                // Removes by the position captured at long-press time, then
                                // redraws the list.
                                adsList.remove(index);
                                addressAdapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });
        liv_adds_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // Each value comes from the tapped entry; the id is sent as a string, for example
                // 17 becomes "17".
                intent.putExtra("city", adsList.get(position).getCity());
                intent.putExtra("addr", adsList.get(position).getAddr());
                intent.putExtra("lat", adsList.get(position).getLat());
                intent.putExtra("lon", adsList.get(position).getLon());
                intent.putExtra("id", adsList.get(position).getId()+"");
                // is_home defaults to false when the caller did not set it, so the result code is
                // 102 unless is_home is true, in which case it is 101.
                boolean isHome = AddressActivity.this.getIntent().getBooleanExtra("is_home", false);

                if (isHome) {
                    //设置返回数据
                    AddressActivity.this.setResult(101, intent);
                } else {
                    //设置返回数据
                    AddressActivity.this.setResult(102, intent);
                }
                //关闭Activity
                AddressActivity.this.finish();

            }
        });
    }
    /**
     * 设置查询地址选择显示条目方法
     */
    public void searchAdsMethod() {
        HttpRequestSearchAllAds searchAllAds = new HttpRequestSearchAllAds();
        // getUID returns an empty string when no UID is stored, and that empty value is what gets
        // posted.
        searchAllAds.setUid(getUID());
        System.out.println("UID:" + getUID());
        searchAllAds.setP(page+"");
        System.out.println("测试page的页码为："+page);
        searchAllAds.genParams();
        final FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(searchAllAds.getFuncName(), searchAllAds, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("服务端查询接口返回的数据为:"+(String) t);
                String respString = (String) t;
                Gson gson = new Gson();
                HttpResult baseResult = gson.fromJson(respString, HttpResult.class);
                // The code field is parsed as an integer, so a reply whose code is not numeric
                // throws here before the list is touched.
                int code = Integer.parseInt(baseResult.getCode());
                if (200 == code) {
                    GetCollectAddr getAddr = gson.fromJson(respString,GetCollectAddr.class);
                    System.out.println("测试解析出点数组为："+getAddr);
                    // Entries are appended, not replaced, so loading page 2 after page 1 shows
                    // both pages in order.
                    for (int i=0;i<getAddr.getData().size();i++) {
                        GetCollectAddr getAddrBean = getAddr.getData().get(i);
                        String city = getAddrBean.getCity();
                        System.out.println("测试解析出的城市为："+city);
                        String addr = getAddrBean.getAddr();
                        System.out.println("测试解析出的地址为："+addr);
                        adsList.add(getAddrBean); // 带经纬度的条目本身
                        liv_adds_address.setAdapter(addressAdapter);
                    }
                }

                // Both the success and failure paths stop the spinner, so a failed request does
                // not leave the refresh indicator running.
                srl_layout.setRefreshing(false);   // 界面刷新后，刷新显示的界面
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                srl_layout.setRefreshing(false);   // 界面刷新后，刷新显示的界面
            }
        });
    }
    /**
     * 设置刷新方法
     */
    public void refreshMethod() {
        HttpRequestSearchAllAds searchAllAds = new HttpRequestSearchAllAds();
        searchAllAds.setUid(getUID());
        System.out.println("UID:" + getUID());
        // Resetting to 1 means the next onLoad asks for page 2, even if earlier pull-ups had
        // advanced page further.
        page=1;
        searchAllAds.setP(page+"");
        searchAllAds.genParams();
        final FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(searchAllAds.getFuncName(), searchAllAds, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String respString = (String) t;
                Gson gson = new Gson();
                HttpResult baseResult = gson.fromJson(respString, HttpResult.class);
                int code = Integer.parseInt(baseResult.getCode());
                if (200 == code) {
                    GetCollectAddr getAddr = gson.fromJson(respString,GetCollectAddr.class);
                    System.out.println("测试解析出点数组为："+getAddr);
                    for (int i=0;i<getAddr.getData().size();i++) {
                        GetCollectAddr getAddrBean = getAddr.getData().get(i);
                        String city = getAddrBean.getCity();
                        System.out.println("测试解析出的城市为："+city);
                        String addr = getAddrBean.getAddr();
                        System.out.println("测试解析出的地址为："+addr);
                        adsList.add(getAddrBean); // 带经纬度的条目本身
                        liv_adds_address.setAdapter(addressAdapter);
                    }
                }
                srl_layout.setRefreshing(false);   // 界面刷新后，刷新显示的界面
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                srl_layout.setRefreshing(false);   // 界面刷新后，刷新显示的界面
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws from adsList when the user comes back to this screen; no new request is made
        // here.
        addressAdapter.notifyDataSetChanged();
    }
    public void viewInit(){
        srl_layout= (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setOnRefreshListener(this);
        imt_adds_add= (ImageView) findViewById(R.id.imt_adds_add);
        imt_adds_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddressActivity.this,AddAddressActivity.class);
                // Copies every extra, including is_home, so the add screen can tell which result
                // code its caller expects.
                intent.putExtras(getIntent()); // is_home
                // With FLAG_ACTIVITY_FORWARD_RESULT, the result of AddAddressActivity goes to the
                // activity that opened this one; this is why the screen finishes right after
                // starting it.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT); // 选中的地址交给打开本页的界面
                startActivity(intent);
                finish();
            }
        });
        img_adds_back = (RelativeLayout) findViewById(R.id.rl_return);
        img_adds_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Left empty: this screen does its setup in onCreate and viewInit.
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

    /*
    获取UID
     */
    public String getUID() {
        // Both helpers use the private "DDTruck" preferences file that ChangePswActivity also
        // reads and writes.
        SharedPreferences sharedPreferences = this.getSharedPreferences("DDTruck", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UID", "");
    }

    /**
     * Stores the string under "ADS"; commit writes it synchronously before returning.
     */
    public void saveADDRESS(String ads) {
        SharedPreferences mySharedPreferences = getSharedPreferences("DDTruck",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("ADS", ads);
        editor.commit();
    }
    /**
     头布局下拉刷新
     */
    @Override
    public void onRefresh(int index) {
        // After 2000 ms, on this handler's thread, the list is cleared and redrawn empty before
        // page 1 is fetched again, so entries are not duplicated.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adsList!=null){
                    adsList.clear();
                    addressAdapter.notifyDataSetChanged();
                    refreshMethod();
                }
            }
        }, 2000);
    }
    /**
     * 脚布局上拉加载更多
     */
    @Override
    public void onLoad(int index) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: after the first load page is 1, so the first pull-up fetches page 2 and
                // appends it below the existing rows.
                page=page+1;
                searchAdsMethod();
                addressAdapter.notifyDataSetChanged();
            }
        }, 2000);
    }
    /**
     * Created during construction of the activity on the main thread, so the delayed runnables
     * above run on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void processClick(View view) {

    }


}
