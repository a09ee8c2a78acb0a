// Stand-in for Baidu's map SDK: makes map icons by decoding the app's resources with BitmapFactory,
// through the context given to SDKInitializer.initialize (null before it, or when the resource is no bitmap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		Context context = SDKInitializer.getContext();
		if (context == null) return null;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}
}
