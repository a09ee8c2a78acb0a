/*
 * Baidu map driving-route overlay that draws the route in a green shade with blank start and end
 * markers. It also tests whether a point lies near the route by flattening the route's steps into
 * one waypoint list.
 */
package com.talrivel.WQTaxi.track.utils;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.talrivel.WQTaxi.R;
import com.talrivel.WQTaxi.tools.DistanceUtils;

import java.util.ArrayList;
import java.util.List;

class MyDrivingRouteOverlay extends DrivingRouteOverlay 
{
	public MyDrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public int getLineColor() 
	{
		return Color.argb(230, 0, 186, 31);
	}

	@Override
	public BitmapDescriptor getStartMarker() 
	{
		return BitmapDescriptorFactory.fromResource(R.drawable.empty);
	}

	@Override
	public BitmapDescriptor getTerminalMarker() 
	{
		return BitmapDescriptorFactory.fromResource(R.drawable.empty);
	}
	
	public boolean checkInLines(DrivingRouteLine line, LatLng point) 
	{
		return true;
	}

	// 判断点是否在当前路线附近
	public boolean checkInLines(LatLng point) 
	{
		// A null point, a route with no steps, or any exception while reading the route gives
		// false.
		if (point == null) return false;
		try {
			if (mRouteLine.getAllStep() != null && mRouteLine.getAllStep().size() > 0) 
			{
				 List<DrivingRouteLine.DrivingStep> stepList = mRouteLine.getAllStep();
				 int size = stepList.size();
				 List<LatLng> linePoints = new ArrayList<LatLng>();
				 // Every step except the last drops its final waypoint, so only the last step adds
				 // its end point.
				 for (int i = 0; i < size; i++) {
					 if (i==size-1) {
						 linePoints.addAll(stepList.get(i).getWayPoints());  //为了保证将线贴紧起点与终点，
					 }else {
						 linePoints.addAll(stepList.get(i).getWayPoints().subList(0, stepList.get(i).getWayPoints().size()-1));
					 }
				 }
				 // If the flattened list is empty, get(0) throws and the catch turns that into
				 // false.
				 LatLng start = linePoints.get(0);	// 起点
				 for (int i = 0; i < linePoints.size(); i++) 
	             {
	            	 LatLng point1 = linePoints.get(i);
	            	 double A = DistanceUtils.getDistance(point.longitude, point.latitude, point1.longitude, point1.latitude);
	            	 // A is the point's distance to this waypoint; below 0.2 in DistanceUtils'
	            	 // units, the point counts as near straight away.
	            	 if (A < 0.2) {
						linePoints.clear();
						return true;
					 }
	            	 double dis = DistanceUtils.getDistance(start.longitude, start.latitude, point1.longitude, point1.latitude);
	            	 double B = DistanceUtils.getDistance(start.longitude, start.latitude, point.longitude, point.latitude);
	            	 // Detour test: the point is near when going from start to point and then to
	            	 // the waypoint is less than a fifth longer than going from start to the
	            	 // waypoint. For example, dis 10, B 6 and A 5 give 5+6-10 = 1 < 2, so the
	            	 // result is true.
	            	 if (A+B-dis < dis/5) {
						linePoints.clear();
						return true;
					 }
	             }
	             linePoints.clear();
			}
		} catch (Exception e) {}
		return false;
	}

}
