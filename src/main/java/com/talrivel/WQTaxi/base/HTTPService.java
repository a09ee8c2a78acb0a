/*
 * Static helpers that poll the server and keep the shared CurrentTask, CurrentLocation and
 * LastLocation state up to date. UploadUserPosition posts the user's position and gets back an
 * order list, which processMyOrders parses. getCurrentOrder and GetTaskOrder fetch a single order,
 * which AfterGetOneOrder merges into CurrentTask.CurOrder. Both paths end in UpdateCurrentTask,
 * which derives positions and timestamps from CurOrder. They then broadcast the change through
 * NotifyUtil. Every request is skipped silently when NetUtil.isConnected is false or no uid is
 * available.
 */
package com.talrivel.WQTaxi.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.talrivel.WQTaxi.bean.MapInfoBean;
import com.talrivel.WQTaxi.bean.OneOrderBean;
import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.http.HttpRequestGetCurrentOrder;
import com.talrivel.WQTaxi.http.HttpRequestGetTask;
import com.talrivel.WQTaxi.http.HttpRequestUpUserPostion;
import com.talrivel.WQTaxi.tools.ActivityUtils;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.Utils;
import com.talrivel.WQTaxi.track.model.CurrentLocation;
import com.talrivel.WQTaxi.track.model.CurrentTask;
import com.talrivel.WQTaxi.track.model.LastLocation;
import com.talrivel.WQTaxi.track.utils.CommonUtil;
import com.talrivel.WQTaxi.track.utils.NetUtil;
import com.talrivel.WQTaxi.track.utils.NotifyUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class HTTPService {
	public static List<String> MyOrderIds=new ArrayList<String>();
	
	/* 说明：
	 * 获取当前的订单数据，更新到 CurrentTask 
	 */
	public static void getCurrentOrder(final Context mContext){
		
		try {
			if (!NetUtil.isConnected) {
				return;
			}
			
			String uid =  DDHCApplication.getUid();
			if(Utils.isEmpty(uid))
			{
				return;
			}
			
			HttpRequestGetCurrentOrder hr=new HttpRequestGetCurrentOrder();
			hr.uid = uid;
			// When there is no current order, the request carries an empty id and 0.
			hr.curs= (CurrentTask.CurOrder==null)?"":CurrentTask.CurOrder.order_id;
			hr.did = (CurrentTask.CurOrder==null)?0:CurrentTask.CurOrder.did;
			
			// Called after every field is set, because it builds the request parameters from them.
			hr.genParams();		//生成请求参数
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(hr.getFuncName(), hr, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					
					AfterGetOneOrder(mContext,t) ;
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(mContext,strMsg,Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Utils.Log("GetOneOrder",  e);
		}		
	}
	
	/*说明：
	 * 上报用户位置，返回的订单列表数据由 processMyOrders 解析。
	 * 与 getCurrentOrder 的区别是：
	 * processMyOrders 解析的是订单列表数据，
	 * 而 getCurrentOrder 返回的数据里只包含一个订单数据。
	 */
	public static void UploadUserPosition(final Context mContext){
		try {
			// 如果 start_lat、start_lon 是 0, 从缓存里取一个值。
			if (CommonUtil.isZeroPoint(CurrentTask.start_lat, CurrentTask.start_lon)) {
				String lat = CacheUtils.getUserLat(mContext);
				String lon = CacheUtils.getUserLon(mContext);
				CurrentTask.start_lat = Double.parseDouble(lat);
				CurrentTask.start_lon = Double.parseDouble(lon);
			}

			// The network check comes after the fallback, so the start point is restored even
			// while offline.
			if (!NetUtil.isConnected) {
				return;
			}

			String uid =  DDHCApplication.getUid();
			// Reading the device id can re-run push registration if the id is still empty.
			String device_id = DDHCApplication.getDeviceId_2();
			if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(device_id))
			{
				return;
			}

			HttpRequestUpUserPostion hr=new HttpRequestUpUserPostion();
			hr.uid = uid;
			hr.device_id = device_id;
			hr.lat = CurrentLocation.latitude;
			hr.lon = CurrentLocation.longitude;

			hr.start_lat = CurrentTask.start_lat;
			hr.start_lon = CurrentTask.start_lon;
			hr.car_type = CurrentTask.car_type;
			hr.pro_type = CurrentTask.pro_type;
			hr.distance = 20;
			hr.ver=DDHCApplication.appVersion;
			// Tells the server which order the client currently holds, or sends an empty string if
			// it holds none.
			hr.curs= (CurrentTask.CurOrder==null)?"":CurrentTask.CurOrder.order_id;
			hr.genParams();		//生成请求参数

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(hr.getFuncName(), hr, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					
					// The reply is parsed before super.onSuccess runs.
					processMyOrders(mContext,t);
					
					super.onSuccess(t);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A null message from the library is replaced with a fixed fallback text.
					String s=((strMsg==null)?"数据拉取失败":strMsg);
					Toast.makeText(mContext,s,Toast.LENGTH_SHORT).show();
				}
			});
			
		} catch (Exception ee) {
			Utils.Log("UploadUserPosition",  ee);
		}			
	}
	
	//处理 Mylist ，这里订单取值，还可以使用此函数 解析
	public static void processMyOrders(Context mContext,Object t){
		
		try {
			//　检查是否已经登录
			String uid =  DDHCApplication.getUid();
			if(Utils.isEmpty(uid)){
				return;
			}

			Gson gson=new Gson();
			// An empty body gives a null result, so result.code throws, and the catch shows the
			// failure toast.
			MapInfoBean result=gson.fromJson((String)t, MapInfoBean.class);						
			if (result.code==200) {
				// The old lists are cleared before the fields are pointed at the new ones. If
				// data.orders is null, size() throws after cars and orders have already been
				// replaced.
				if (CurrentTask.cars != null){
					CurrentTask.cars.clear();
				}
				if (CurrentTask.orders != null){
					CurrentTask.orders.clear();
				}
				CurrentTask.cars=result.data.cars;
				CurrentTask.orders=result.data.orders;
				
				String order_id="0";
				int status = -1;
				// Only the first order of the list becomes CurOrder. An empty list clears it and
				// broadcasts id "0" with status -1.
				if(CurrentTask.orders.size()>0){
					CurrentTask.CurOrder=CurrentTask.orders.get(0);
					order_id=CurrentTask.CurOrder.order_id;
					status = CurrentTask.CurOrder.status;
				}else{
					CurrentTask.CurOrder=null;
				}
				UpdateCurrentTask();	//更新 CurrentTask
				//发送订单更新消息广播
				NotifyUtil.sendOrderStatusUpdateAction(mContext,order_id,status);		
			}	
			else{
				// Non-200 codes are handled as follows. 400 is silent. 202 shows no toast. 401
				// shows a non-empty message and forces a re-login. Any other code shows its
				// non-empty message.
				if(result.code!=400){
					String msg=result.message;
					if(result.code!=202 && msg!=null && !msg.equals("")){
						Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
					}
					if(result.code==401){				
						ActivityUtils.ReLogin(mContext);
					}
				}
			}				
		} 
		catch (Exception e) {
			// The context is checked because processMyOrders is public and can be called directly
			// with null.
			if(mContext!=null){
				Toast.makeText(mContext,"位置上报失败",Toast.LENGTH_SHORT).show();
			}
			Utils.Log("UploadDriverPosition",  e);
		}

		
	}
	
	//获取自己的任务单
	public static void GetTaskOrder(final Context mContext,String order_id,String action){
		
		try {
			if (!NetUtil.isConnected) {
				return;
			}
			
			String uid =  DDHCApplication.getUid();
			// Both a logged-in uid and an order id are required. The action string is sent as
			// given, and the reply goes through AfterGetOneOrder.
			if(Utils.isEmpty(uid) || Utils.isEmpty(order_id))
			{
				return;
			}
			
			HttpRequestGetTask hr=new HttpRequestGetTask();
			hr.uid = uid;
			hr.order_id = order_id;
			hr.action = action;
			hr.curs= (CurrentTask.CurOrder==null)?"":CurrentTask.CurOrder.order_id;
			hr.did = (CurrentTask.CurOrder==null)?0:CurrentTask.CurOrder.did;			
			hr.genParams();		//生成请求参数
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(hr.getFuncName(), hr, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					
					AfterGetOneOrder(mContext,t) ;
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(mContext,strMsg,Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Utils.Log("GetOneOrder",  e);
		}		
	}
	
	/**
	 *  In : CurrentTask.CurOrder 当前执行的订单内容
	 *  此函数更新 CurrentTask 中的数据
	 */
	public static void UpdateCurrentTask(){
		// With an order, positions come from the driver coordinates and the start and end strings.
		// The previous current time then moves into LastLocation. Without an order, every position
		// becomes ZeroPoint and both times become 0.
		if(CurrentTask.CurOrder!=null){
			CurrentTask.DriverPos=new LatLng(CurrentTask.CurOrder.driver_lat,CurrentTask.CurOrder.driver_lon);
			CurrentTask.StartPos=CommonUtil.LngLat(CurrentTask.CurOrder.lonlat_start);
			CurrentTask.EndPos=CommonUtil.LngLat(CurrentTask.CurOrder.lonlat_end);	
			CurrentTask.total_distance = CurrentTask.CurOrder.total_distance;		
			LastLocation.locTime=CurrentLocation.locTime;
			CurrentLocation.locTime=CurrentTask.CurOrder.driver_updatetime;
			// Example: on the first update LastLocation.locTime is 0. If driver_updatetime is
			// 1000, LastLocation.locTime becomes 995.
			if(LastLocation.locTime==0){	//没有上次时间时，取当前时间前5秒
				LastLocation.locTime=CurrentLocation.locTime-5;
			}
		} 
		else{
			CurrentTask.DriverPos=CommonUtil.ZeroPoint;
			CurrentTask.StartPos=CommonUtil.ZeroPoint;
			CurrentTask.EndPos=CommonUtil.ZeroPoint;
			CurrentTask.total_distance = 0;		
			CurrentLocation.locTime=0;
			LastLocation.locTime=0;
		}
	}
	
	/*  In：
	 *      Object t 包含 OneOrderBean 订单数据
	 *  订单数据决定发送的消息，因此此函数必须在收到订单内容的地方调用。
	 */
	public static void AfterGetOneOrder(Context mContext,Object t) {
		try {
			String uid =  DDHCApplication.getUid();
			if(Utils.isEmpty(uid)){
				return;
			}
			Gson gson = new Gson();
			OneOrderBean result = gson.fromJson((String)t, 
					OneOrderBean.class);						
			// Replies with any code other than 200 change nothing and send no broadcast.
			if (result.code == 200) {
				OrderData order = result.data;
				if(order!=null && !Utils.isEmpty(order.order_id)){		//订单可能为空
					// If the reply is for the order already held, selected fields are merged into
					// it. Otherwise the received order replaces CurOrder wholesale.
					if(CurrentTask.CurOrder!=null && order.order_id.equals(CurrentTask.CurOrder.order_id)){
						CurrentTask.CurOrder.status = order.status;	//更新状态
						CurrentTask.CurOrder.start_time = order.start_time;	//更新开始时间
						CurrentTask.CurOrder.order_amount_total = order.order_amount_total;
						// Driver identity is copied only once, when the local order has no driver
						// (did ≤ 0) and the server reports one.
						if(CurrentTask.CurOrder.did<=0 && order.did>0){ // 分配司机成功
							CurrentTask.CurOrder.did = order.did;
							CurrentTask.CurOrder.driver_name = order.driver_name;
							CurrentTask.CurOrder.driver_pic = order.driver_pic;
							CurrentTask.CurOrder.car_code = order.car_code;
							CurrentTask.CurOrder.mobile = order.mobile;
							CurrentTask.CurOrder.gradevalue = order.gradevalue;
							CurrentTask.CurOrder.grade = order.grade;
							CurrentTask.CurOrder.count = order.count;
						}
						// While the order has a driver, position, distance, price and car type are
						// refreshed on every reply.
						if(order.did>0){
							CurrentTask.CurOrder.driver_lat = order.driver_lat;
							CurrentTask.CurOrder.driver_lon = order.driver_lon;			
							CurrentTask.CurOrder.driver_updatetime = order.driver_updatetime;
							CurrentTask.CurOrder.total_distance = order.total_distance;
							CurrentTask.CurOrder.totalprice = order.totalprice;
							CurrentTask.CurOrder.car_type = order.car_type;
							CurrentTask.CurOrder.cartype = order.cartype;
						}
						// For example, status 4 copies these payment and timing fields. Status 5
						// also copies content below.
						if(order.status>3 || order.pro_type==1){
							CurrentTask.CurOrder.pay_status = order.pay_status;	//更新支付状态
							CurrentTask.CurOrder.reach_time = order.reach_time;
							CurrentTask.CurOrder.recive_time = order.recive_time;
							CurrentTask.CurOrder.pay_name = order.pay_name;
							CurrentTask.CurOrder.end_time = order.end_time;
						}
						if(order.status>4){
							CurrentTask.CurOrder.content = order.content;
						}
					}else{
						//更新 CurrentTask 中的订单详细数据
						CurrentTask.CurOrder = order;			
					}
					
					//发送订单更新消息广播
					if(!Utils.isEmpty(order.action)){
						if(order.action.equals("curorder"))
							NotifyUtil.sendOrderStatusUpdateAction(mContext,order.order_id,order.status);
						else
							NotifyUtil.sendOrderActionUpdateAction(mContext,order.order_id,order.status,order.action);
					}else{
						NotifyUtil.sendOrderStatusUpdateAction(mContext,order.order_id,order.status);
					}
					

				}
				else{
					// A missing order or empty order id clears the task and broadcasts the same
					// "0"/-1 as an empty list does in processMyOrders.
					CurrentTask.CurOrder = null;
					NotifyUtil.sendOrderStatusUpdateAction(mContext,"0",-1);
				}
				UpdateCurrentTask();

				//发送位置数据更新消息广播
				NotifyUtil.sendDriverPosUpdateAction(mContext,CurrentTask.DriverPos.latitude,CurrentTask.DriverPos.longitude,CurrentTask.total_distance);
				
			}				
		} catch (Exception e) {
			// Logs the raw response for diagnosis; the cast assumes it is a String.
			Log.e("AfterTakeOrder", (String)t);
			Utils.Log("AfterGetOneOrder", e);
		}		
	}
}
