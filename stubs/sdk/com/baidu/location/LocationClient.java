// Stand-in for Baidu's location SDK: the device. Once started it reports the device position to its
// listeners on the main thread, first right after start, then every scan span, until stopped. The position
// is the one a test set (setDevicePosition), else the setting baidu.location ("lat,lon", a system property),
// else the first place of the search stand-in's place list; BD-09 coordinates, radius 30 m.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	private static final float RADIUS = 30f;
	private static volatile double[] devicePosition;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) return;
			double[] position = devicePosition();
			BDLocation location = new BDLocation(position[0], position[1], RADIUS);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	/** For tests: put the device at this point (BD-09); the next reports give it. */
	public static void setDevicePosition(double latitude, double longitude) {
		devicePosition = new double[] {latitude, longitude};
	}

	private static double[] devicePosition() {
		double[] position = devicePosition;
		if (position != null) return position;
		String setting = System.getProperty("baidu.location");
		if (setting != null && !setting.trim().isEmpty()) {
			String[] parts = setting.split(",");
			return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		}
		Places.Place first = Places.all().get(0);
		return new double[] {first.latitude, first.longitude};
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) return;
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
