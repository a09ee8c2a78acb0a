/*
 * Static snapshot of an earlier CurrentLocation fix, taken by CopyLocation; calling it after
 * CurrentLocation changes replaces the earlier values.
 */
package com.talrivel.WQTaxi.track.model;

import com.baidu.mapapi.model.LatLng;

public class LastLocation 
{
	public static long locTime = 0;// 定位时间-时间戳
	public static double latitude;// 纬度
	public static double longitude;// 经度
	public static LatLng latlng;// 纬度和经度对象
    
    /**
     * latlng is copied as a reference, so both classes hold the same LatLng object.
     */
    public static void CopyLocation()
    {
    	locTime = CurrentLocation.locTime;
    	latitude = CurrentLocation.latitude;
    	longitude = CurrentLocation.longitude;
    	latlng = CurrentLocation.latlng;
    }
}
