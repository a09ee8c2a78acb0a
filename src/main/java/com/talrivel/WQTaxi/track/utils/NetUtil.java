/*
 * Checks connectivity through ConnectivityManager and stores the latest result in the static
 * isConnected flag, which starts as true before any check runs.
 */
package com.talrivel.WQTaxi.track.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	public static boolean isConnected = true;
	
	/**
	 * Needs an active network that is both connected and available; any exception, such as one
	 * from a null context, falls through and sets isConnected to false.
	 */
	public static boolean isActiveNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.isAvailable())
			{
				isConnected = true;
				return true;
			}
		} catch (Exception e) {
		}
		
		isConnected = false;
		return false;
	}
	
	// 检查WIFI或移动网络是否已连接
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager con = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // 没有该网络的设备上为null
		// Wi-Fi is checked first and mobile second. A link that is still connecting counts as up,
		// and unlike the method above, exceptions propagate to the caller.
		boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		if (wifi) {
			isConnected = true;
			return wifi;
		}
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		if (wifi) {
			isConnected = true;
			return wifi;
		}
		isConnected = false;
		return isConnected;
    }

}
