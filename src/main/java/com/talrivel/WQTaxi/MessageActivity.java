/*
 * Shows a paged list of notices or messages for the cached uid, switching between the two with the
 * tv_notice and tv_msg tabs. getMsgFromNet posts page, type and uid to users/getMsg, and
 * processData either replaces the list and adapter or, when loadMore is set, appends to msgList.
 * Pull-to-refresh and load-more both wait two seconds on handler before requesting. Tapping an
 * unread notice opens MessageDetailsActivity and marks it read on the server, updating the row
 * when the reply code is 2000.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.adapter.MsgAdapter;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.bean.GetMsgBean;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.views.refreshview.SwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  消息界面
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private TextView tv_notice;
	private TextView tv_msg;
	private RelativeLayout rl_return;
	private ListView lv_order;
	private Activity context = this;
	private MsgAdapter adapter;
	/**
	 * 1-based page sent to the server; reset to 1 by tab switches and refresh, advanced by one in
	 * onLoad.
	 */
	private int page = 1;
	/**
	 * Also passed to MsgAdapter and checked on item clicks: only rows shown while type is 1 open
	 * details.
	 */
	private int type = 1;	//0:消息;1:通知
	/**
	 * The same list the adapter shows, so addAll plus notifyDataSetChanged extends the visible
	 * rows; null until the first successful page.
	 */
	private List<GetMsgBean.MsgBean> msgList;
	private SwipeRefreshLayout srl_layout;
	/**
	 * Chooses append or replace in processData; it is read when the reply arrives, so it must be
	 * set before getMsgFromNet is called.
	 */
	private boolean loadMore= false;
	Handler handler = new Handler();
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_message);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		lv_order = (ListView)findViewById(R.id.lv_order);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		srl_layout = (SwipeRefreshLayout)findViewById(R.id.srl_layout);
	}

	@Override
	protected void initListener() {
		srl_layout.setOnRefreshListener(this);
		tv_notice.setOnClickListener(this);
		tv_msg.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(type == 1) {
					// This local shadows the field: it is the item's own type string, forwarded so
					// the details screen picks its title.
					String type = msgList.get(position).type;
					String content = msgList.get(position).content;
					String url = msgList.get(position).url;
					Intent intent = new Intent(context,MessageDetailsActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("content", content);
					intent.putExtra("url", url);
					startActivity(intent);
					// Only rows whose read flag is "0" are reported; opening a read row again
					// sends nothing.
					if("0".equals(msgList.get(position).read)) {
						setMessageStatus(msgList.get(position).id,position);
					}
				}
			}
		});
	}
	
	protected void setMessageStatus(String id, final int position) {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpRequest.basePath + "users/SetMessageStatus",params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println(t.toString());
				try {
					JSONObject jo = new JSONObject(t.toString());
					int code = jo.getInt("code");
					// Success here is 2000, whereas getMsg checks 200; any other code or a JSON
					// error leaves the row unread.
					if(code == 2000) {
						msgList.get(position).read = "1";
						adapter.notifyDataSetChanged();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void initData() {
		getMsgFromNet();
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.tv_msg:
			// Switching tabs restarts at page 1 in replace mode; the new list appears only when
			// processData runs for the reply.
			page = 1;
			type = 0;
			loadMore = false;
			getMsgFromNet();
			tv_notice.setBackgroundResource(R.drawable.button_bg_sms_left_white);
			tv_notice.setTextColor(this.getResources().getColor(R.color.light_green));
			tv_msg.setBackgroundResource(R.drawable.button_bg_sms_right_green);
			tv_msg.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case R.id.tv_notice:
			page = 1;
			type = 1;
			loadMore = false;
			getMsgFromNet();
			tv_notice.setBackgroundResource(R.drawable.button_bg_sms_left_green);
			tv_notice.setTextColor(this.getResources().getColor(R.color.white));
			tv_msg.setBackgroundResource(R.drawable.button_bg_sms_right_white);
			tv_msg.setTextColor(this.getResources().getColor(R.color.light_green));
			break;
		}
	}

	//从网络获取数据
	private void getMsgFromNet() {
		AjaxParams params = new AjaxParams();
		params.put("page", "" + page);
		params.put("type", ""+type);
		// The uid comes from CacheUtils, where the login screen stores it.
		params.put("uid", CacheUtils.getUid(context));
		FinalHttp fhHttp = new FinalHttp();
		fhHttp.post(HttpRequest.basePath+"users/getMsg", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				processData(t.toString());
				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败");
				// On failure only the spinner stops; the list already shown stays.
				srl_layout.setRefreshing(false);
			}
			
		});
	}

	//对json数据进行解析
	protected void processData(String json) {
		Gson gs = new Gson();
		GetMsgBean bean = gs.fromJson(json, GetMsgBean.class);
		// A non-200 code shows the server message; a 200 with null data means the requested page
		// has nothing, e.g. onLoad moved from page 3 to an empty page 4.
		if(bean.code == 200) {
			if(bean.data != null) {
				if(loadMore) {
					msgList.addAll(bean.data);
					adapter.notifyDataSetChanged();
				} else {
					msgList = bean.data;
					// The replace path builds a new adapter with the current type, so rows render
					// for the selected tab.
					adapter = new MsgAdapter(context,msgList,type);
					lv_order.setAdapter(adapter);
				}
			} else {
				Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
		}
		// The spinner stops after every parsed reply, whatever the code.
		srl_layout.setRefreshing(false);
	}

	@Override
	public void onRefresh(int index) {
		// Paging state changes only when the Runnable fires two seconds later, not when the
		// gesture arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMore = false;
				page = 1;
				getMsgFromNet();
			}
		}, 2000);
	}

	@Override
	public void onLoad(int index) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMore = true;
				page = page+1;
				// If no page has loaded yet, the load becomes a first-page replace instead of
				// appending to a null list.
				if (msgList == null) {	// 首页还没加载成功：先加载首页
					loadMore = false;
					page = 1;
				}
				getMsgFromNet();
			}
		}, 2000);
	}
}
