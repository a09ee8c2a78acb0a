/*
 * Turns kilometre values into short display labels and measures the great-circle distance between
 * two coordinates. calculationDistance picks a label, formatDistance splits that label into a
 * number and a unit, and the getDistance pair applies the haversine formula with EARTH_RADIUS
 * through rad, returning metres.
 */
package com.talrivel.WQTaxi.tools;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtils {
	
	/**
	 * The input is read as kilometres. Below 1 it is scaled to metres and snapped to a coarse
	 * bucket, so 0.35 becomes 350 and then "400米". From 1 up it keeps one decimal, so 12.34 gives
	 * "12.3公里".
	 */
	public static String calculationDistance(double distance) {
		String dist = "";
		if (distance < 1) {
			distance *= 1000;
			if (distance <= 10)
				dist = "10米";
			else if (distance > 10 && distance <= 20)
				dist = "20米";
			else if (distance > 20 && distance < 40)
				dist = "30米";
			else if (distance >= 40 && distance <= 100)
				dist = "40-100米";
			else if (distance > 100 && distance <= 150)
				dist = "150米";
			else if (distance > 150 && distance <= 200)
				dist = "200米";
			else if (distance > 200 && distance <= 300)
				dist = "300米";
			else if (distance > 300 && distance <= 400)
				dist = "400米";
			else if (distance > 400 && distance <= 500)
				dist = "500米";
			else if (distance > 500 && distance <= 600)
				dist = "600米";
			else if (distance > 600 && distance <= 700)
				dist = "700米";
			else if (distance > 700 && distance <= 800)
				dist = "800米";
			else if (distance > 800 && distance <= 900)
				dist = "900米";
			else if (distance > 900 && distance < 1000)
				dist = "1公里";
			else dist = "10米";
		}
		else {
			 // String.format uses the default locale, so the decimal separator follows the device
			 // setting.
			 dist = String.format("%.1f", distance);
			 dist = dist + "公里";
		}
		return dist;
	}

	// 该方法封装了距离格式化的细节
	public static Dist formatDistance(double distance){
		String dist = DistanceUtils.calculationDistance(distance);
		String dw = "公里";
		// "公里" contains no "米", so finding "米" marks a metre label. For example, 0.35 yields
		// ("400", "米") and the bucket "40-100米" yields ("40-100", "米").
		if (dist.indexOf("米") >= 0){
			dw = "米";
		}
		dist = dist.replace("公里", "").replace("米", "");
		return new Dist(dist,dw);
	}

	public static class Dist{
		public Dist(String dist,String dw){
			this.dist = dist;
			this.dw = dw;
		}
		public String dist;
		public String dw;
	}


	public static double getDistance(LatLng latLng1, LatLng latLng2) {
		return getDistance(latLng1.longitude, latLng1.latitude,
				latLng2.longitude, latLng2.latitude);

	}

	// 计算两经纬度之间的球面距离（米）
	public static double getDistance(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		double Lat1 = DistanceUtils.rad(latitude1);
		double Lat2 = DistanceUtils.rad(latitude2);
		double a = Lat1 - Lat2;
		double b = DistanceUtils.rad(longitude1) - DistanceUtils.rad(longitude2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2D), 2D)
				+ Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2D), 2D)));
		s *= EARTH_RADIUS;
		// Keeps four decimal places: Math.round gives a whole count of ten-thousandths, and
		// dividing by 10000D turns that back into metres.
		s = Math.round(s * 10000D) / 10000D;
		return s;
	}
	private static double rad(double d) {
		return (d * Math.PI) / 180D;
	}

	private static final double EARTH_RADIUS = 6378137.0;

}
