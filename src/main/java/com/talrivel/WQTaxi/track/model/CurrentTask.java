/*
 * Static, process-wide state for the order in progress: its endpoints and addresses, the service
 * and car type, a list of active orders and a list of nearby drivers. Callers set the fields
 * directly, and clear() resets the order-specific part between trips.
 */
package com.talrivel.WQTaxi.track.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talrivel.WQTaxi.bean.DirverInfoBean;
import com.talrivel.WQTaxi.bean.OrderData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class CurrentTask
{
	public static long locTime = 0;// 定位时间-时间戳
	public static OrderData CurOrder;		// 在途订单
	public static ReverseGeoCodeResult.AddressComponent addressComponent;
	public static String addr_start = "";
	public static String addr_end = "";
	public static LatLng StartPos = null;
	public static LatLng EndPos = null;
	public static LatLng DriverPos = null;
	public static int pro_type;	// 服务类型
	public static int car_type;	// 车型
	
	public static double start_lat;
	public static double start_lon;
	public static double end_lat;
	public static double end_lon;
	public static double total_distance = 0.0;
	public static String address = "";//	详细地址
	public static String city = "";//	简单地址
	
	public static List<OrderData> orders = new ArrayList<OrderData>();	   // 所有在途订单
	public static List<DirverInfoBean> cars = new ArrayList<DirverInfoBean>(); // 附近司机
	
	/**
	 * Returns true only when a current order exists and its user_name equals one of two fixed
	 * values; having no order, an empty name or any other name gives false.
	 */
	public static boolean isDebug()
	{
		if (CurOrder != null && !TextUtils.isEmpty(CurOrder.user_name)
				&& (CurOrder.user_name.equals("13800000001") 
					|| CurOrder.user_name.equals("13800000002")))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Resets the order fields and empties both lists in place, so references to them held
	 * elsewhere also see empty lists. locTime, addressComponent, address, city and total_distance
	 * keep their values.
	 */
	public static void clear()
	{
		try {
			CurOrder = null;
			StartPos = null;
			EndPos = null;
			DriverPos = null;
			pro_type = 0;
			car_type = 0;
			start_lat = 0;
			start_lon = 0;
			end_lat = 0;
			end_lon = 0;
			addr_start = "";
			addr_end = "";
			if (orders != null) {
				orders.clear();
			}
			if (cars != null) {
				cars.clear();
			}
		} catch (Exception e) {}
	}
	
}
