/*
 * Process-wide store for the latest position fix, held in static fields that any class may read or
 * write; LastLocation copies from it.
 */
package com.talrivel.WQTaxi.track.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class CurrentLocation
{
	public static long locTime = 0;// 定位时间-时间戳
	public static double latitude;// 纬度
	public static double longitude;// 经度
	public static LatLng latlng = null;// 纬度和经度对象
	public static ReverseGeoCodeResult.AddressComponent addressComponent;
	public static String address = "";// 详细地址
	public static String city = "";
}
