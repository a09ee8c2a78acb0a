// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): the notification style the app
// hands to JPushInterface (icon, flags, defaults).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
