// Stand-in for Baidu's search SDK: a place of interest (reverse geocoding lists those around a point).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public LatLng location;
}
