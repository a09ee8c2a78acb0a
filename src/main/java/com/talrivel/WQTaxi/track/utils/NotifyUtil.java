/*
 * Sends in-app broadcasts about order status, order actions, driver position, push messages and
 * route lines. Each public sender packs an action name and its data into a Bundle and hands it to
 * SendMessageNotify. That method broadcasts on a new thread to the NaviActivity action, the
 * MainActivity action or both, and limits delivery to this app's package.
 */
package com.talrivel.WQTaxi.track.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotifyUtil
{
	// send order status update notify.
    public static void sendOrderStatusUpdateAction(Context mContext, String order_id, int status)
    {
		if (mContext != null) { 
			// order status
			Bundle extras = new Bundle();
			extras.putString("action", "Order_Status_Update");
			extras.putString("order_id", order_id);
			extras.putInt("status", status);
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.NaviActivity.action", extras);
			// Both broadcasts share one Bundle instance, and each is posted from its own thread.
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", extras);
		}
    }
    
    // send order action update notify.
	public static void sendOrderActionUpdateAction(Context mContext, String order_id, int status, String todo) 
	{
		if (mContext != null) { 
			// order status
			Bundle extras = new Bundle();
			extras.putString("action", "Order_AfterGet_Action");
			extras.putString("order_id", order_id);
			extras.putString("todo", todo);
			extras.putInt("status", status);
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.NaviActivity.action", extras);
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", extras);
		}
	}

	// send driver position update notify.
	public static void sendDriverPosUpdateAction(Context mContext, double lat, double lon, double distance )
	{
		if (mContext != null) { 
			// driver position
			Bundle extras = new Bundle();
			extras.putString("action", "Driver_Pos_Update");
			extras.putDouble("lat", lat);
			extras.putDouble("lon", lon);
			extras.putDouble("distance", distance);
			// Position updates go only to the NaviActivity action.
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.NaviActivity.action", extras);
		}
	}
	
	// 在后台线程中发送广播
	public static void SendMessageNotify(final Context mContext, final String actionName, final Bundle extras)
	{
		// Each call starts a new thread, so broadcasts sent back to back have no guaranteed
		// delivery order.
		new Thread()
		{  
            public void run() 
            {  
				if (mContext != null) {
					Intent notifyIntent = new Intent();
					notifyIntent.setAction(actionName);  
					// setPackage limits delivery to receivers inside this app.
					notifyIntent.setPackage(mContext.getPackageName());
					notifyIntent.putExtras(extras); 
					mContext.sendBroadcast(notifyIntent);
				}
			}  
		}.start();
	}
	
	// 在主页面里发送JPush推送的消息
	public static void SendJPushMessageToMainActivity(Context mContext, String order_id, int status) 
	{
		if (mContext != null) {
			Bundle extras = new Bundle();
			extras.putString("action", "JPush_Message");
			extras.putString("order_id", order_id);
			extras.putInt("status", status);
			// Push messages go only to the MainActivity action.
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", extras);
		}
	}
	
	// 通知地图画线
	public static void sendRouteLineUpdateAction(Context mContext, double total_distance, int status) 
	{
		// There is no context check here; a null context is stopped later by the worker thread's
		// null test, so nothing is sent.
		try {
			final Bundle data = new Bundle();
			data.putString("action", "RouteLine_Update");
			// Receivers read the distance under the key trace_distance, not total_distance.
			data.putDouble("trace_distance", total_distance);	// 总长度
			data.putInt("status", status);
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.NaviActivity.action", data);
			SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", data);
		} catch (Exception e) {}
	}
	
}
