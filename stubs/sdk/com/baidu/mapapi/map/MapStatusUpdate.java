// Stand-in for Baidu's map SDK: a change of the map's status, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	/** The status after this update, on a map view of the given size in pixels. */
	MapStatus apply(MapStatus current, int width, int height) {
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
		if (bounds != null) {
			double east = Projection.worldX(bounds.northeast.longitude), west = Projection.worldX(bounds.southwest.longitude);
			double north = Projection.worldY(bounds.northeast.latitude), south = Projection.worldY(bounds.southwest.latitude);
			newTarget = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((east + west) / 2));
			if (width > 0 && height > 0 && (east > west || south > north)) {
				double fit = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
				newZoom = (float) Math.max(3, Math.min(21, Math.log(fit) / Math.log(2)));
			}
		}
		return new MapStatus(newTarget, newZoom);
	}
}
