/*
 * Keeps a static registry of open Activities so other code can close screens by simple class name,
 * close all of them, or restart at one screen. It also groups related navigation: opening order
 * details from an OrderData, forcing a re-login, and calling the server logout endpoint.
 * addActivity2List keeps at most one entry per simple class name by finishing older ones, and
 * classes from different packages with the same simple name count as one. ReLogin and
 * ReStartActivity both go through delAllActivityFromList, which also nulls the Instance fields of
 * MainActivity and NaviActivity.
 */
package com.talrivel.WQTaxi.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.talrivel.WQTaxi.LoginActivity;
import com.talrivel.WQTaxi.MainActivity;
import com.talrivel.WQTaxi.NaviActivity;
import com.talrivel.WQTaxi.OrderDetailsActivity;
import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.track.model.CurrentTask;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtils {
	public static Dialog mDialog = null;
	/**
	 * Entries stay here, strongly referenced, until one of the remove or clear methods drops them.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	// 添加Activity到容器中
	public static void addActivity2List(Activity new_activity) {
		try {
			String new_activity_classname = new_activity.getClass()
					.getSimpleName();
			// Walks backwards so that removing an entry does not shift the indices still to be
			// visited.
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity activity = activities.get(i);
				if (activity != null) {
					if (activity.getClass().getSimpleName()
							.equals(new_activity_classname)) {
						activities.remove(activity);
						activity.finish();
					}
				}
			}
		} catch (Exception e) {
			Utils.Log("addActivity2List", e);
		}
		// Outside the try, so the new activity is registered even if the scan threw.
		activities.add(new_activity);
	}

	/**
	 * Not wrapped in a try, so an exception from finish() reaches the caller with the list not yet
	 * cleared.
	 */
	public static void delAllActivityFromList() {
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity activity = activities.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
			activities.clear();
			// Nulling these keeps later Instance checks from reaching finished screens.
			NaviActivity.Instance=null;
			MainActivity.Instance=null;
	}

	// 关闭除了主页和导航页以外所有Activity
	public static void delAllActivityWithoutHomeAndNavi() {
		// Every entry not named MainActivity or NaviActivity is finished and dropped; the two kept
		// screens stay registered.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity != null) {
				if (!activity.getClass().getSimpleName()
						.equals(MainActivity.class.getSimpleName())&&!activity.getClass().getSimpleName()
						.equals(NaviActivity.class.getSimpleName())) {
					activity.finish();
					activities.remove(activity);
				}
			}
		}
	}

	// 从容器中移除Activity
	public static void removeActivity2List(Activity new_activity) {
		// Matches by class name, not identity, so every registered instance of that class is
		// dropped, and none is finished.
		try {
			String new_activity_classname = new_activity.getClass()
					.getSimpleName();
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity activity = activities.get(i);
				if (activity != null) {
					if (activity.getClass().getSimpleName()
							.equals(new_activity_classname)) {
						activities.remove(activity);
					}
				}
			}
		} catch (Exception e) {
			Utils.Log("removeActivity2List", e);
		}
	}
	
	public static void clearActivity(String new_activity_classname) {
		// Like the scan in addActivity2List: each match is removed and finished, but nothing is
		// added.
		try {
			for (int i = activities.size() - 1; i >= 0; i--) {
				Activity activity = activities.get(i);
				if (activity != null) {
					if (activity.getClass().getSimpleName()
							.equals(new_activity_classname)) {
						activities.remove(activity);
						activity.finish();
					}
				}
			}
		} catch (Exception e) {
			Utils.Log("removeActivity2List", e);
		}
	}

	// 转到订单详情页面
	public static void goToOrderDetail(Context mContext, OrderData order) {
		if (mContext != null && order != null) {
			try {

				Bundle bundle = new Bundle();
				bundle.putString("order_id", order.order_id + "");
				bundle.putString("order_sn", order.order_sn);
				bundle.putInt("status", order.status);
				bundle.putInt("pro_type", order.pro_type);
				bundle.putInt("pay_status", order.pay_status);
				bundle.putString("pay_name", order.pay_name);

				bundle.putString("addr_start", order.addr_start);
				bundle.putString("addr_end", order.addr_end);
				bundle.putDouble("grade", order.grade);
				bundle.putDouble("gradevalue", order.gradevalue);
				bundle.putString("content", order.content);
				bundle.putInt("subscribe", order.subscribe);
				bundle.putString("subscribe_time", order.subscribe_time);
				bundle.putString("start_time", order.start_time);
				bundle.putString("end_time", order.end_time);
				// A formatted value with '-' after its first character is passed as is; a value
				// such as "1500" is parsed as a timestamp and formatted by TimeUtils. A null or
				// non-numeric add_time throws, and no screen opens.
				if (order.add_time.indexOf("-") > 0) {
					bundle.putString("add_time", order.add_time);
				} else {
					bundle.putString("add_time", TimeUtils
							.TimeStamp2Date(Long.parseLong(order.add_time)));
				}
				// Keys differ from field names here: the receiving screen must read driver_name as
				// "nickname" and driver_pic as "head_pic".
				bundle.putString("nickname", order.driver_name);
				bundle.putString("mobile", order.mobile);
				bundle.putString("head_pic", order.driver_pic);
				bundle.putString("car_code", order.car_code);

				bundle.putInt("did", order.did);
				bundle.putInt("uid", order.uid);
				bundle.putInt("car_type", order.car_type);
				bundle.putString("huo_type", order.huo_type);
				bundle.putString("huo_size", order.huo_size);
				bundle.putString("huo_weight", order.huo_weight);

				bundle.putInt("stoppiont", order.stoppiont);
				bundle.putDouble("dist", order.dist);
				bundle.putDouble("distance", order.distance);
				// Rounded up, so 12.1 becomes 13.0; the same holds for the two amounts below.
				bundle.putDouble("total_distance", Math.ceil(order.total_distance));
				bundle.putDouble("tip", order.tip);
				bundle.putDouble("order_amount_total",
						Math.ceil(order.order_amount_total));
				bundle.putDouble("totalprice", Math.ceil(order.totalprice));

				Intent i = new Intent(mContext, OrderDetailsActivity.class);
				i.putExtras(bundle);
				mContext.startActivity(i);
			} catch (Exception e) {
				Utils.Log("goToOrderDetail", e);
			}
		}

	}

	// 重新登录
	public static void ReLogin(Context context) {
		// Clears the cached and in-memory uid, closes the shared dialog and current task, and
		// finishes all tracked screens. Any old LoginActivity is finished so a new one starts with
		// dialog=false.
		try {
			CacheUtils.setUid(context, "");
			DDHCApplication.uid = "";
			DialogUtils.closeDialog();

			CurrentTask.clear();

			delAllActivityFromList();

			if (LoginActivity.Instance != null) {
				LoginActivity.Instance.finish();
			}
			Intent Login = new Intent(context, LoginActivity.class);
			Login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Login.putExtra("dialog", false);
			context.startActivity(Login);
		} catch (Exception e) {
			Utils.Log("ReLogin", e);
		}
	}

	// 关闭所有页面后启动指定页面
	public static void ReStartActivity(Context mContext, Class<?> cls) {
		// Failures are dropped without logging; the target screen receives dialog=true.
		try {
			delAllActivityFromList();
			if (mContext != null) {
				Intent i = new Intent(mContext, cls);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("dialog", true);
				mContext.startActivity(i);
			}
		} catch (Exception e) {
		}
	}

	// 退出登录
	public static void loginOut(final Context context) {
		AjaxParams params = new AjaxParams();
		// Sends the cached UID as "did".
		params.put("did", CacheUtils.getUid(context));

		FinalHttp fh = new FinalHttp();
		fh.post(HttpRequest.basePath + "driver/loginOut", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						System.out.println(t.toString());
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t.toString());
							int code = json.getInt("code");
							String message = json.getString("message");
							// On code 200 it clears the separate "UID" preferences file, then
							// ReLogin blanks UID in the CacheUtils file; any other code shows the
							// server's message as a toast.
							if (code == 200) {
								SharedPreferences sharedPreferences = context
										.getSharedPreferences("UID",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences
										.edit();
								editor.clear();
								editor.commit();
								ActivityUtils.ReLogin(context);
							} else {
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
}
