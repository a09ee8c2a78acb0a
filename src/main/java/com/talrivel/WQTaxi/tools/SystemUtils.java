/*
 * Android system queries: whether a named process is running, and cancelling a push notification
 * when the app's own task is in front. isAppAlive scans running processes by exact name.
 * cancleNotification reads the notification id from the push extras bundle and cancels that
 * notification only in the foreground case.
 */
package com.talrivel.WQTaxi.tools;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

/**
 * 系统相关工具类
 */
public class SystemUtils {
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		// Returns true on the first process whose name equals packageName exactly, so a process
		// whose name carries a suffix such as ":remote" does not match.
		for (int i = 0; i < processInfos.size(); i++) {
			if (processInfos.get(i).processName.equals(packageName)) {
				Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
				return true;
			}
		}
		Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
		return false;
	}
	
	
	public static void cancleNotification(Context context,Bundle bundle){
		// Cancel the notification if this app's task is on top
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first entry, the task most recently in front, is checked; the limit of 20 only
		// bounds the size of the list.
		List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);
		ComponentName topActivity;
		if (task_info != null && task_info.size() > 0) {
			topActivity = task_info.get(0).topActivity;

			System.out.println("topActivity.getPackageName()=" + topActivity.getPackageName()
					+ " -------- context.getPackageName()=" + context.getPackageName());
			if (context.getPackageName().equals(topActivity.getPackageName())) {

				NotificationManager notiManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				System.out.println("notificationId=" + notificationId);
				// An id of -1 is skipped; any other value, including 0, is passed to cancel.
				if (notificationId != -1) {
					System.out.println("notificationId=" + notificationId);
					notiManager.cancel(notificationId);
				}
			}
		}
	}
}
