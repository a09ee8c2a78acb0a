// Stand-in for Baidu's search SDK: driving route planning without Baidu's servers. The route is one step
// whose way points run straight from the start to the end, its distance the real distance between them.
// The result reaches the listener on the main thread, posted (never inside the call).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (option == null || option.from == null || option.to == null
				|| option.from.location == null || option.to.location == null)
			throw new IllegalArgumentException("option, from and to can not be null");
		LatLng from = option.from.location, to = option.to.location;
		DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(Arrays.asList(from, to));
		DrivingRouteLine line = new DrivingRouteLine(Collections.singletonList(step),
				(int) Math.round(Places.distance(from, to)));
		final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(line));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	/** No more results reach the listener. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
