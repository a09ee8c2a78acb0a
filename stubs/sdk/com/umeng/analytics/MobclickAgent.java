// Stand-in for Umeng Analytics' MobclickAgent (com.umeng.analytics): there is no analytics service here, so the
// session calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
