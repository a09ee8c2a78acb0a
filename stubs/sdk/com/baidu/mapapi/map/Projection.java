// Stand-in for Baidu's map SDK: converts between points on the earth and pixels of the map view,
// with a Web-Mercator projection (256 * 2^zoom pixels around the world) whose map-status target
// sits at the view's centre (width / 2, height / 2).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final double centerX, centerY, scale;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.centerX = worldX(status.target.longitude);
		this.centerY = worldY(status.target.latitude);
		this.scale = Math.pow(2, status.zoom);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		double x = (worldX(latLng.longitude) - centerX) * scale + width / 2;
		double y = (worldY(latLng.latitude) - centerY) * scale + height / 2;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = centerX + (point.x - width / 2) / scale;
		double y = centerY + (point.y - height / 2) / scale;
		return new LatLng(latitude(y), longitude(x));
	}

	// Web-Mercator coordinates at zoom 0: the world is 256 x 256 pixels, y grows southwards.
	static double worldX(double longitude) {
		return (longitude + 180) / 360 * 256;
	}

	static double worldY(double latitude) {
		double phi = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * 256;
	}

	static double longitude(double worldX) {
		return worldX / 256 * 360 - 180;
	}

	static double latitude(double worldY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / 256))));
	}
}
