/*
 * Helpers for map coordinates and for finding the current process name. A null point and (0,0)
 * both count as no position, and ZeroPoint is that empty value.
 */
package com.talrivel.WQTaxi.track.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.talrivel.WQTaxi.tools.Utils;

import java.util.List;

public class CommonUtil {

	public static LatLng ZeroPoint = new LatLng(0, 0);

	// 坐标为空或为(0,0)时表示没有位置
	public static boolean isZeroPoint(LatLng point) {
		return point == null || isZeroPoint(point.latitude, point.longitude);
	}

	public static boolean isZeroPoint(double latitude, double longitude) {
		return latitude == 0 && longitude == 0;
	}

	public static LatLng LatLng(String lat, String lon) {
		// Throws NumberFormatException when either string is not a number, and
		// NullPointerException when either is null.
		return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
	}

	// 解析 "经度,纬度" 格式的坐标
	public static LatLng LngLat(String lonlat) {
		double[] d = Utils.getDoubleArray(lonlat);
		// The first number is taken as longitude and the second as latitude, so "116.4,39.9"
		// becomes LatLng(39.9, 116.4).
		return new LatLng(d[1], d[0]);
	}

	// 获取当前进程名
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null; that case and a pid with no match both return
		// null.
		if (processes == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
			// Matches on pid, since the app can run several processes under different names.
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
