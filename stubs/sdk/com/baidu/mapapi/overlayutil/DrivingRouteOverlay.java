// Stand-in for Baidu's overlayutil demo code (shipped with its map SDK): draws a driving route as a line
// through its way points with a start and an end marker. mRouteLine is protected, as the app's subclass
// (track.utils.MyDrivingRouteOverlay) needs.
package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

	protected DrivingRouteLine mRouteLine = null;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		if (mRouteLine == null || mRouteLine.getAllStep() == null) return null;
		List<LatLng> points = new ArrayList<LatLng>();
		for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (points.isEmpty()) return options;
		int color = getLineColor() != 0 ? getLineColor() : Color.argb(178, 0, 78, 255);
		options.add(new PolylineOptions().points(points).color(color));
		options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
		options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()));
		return options;
	}

	/** The start icon; none by default. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end icon; none by default. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** The line colour; 0 means the default blue. */
	public int getLineColor() {
		return 0;
	}
}
