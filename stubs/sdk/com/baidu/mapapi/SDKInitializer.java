// Stand-in for Baidu's map SDK: its initializer. It only keeps the application context, from which
// BitmapDescriptorFactory decodes resources; there is no key check and no native engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context given to initialize (null before it); the stand-in's own use. */
	public static Context getContext() {
		return sContext;
	}
}
