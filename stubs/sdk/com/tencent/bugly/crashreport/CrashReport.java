// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport): there is no crash-report service
// here, so initCrashReport does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	private CrashReport() {
	}

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
