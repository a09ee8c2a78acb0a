// Stand-in for Baidu's map SDK: describes a Polyline (points and colour).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points = new ArrayList<LatLng>();
	private int color;

	/**
	 * Fewer than two points are taken here; Baidu's PolylineOptions throws
	 * IllegalArgumentException.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(points, color);
	}
}
