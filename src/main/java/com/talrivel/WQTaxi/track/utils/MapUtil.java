package com.talrivel.WQTaxi.track.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talrivel.WQTaxi.R;

/**
 * 导航页地图：司机、上车点、终点的标注，司机到上车点(状态2)或到终点(状态3)的驾车路线和剩余距离
 */
public class MapUtil
{
	private static MapUtil INSTANCE = new MapUtil();

	// 主界面的定时器在没有地图时也规划路线，用它们发送剩余距离
	public static Context mContext = null;
	public static int Status = 0;
	private static RoutePlanSearch sSearch = null;

	public TextureMapView mMapView = null;
	public BaiduMap mBaiduMap = null;
	public boolean bIsFinish = false;

	private LatLng mStartPos, mEndPos, mDriverPos;
	private Marker mDriverMarker, mGuestMarker, mEndMarker;
	private RoutePlanSearch mSearch = null;
	private DrivingRouteLine mRouteLine = null;
	private MyDrivingRouteOverlay mRouteOverlay = null;

	private MapUtil()
	{
	}

	public static MapUtil getInstance()
	{
		return INSTANCE;
	}

	/** 只关心驾车路线结果的监听 */
	private static abstract class DrivingRouteListener implements OnGetRoutePlanResultListener
	{
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result)
		{
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result)
		{
		}
	}

	private static DrivingRoutePlanOption drivingOption(LatLng from, LatLng to)
	{
		return new DrivingRoutePlanOption().from(PlanNode.withLocation(from)).to(PlanNode.withLocation(to));
	}

	private static DrivingRouteLine firstLine(DrivingRouteResult result)
	{
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty())
			return null;
		return result.getRouteLines().get(0);
	}

	// 路线长度，公里，保留一位小数
	private static double lengthKm(DrivingRouteLine line)
	{
		return Math.round(line.getDistance() / 100.0) / 10.0;
	}

	/**
	 * 没有地图时规划路线（主界面定时器），把剩余距离通知导航页和主界面
	 */
	public static void SearchRoutePlan(LatLng from, LatLng to)
	{
		if (CommonUtil.isZeroPoint(from) || CommonUtil.isZeroPoint(to))
			return;
		if (sSearch == null)
		{
			sSearch = RoutePlanSearch.newInstance();
			sSearch.setOnGetRoutePlanResultListener(new DrivingRouteListener()
			{
				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result)
				{
					DrivingRouteLine line = firstLine(result);
					if (line != null)
						NotifyUtil.sendRouteLineUpdateAction(mContext, lengthKm(line), Status);
				}
			});
		}
		sSearch.drivingSearch(drivingOption(from, to));
	}

	public boolean init(Activity activity, TextureMapView mapView)
	{
		mContext = activity.getApplicationContext();
		mMapView = mapView;
		mBaiduMap = mMapView.getMap();
		bIsFinish = true;
		return true;
	}

	public void setMapStatus(LatLng point, float zoom)
	{
		if (mBaiduMap == null || CommonUtil.isZeroPoint(point))
			return;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(zoom).build()));
	}

	public void setCenter(LatLng point)
	{
		if (mBaiduMap == null || CommonUtil.isZeroPoint(point))
			return;
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	// 司机赶往上车点时以司机和上车点的中点为中心，行程中以司机和终点的中点为中心
	public void setCenter(LatLng point, int status)
	{
		LatLng other = status == 2 ? mStartPos : (status == 3 ? mEndPos : null);
		if (CommonUtil.isZeroPoint(point) || CommonUtil.isZeroPoint(other))
			setCenter(point);
		else
			setCenter(new LatLng((point.latitude + other.latitude) / 2, (point.longitude + other.longitude) / 2));
	}

	public void setStartAndEndPos(LatLng start, LatLng end)
	{
		mStartPos = start;
		mEndPos = end;
	}

	private Marker placeMarker(Marker marker, LatLng point, int icon)
	{
		if (marker != null)
		{
			marker.setPosition(point);
			return marker;
		}
		return (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(icon)));
	}

	public void setDriverPos(LatLng point)
	{
		if (mBaiduMap == null || CommonUtil.isZeroPoint(point))
			return;
		mDriverPos = point;
		mDriverMarker = placeMarker(mDriverMarker, point, R.drawable.car);
	}

	public void addGuestMarker(LatLng point)
	{
		if (mBaiduMap == null || CommonUtil.isZeroPoint(point))
			return;
		mGuestMarker = placeMarker(mGuestMarker, point, R.mipmap.icon_passenger_position);
	}

	public void addEndMarker(LatLng point)
	{
		if (mBaiduMap == null || CommonUtil.isZeroPoint(point))
			return;
		mEndMarker = placeMarker(mEndMarker, point, R.drawable.end_icon3);
	}

	/**
	 * 定时更新：移动司机标注；bRefresh时更新视野（接单后看司机，之前看客户）并重新规划路线
	 */
	public void updateStatus(LatLng driver, LatLng user, boolean bRefresh, int status)
	{
		setDriverPos(driver);
		if (bRefresh)
		{
			setCenter((status == 2 || status == 3) ? driver : user, status);
			SearchRoutePlan(true, false, status);
		}
	}

	/**
	 * 规划司机到上车点(状态2)或到终点(状态3)的驾车路线，bDraw时画在地图上，bZoom时调整视野显示整条路线，并通知剩余距离
	 */
	public void SearchRoutePlan(final boolean bDraw, final boolean bZoom, final int status)
	{
		LatLng to = status == 2 ? mStartPos : (status == 3 ? mEndPos : null);
		if (CommonUtil.isZeroPoint(mDriverPos) || CommonUtil.isZeroPoint(to))
			return;
		if (mSearch == null)
			mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new DrivingRouteListener()
		{
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result)
			{
				DrivingRouteLine line = firstLine(result);
				if (line == null)
					return;
				mRouteLine = line;
				if (bDraw)
				{
					DrawRouteLineOnMap(lengthKm(line), status);
					if (bZoom && mRouteOverlay != null)
						mRouteOverlay.zoomToSpan();
				}
				NotifyUtil.sendRouteLineUpdateAction(mContext, lengthKm(line), status);
			}
		});
		mSearch.drivingSearch(drivingOption(mDriverPos, to));
	}

	/**
	 * 把最近规划的路线画到地图上（状态2、3时），替换上一条
	 */
	public void DrawRouteLineOnMap(double traceDistance, int status)
	{
		if (mBaiduMap == null || mRouteLine == null || traceDistance < 0 || (status != 2 && status != 3))
			return;
		clearRouteOverlay();
		mRouteOverlay = new MyDrivingRouteOverlay(mBaiduMap);
		mRouteOverlay.setData(mRouteLine);
		mRouteOverlay.addToMap();
	}

	public void clearRouteOverlay()
	{
		if (mRouteOverlay != null)
		{
			mRouteOverlay.removeFromMap();
			mRouteOverlay = null;
		}
	}

	public void onResume()
	{
		if (mMapView != null)
			mMapView.onResume();
	}

	public void onPause()
	{
		if (mMapView != null)
			mMapView.onPause();
	}

	/**
	 * 页面销毁时释放地图
	 */
	public void clear()
	{
		clearRouteOverlay();
		if (mSearch != null)
			mSearch.destroy();
		mSearch = null;
		if (mBaiduMap != null)
			mBaiduMap.clear();
		if (mMapView != null)
			mMapView.onDestroy();
		mDriverMarker = mGuestMarker = mEndMarker = null;
		mStartPos = mEndPos = mDriverPos = null;
		mRouteLine = null;
		mMapView = null;
		mBaiduMap = null;
		bIsFinish = false;
	}
}
