/*
 * Runs the user's home screen: a Baidu map where the user picks start and end points, sees a
 * driving route with a fare estimate for the chosen service (truck, express or driving), and
 * follows an active order. A finished map drag is reverse geocoded into the start or end field.
 * That replans the route, which sets the distance and re-renders the estimate row. A 5-second
 * timer and the location client keep positions fresh. Broadcasts, child-screen results and
 * HTTPService callbacks feed orders into UpdateOrderOnMap and showOrderStatusMsg, which switch the
 * bottom panels and lock the inputs. Fare tables and status texts live in static maps filled by
 * getConfig and initConfig, shared with other screens through CurrentTask and the static getters.
 */
package com.talrivel.WQTaxi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.base.HTTPService;
import com.talrivel.WQTaxi.bean.ConfigBean;
import com.talrivel.WQTaxi.bean.DirverInfoBean;
import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.bean.TypeDataBean;
import com.talrivel.WQTaxi.http.HttpRequestGetUserInfo;
import com.talrivel.WQTaxi.http.HttpRequestSureExpressReach;
import com.talrivel.WQTaxi.http.HttpResultDriverPosition;
import com.talrivel.WQTaxi.http.HttpResultGetUserInfo;
import com.talrivel.WQTaxi.tools.ActivityUtils;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.DialogUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.talrivel.WQTaxi.tools.MediaUtils;
import com.talrivel.WQTaxi.tools.Utils;
import com.talrivel.WQTaxi.track.model.CurrentLocation;
import com.talrivel.WQTaxi.track.model.CurrentTask;
import com.talrivel.WQTaxi.track.utils.CommonUtil;
import com.talrivel.WQTaxi.track.utils.MapUtil;
import com.talrivel.WQTaxi.views.CircularImage;
import com.talrivel.WQTaxi.views.SelectPicPopupWindow;
import com.talrivel.WQTaxi.wxapi.WXPayUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 百度地图主页面
 */
public class MainActivity extends BaseActivity {

	/**
	 * Set in initView. It is static so HTTPService calls, the timer handler and the static config
	 * parser can reach the live screen for callbacks and toasts. It is null until the first
	 * initView runs.
	 */
	public static MainActivity Instance; // 当前界面运行的实例
	/**
	 * Checked when the matching tab is tapped in processClick; a false value shows a toast and
	 * keeps the current service. Of the three flags, only ALLOW_Driving is overwritten by
	 * processConfigData from the server configuration.
	 */
	public static boolean ALLOW_Truck = true; // 允许下零担订单？
	public static boolean ALLOW_Express = true; // 允许下快递订单？
	public static boolean ALLOW_Driving = false; // 允许代驾订单？

	private Activity mContext = MainActivity.this;

	// 定位相关
	public LocationClient mLocationClient = null;
	/**
	 * Receives the fixes from the location client started in locationMethod; MyLocationListener
	 * shows each fix on the map and writes it to the cache and CurrentLocation.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	public MapView mMapView;

	/**
	 * Cleared by the first fix, so only that fix recenters the map; later fixes move the location
	 * dot without panning.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	public BaiduMap mBaiduMap;

	public RoutePlanSearch mRoutePlanSearch = null;

	public FragmentManager frmanager;
	public FragmentTransaction transaction;

	/**
	 * Map center from the latest finished drag, computed from the map view's center pixel in
	 * onMapStatusChangeFinish before reverse geocoding.
	 */
	private LatLng latLng; // 中心点LonLat
	private GeoCoder mSearch;
	/**
	 * Start and end coordinates stay 0.0 until chosen. DrawMapRoteLine treats a zero point as
	 * unset and skips planning, and gotoOrder requires positive values before it opens booking.
	 */
	public Double latitude_end = 0.0;
	public Double longitude_end = 0.0;
	public String addr_end = "";
	public String addr_start = "";
	public Double latitude_start = 0.0;
	public Double longitude_start = 0.0;

	/**
	 * Decides which field a finished map drag fills: true writes the start address, false the end.
	 * The start and end buttons in processClick set it before the picker opens.
	 */
	private boolean isSelectStartAddr = true; // 当前选择起始地址还是目的地址
	/**
	 * Set after an address comes back from the picker and the map is animated there. The next
	 * reverse-geocode result for the active field is then discarded once and the flag cleared, so
	 * the animated move does not overwrite the picked address text.
	 */
	private boolean isGoToWhere = false; // 选择地址后，跳过下一次地图中心反查

	private OverlayOptions option;
	private TextView btn_send_order;
	private PopupWindow popupWindow;
	private TextView tv_use_truck;
	private TextView tv_use_express;
	private TextView tv_use_driving;
	private Button logout;

	/**
	 * Shared by the delivery confirmation and PricingModeDialog. A non-null value blocks a second
	 * confirmation, so every close path has to set it back to null.
	 */
	private Dialog mDialog; // 确认窗口
	/**
	 * Fare-detail dialog from showPriceDetail. While it is non-null no other breakdown opens, and
	 * each button, cancel and key handler resets it to null.
	 */
	private Dialog mPayDialog; // 付款窗口

	/**
	 * Order last applied by UpdateOrderOnMap; null means no order, which UpdateOrderData turns
	 * into status -3.
	 */
	private OrderData curOrder = null;

	/**
	 * Gates getUserAddress. Login clears it while the login screen is up; onResume, onRestart and
	 * a 1111 result set it again.
	 */
	private boolean isAppReady = false; // 程序是否初始化完成
	/**
	 * False while the screen is paused. UpdateDirverOnMap skips work and the orders shortcut
	 * ignores taps while it is false.
	 */
	private boolean isActive = false; // 界面是否可见

	private int screenWidth = 100;

	/**
	 * Remaining route distance in km from the RouteLine_Update broadcast; showOrderStatusMsg puts
	 * it into the status text for statuses 2 and 3 when it is positive.
	 */
	public double trace_distance = 0.0;
	
	/**
	 * Fee types per service: the outer key is TRUCK, EXPRESS or DRIVING and the inner key is
	 * type_id. getConfig empties and recreates the inner maps before each request and
	 * processConfigData fills them, so lookups made while a request is in flight see empty maps.
	 */
	public static HashMap<String, HashMap<Integer, TypeDataBean>> FeeTypes = new HashMap<String, HashMap<Integer, TypeDataBean>>();
	/**
	 * Display names per service in the order the server sent them. CarTypeChoose shows these as
	 * dialog items and maps the picked name back to a FeeTypes entry.
	 */
	public static HashMap<String, ArrayList<String>> LocalList = new HashMap<String, ArrayList<String>>();
	/**
	 * Status-text table for the current order's service, replaced from StatusCodes whenever an
	 * order is shown; it stays empty until an order or a push arrives.
	 */
	public static Hashtable<Integer, String> StatusCode = new Hashtable<Integer, String>(); // 订单不同阶段描述
	/**
	 * Filled by initConfig. The key is pro_type (0 truck, 1 express, 2 driving, the values
	 * GetTaskType returns) and the inner table maps an order status to its message.
	 */
	public static Hashtable<Integer, Hashtable<Integer, String>> StatusCodes = new Hashtable<Integer, Hashtable<Integer, String>>(); // 不同类型业务订单不同阶段描述
	public static Hashtable<Integer, Hashtable<Integer, String>> TitleCodes = new Hashtable<Integer, Hashtable<Integer, String>>(); // 订单不同阶段标题
	public static Hashtable<Integer, Hashtable<Integer, String>> TitleMsgs = new Hashtable<Integer, Hashtable<Integer, String>>(); // 订单不同阶段状态描述

	/**
	 * Counter shared by the timer and the location listener, which both increment it. The timer
	 * reduces it modulo 6 for the message tag and resets it to 0 after sending tag 5.
	 */
	int BDLocTimes = 0;
	Timer mTimer = null;
	/**
	 * Created on the UI thread during construction, so messages posted from the Timer thread are
	 * handled on the main thread, where views and HTTP callbacks are touched. Each tick either
	 * refreshes an active order and its route or, with no active order, uploads the user's
	 * position.
	 */
	Handler TimeTaskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Statuses 0 through 5 count as an active order. Any other status, or no order at all,
			// falls through to the position upload.
			if (CurrentTask.CurOrder != null && CurrentTask.CurOrder.status >= 0 && CurrentTask.CurOrder.status <= 5) {
				// 刷新当前订单并规划线路
				HTTPService.getCurrentOrder(MainActivity.Instance);
				// MapUtil needs a context for its route searches. The application context is set
				// once and is not tied to this activity's lifetime.
				if(MapUtil.mContext == null) {
					MapUtil.mContext = MainActivity.this.getApplicationContext();
				}

				MapUtil.Status = CurrentTask.CurOrder.status;

				// Status 2 plans from the driver to the pickup point and status 3 from the driver
				// to the destination; the other active statuses only refresh the order.
				if(MapUtil.Status==2){
					MapUtil.SearchRoutePlan(CurrentTask.DriverPos, CurrentTask.StartPos);
				}else if(MapUtil.Status==3){
					MapUtil.SearchRoutePlan(CurrentTask.DriverPos, CurrentTask.EndPos);
				}
				 
			} else {
				// 上传用户位置
				HTTPService.UploadUserPosition(MainActivity.Instance);
			}
			super.handleMessage(msg);
		}
	};

	/************************** Views *************************/
	private TextView tv_home_title; // 标题
	private ImageView iv_center_icon; // 地图中心图标，选择起始点和目标点用
	private ImageView iv_traffic; // 实时路况
	private boolean isopen_traffic = false;
	private ImageView iv_my_position; // 当前位置
	private RelativeLayout rl_user_icon; // 头像所在图层
	private ImageView iv; // 进度条
	private RelativeLayout rl_myorder_layout; // 订单和心愿
	private LinearLayout ll_now_msg; // 订单状态
	private LinearLayout ll_lc_price; // 距离和价格
	private ImageView iv_cartype; // 车型图标
	private TextView tv_start_point_s; // 起点title
	private RelativeLayout rl_start_layout_s; // 价格底层
	private TextView tv_start_point_s2; // 公里信息
	private TextView tv_start_point_s3; // 价格信息
	private FrameLayout topNavigation;
	private LinearLayout ll_address_layout; // 起点、终点布局

	private LinearLayout ll_use_truck;
	private LinearLayout ll_use_express;
	private LinearLayout ll_use_driving;
	private LinearLayout ll_start;
	private LinearLayout ll_end;
	private TextView tv_msg; // 订单当前状态信息
	private CircularImage iv_temp_user; // 用户头像
	private TextView tv_start; // 用户起点
	private TextView tv_end; // 用户终点
	private ImageView tv_start_btn; // 选起点
	private ImageView tv_start_go; // 立刻出发
	private ImageView tv_end_btn; // 选终点
	private ImageView tv_end_go; // 模拟快捷叫车
	private View v_indicate_line;
	private TextView tv_phone;
	
	public MyLocationData curlocData; // 当前位置
	public BDLocation curlocation; // 当前位置
	public static String TaskType = "TRUCK"; // 当前业务类型
	public static int OrderStatus = -1; // 订单状态
	private String order_id; // 订单ID
	private String device_id; // 当前设备ID
	private static Boolean isExit = false; // 退出应用
	private static Boolean hasTask = false; // 退出应用 
	public TypeDataBean CHS_CarType = null; // 当前选择的车型
	public TypeDataBean CHS_TimeType = null; // 当前时间段费用

	int StopPointCount = 0;
	double total_price = 0.0;
	
	public static int order_wait_timeout = 20; // 等待超时
	private IWXAPI wxApi;

	/*====================微信分享===================*/
	private SelectPicPopupWindow sharedWindow; // 分享底部
	/**
	 * Both share targets close the bottom sheet first. iv_friends sends to a chat (flag 0) and
	 * iv_circles posts to the timeline (flag 1) through wechatShare.
	 */
	protected View.OnClickListener sharedOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 隐藏弹出窗口
			if (sharedWindow != null && sharedWindow.isShowing()) {
				sharedWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.iv_friends:
				wechatShare(0);
				break;
			case R.id.iv_circles:
				wechatShare(1);
				break;
			default:
				break;
			}
		}
	};
	/************************************************/

	private static final int BAIDU_READ_PHONE_STATE = 100;// 定位权限请求

	/**
	 * Binds the layout and every click handler, and sizes the service-tab indicator to a third of
	 * the screen. Everything sits in one try block, so a failure stops binding the remaining
	 * views, but isAppReady and isActive are still set to true afterwards.
	 */
	@Override
	protected void initView() {

		Instance = this;
		try {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels; // 屏幕宽度

			device_id = CacheUtils.getDevideId(mContext);

			setContentView(R.layout.activity_main);

			iv_center_icon = (ImageView) findViewById(R.id.iv_center_icon); // 地图中心图标
			iv_traffic = (ImageView) findViewById(R.id.iv_traffic); // 实时路况

			iv_traffic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isopen_traffic = !isopen_traffic;
					// The icon and the map's traffic layer are switched from the single
					// isopen_traffic flag, so they stay in step.
					iv_traffic.setImageResource(isopen_traffic ? R.drawable.icon_traffic_in :R.drawable.icon_traffic_out);
					mBaiduMap.setTrafficEnabled(isopen_traffic);
				}
			});

			iv_my_position = (ImageView) findViewById(R.id.iv_my_position); // 当前位置
			iv_my_position.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pans to CurrentLocation.latlng, which MyLocationListener replaces whenever
					// the fix changes.
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(CurrentLocation.latlng));
				}
			});

			rl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon); // 头像
			rl_user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});

			iv = (ImageView) findViewById(R.id.iv); // 进度条
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// DisableViewClick shows this progress image. Tapping it re-initializes the
					// map SDK and reruns locationMethod, which rebinds the map and starts a
					// location client.
					SDKInitializer.initialize(DDHCApplication.getInstance()
							.getApplicationContext());
					locationMethod();
				}
			});

			rl_myorder_layout = (RelativeLayout) findViewById(R.id.rl_myorder_layout);
			rl_myorder_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isActive) {
						startActivity(new Intent(mContext, MineOrderActivity.class)); // 跳转到订单页面
					}
				}
			});

			ll_now_msg = (LinearLayout) findViewById(R.id.ll_now_msg);
			ll_now_msg.setOnClickListener(this);

			tv_msg = (TextView) findViewById(R.id.tv_msg);

			ll_lc_price = (LinearLayout) findViewById(R.id.ll_lc_price);
			ll_lc_price.setOnClickListener(this);

			iv_cartype = (ImageView) findViewById(R.id.iv_cartype);
			iv_cartype.setOnClickListener(this);

			tv_home_title = (TextView) findViewById(R.id.tv_home_title);
			tv_home_title.setOnClickListener(this);

			tv_start_point_s = (TextView) findViewById(R.id.tv_start_point_s);
			rl_start_layout_s = (RelativeLayout) findViewById(R.id.rl_start_layout_s);
			tv_start_point_s2 = (TextView) findViewById(R.id.tv_start_point_s2);
			tv_start_point_s3 = (TextView) findViewById(R.id.tv_start_point_s3);
			tv_start_point_s.setOnClickListener(this);
			rl_start_layout_s.setOnClickListener(this);
			tv_start_point_s2.setOnClickListener(this);
			tv_start_point_s3.setOnClickListener(this);

			topNavigation = (FrameLayout) findViewById(R.id.topNavigation); // 业务切换
			ll_address_layout = (LinearLayout) findViewById(R.id.ll_address_layout);

			ll_use_truck = (LinearLayout) findViewById(R.id.ll_use_truck);
			ll_use_express = (LinearLayout) findViewById(R.id.ll_use_express);
			ll_use_driving = (LinearLayout) findViewById(R.id.ll_use_driving);
			ll_use_truck.setOnClickListener(this);
			ll_use_express.setOnClickListener(this);
			ll_use_driving.setOnClickListener(this);

			tv_use_truck = (TextView) findViewById(R.id.tv_use_truck);
			tv_use_express = (TextView) findViewById(R.id.tv_use_express);
			tv_use_driving = (TextView) findViewById(R.id.tv_use_driving);
			v_indicate_line = findViewById(R.id.v_indicate_line);
			// The indicator is a third of the screen wide with a 5 px left offset. On a 1080 px
			// screen it is 360 px wide at left 5, and the tab handlers move it to 365 px and 725
			// px.
			setMargins(v_indicate_line, 5, 0, 0, 0, screenWidth / 3);

			ll_start = (LinearLayout) findViewById(R.id.ll_start);
			ll_end = (LinearLayout) findViewById(R.id.ll_end);
			tv_start = (TextView) findViewById(R.id.tv_start); // 启程地址栏
			tv_start.setOnClickListener(this);
			tv_end = (TextView) findViewById(R.id.tv_end); // 终点地址栏
			tv_end.setOnClickListener(this);
			tv_start_btn = (ImageView) findViewById(R.id.tv_start_btn); // 设置启程
			tv_start_btn.setOnClickListener(this);
			tv_end_btn = (ImageView) findViewById(R.id.tv_end_btn); // 设置终点
			tv_end_btn.setOnClickListener(this);

			tv_start_go = (ImageView) findViewById(R.id.tv_start_go); // 启程
			tv_start_go.setOnClickListener(this);
			tv_end_go = (ImageView) findViewById(R.id.tv_end_go); // 模拟快捷叫车
			tv_end_go.setOnClickListener(this);
			btn_send_order = (TextView) findViewById(R.id.btn_send_order);
			btn_send_order.setOnClickListener(this);

			// Builds the side menu. This also loads the avatar through setUserHeadPic, which may
			// start a user-info request.
			initPopupWindow();

		} catch (Exception ee) {
			ee.printStackTrace();
		}
		isAppReady = true;
		isActive = true;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

		// Registers the app with the WeChat SDK using the app id that WXPayUtil holds right now.
		// processConfigData may replace that id later, but this registration keeps the current
		// value.
		wxApi = WXAPIFactory.createWXAPI(this, WXPayUtil.WX_APP_ID, true);
		wxApi.registerApp(WXPayUtil.WX_APP_ID);

		// The GPS prompt is skipped when the cached open_gps flag is true, even if GPS is off.
		if (!Utils.isGpsEnable(this) && !CacheUtils.getBoolean(mContext, "open_gps", false)) {
			Utils.showOpenGpsDialog(this); // 开启GPS
		}

		try {
			// Restores the last cached fix as the start point. If either cached value is empty or
			// not a number, parseDouble throws, the catch prints it and the start stays at 0.0.
			String lat = CacheUtils.getUserLat(mContext);
			String lon = CacheUtils.getUserLon(mContext);
			this.latitude_start = Double.parseDouble(lat);
			this.longitude_start = Double.parseDouble(lon);
			this.addr_start =CacheUtils.getUserDistrict(mContext) + CacheUtils.getUserStreet(mContext)+ CacheUtils.getUserStreetNumber(mContext);
			this.tv_start.setText(addr_start);
		} catch (Exception ee) {
			System.out.println("错误initData：" + ee.toString());
		}

		// From API 23 on, location and phone-state permissions are requested at run time, and
		// locationMethod runs only once they are granted; earlier versions start it directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkLocationPermissions();
		} else {
			locationMethod();
		}

		// 注册广播
		this.registerReceiverMethod();

		// The broadcast receiver above stays registered until onDestroy. initConfig fills the
		// status tables synchronously, while getConfig only starts an HTTP request, so the fee
		// tables are empty until its callback runs.
		initConfig(); // 订单不同阶段状态描述初始化

		getConfig(); // 系统配置初始化
	}

	// 定时任务，每5秒触发一次
	protected void setTimerTask() {
		// Fires at once and then every 5 s on the Timer's own thread, handing the work to
		// TimeTaskHandler so it runs on the main thread. onResume creates the timer only when
		// mTimer is null and only onDestroy cancels it, so ticks continue while the screen is
		// paused.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				// The tag cycles through 0..5. With BDLocTimes at 5 the tag is 5, the
				// post-increment makes the counter 6, and the reset below sets it to 0. Increments
				// from the location listener can skip values, but the modulo keeps the tag in
				// range.
				message.what = (BDLocTimes++) % 6;
				TimeTaskHandler.sendMessage(message);
				if(message.what == 5) {
					BDLocTimes = 0;
				}
			}
		}, 0, 5 * 1000);
	}


	// 获取当前业务类型int值
	public int GetTaskType(String taskType) {
		// Maps the service key to the pro_type number used by CurrentTask and StatusCodes. EXPRESS
		// gives 1, DRIVING gives 2, and any other string, TRUCK included, gives 0. A null key
		// throws.
		return taskType.equals("EXPRESS") ? 1 : (taskType.equals("DRIVING") ? 2 : 0);
	}

	/**
	 * Source list for genDriverInfo; while it is null the lookup returns null at once.
	 */
	private HttpResultDriverPosition resBean;

	// 获取当前坐标的司机详细信息
	public HttpResultDriverPosition genDriverInfo(String lon, String lat) {
		// Finds the driver whose position, truncated to 6 decimals and printed with Double's
		// toString, equals the given strings. A latitude of 20.01234567 becomes 20012345.67, is
		// cast to 20012345 and divided back to 20.012345, so the caller must pass exactly that
		// text. The first match wins, and any parse exception is swallowed so the result is null.
		HttpResultDriverPosition res = null;
		if (resBean == null)
			return res;

		try {
			for (int i = 0; i < resBean.getData().size(); i++) {
				HttpResultDriverPosition tempBean = this.resBean.getData().get(i);

				Double Lat = Double.valueOf(tempBean.getLat());
				Double llat = (int) (Lat * 1E6) / 1E6;
				String lLat = llat + "";

				Double Lon = Double.valueOf(tempBean.getLon());
				Double llon = (int) (Lon * 1E6) / 1E6;
				String lLon = llon + "";

				if (lLat.equals(lat) && lLon.equals(lon)) {
					return tempBean;
				}
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Payment goes through getPeopleInfo, which fetches the coupon count and balance before
	 * starting ToPayActivity. Nothing happens without a bundle or while ToPayActivity.Instance is
	 * set, so a repeated request is dropped while one is open.
	 */
	public void goToPay(Context context,Bundle bundle) {
		if(bundle==null || ToPayActivity.Instance != null) return; 
		getPeopleInfo(context, bundle);
	}
	
	/**
	 * Wraps the order id in a bundle for SureExpressReach, and returns early while a confirmation
	 * dialog is already up.
	 */
	public void goToExpressReach(OrderData dataBean) {
		if (mDialog != null)
			return;
		
		Bundle bundle = new Bundle();
		bundle.putString("order_id", dataBean.order_id);

		SureExpressReach(mContext,bundle);
	}

	// 确认快递送达
	public void SureExpressReach(final Context context,final Bundle order) {
		// Shows one non-cancellable confirmation per delivery. The mDialog check drops duplicate
		// requests, such as repeated Sure_Express_Reach broadcasts. The bundle needs only
		// order_id.
		if(order==null || mDialog!=null) return;
		
		mDialog = new Dialog(context, R.style.dialog);
		final View viewDialog = View.inflate(context, R.layout.dialog_confirm, null);
		((TextView) viewDialog.findViewById(R.id.tv_title)).setText("确认快递已送达");

		TextView btn_no = (TextView) viewDialog.findViewById(R.id.btn_no);
		btn_no.setText("仍未送达");
		// Declining only closes the dialog and clears mDialog, so a later request can show it
		// again.
		btn_no.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});

		TextView btn_yes = (TextView) viewDialog.findViewById(R.id.btn_yes);
		btn_yes.setText("确认收货");
		btn_yes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				HttpRequestSureExpressReach request = new HttpRequestSureExpressReach();
				request.order_id = order.getString("order_id");
				request.genParams();
				FinalHttp finalHttp = new FinalHttp();
				// Posts the confirmation. Code 200 marks the current order as status 5 locally and
				// shows a toast, 400 shows the server message, and any other code closes the
				// dialog without a message. A parse error or a null curOrder lands in the catch,
				// which also closes it.
				finalHttp.post(request.getFuncName(), request, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							Gson gson = new Gson();
							HttpResult result = gson.fromJson((String) t, HttpResult.class);
							int code = Integer.parseInt(result.getCode());
							String msg = result.getMessage();
							if (code == 200) { // 签收成功
								curOrder.status=5;
								Toast.makeText(context, "快递已签收", Toast.LENGTH_SHORT).show();
							} else if (code == 400) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
							if (mDialog != null)
								mDialog.dismiss();
							mDialog = null;
						} catch (Exception ee) {
							Utils.Log("SureExpressPay", ee);
							if (mDialog != null)
								mDialog.dismiss();
							mDialog = null;
						}
					}
				});
			}
		});

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(viewDialog);
		mDialog.setCanceledOnTouchOutside(false);// 外面无效
		mDialog.show();
	}

	/**
	 * Builds and shows the fare breakdown for one order from a bundle; goToPrice lists the keys.
	 * No dialog appears when one is already open, ToPayActivity.Instance is set, order_id is
	 * empty, start_time contains 1970, or distance is 0. Layout and price rule depend on pro_type:
	 * 1 shows the cargo fields and the final total, 2 prices by the time slot of the start hour,
	 * and any other value by the truck car type. The pay button goes through goToPay.
	 */
	public void showPriceDetail(final Context context,final Bundle bundle) {
		if (mPayDialog != null || ToPayActivity.Instance != null)	return;
		
		String start_time = bundle.getString("start_time", "");
		String order_id = bundle.getString("order_id", "");
		if("".equalsIgnoreCase(order_id)) return;
		if(start_time.indexOf("1970")>=0) return;
		
		String title = bundle.getString("title");
		int pro_type = bundle.getInt("pro_type",0);
		int car_type = bundle.getInt("car_type", 0);
		int status = bundle.getInt("status",0);
		double distance = bundle.getDouble("distance", 0);// 距离
		double total_distance = bundle.getDouble("total_distance", 0);// 行驶里程
	
		int stoppiont = bundle.getInt("stoppiont",0);
		
		String huo_type = bundle.getString("huo_type");
		String huo_size = bundle.getString("huo_size");
		String huo_weight = bundle.getString("huo_weight");
		
		double tip = bundle.getDouble("tip");// 小费
		double order_amount = bundle.getDouble("order_amount");// 应付金额
		double order_amount_total = bundle.getDouble("order_amount_total");// 实付金额
		// A distance of 0 leaves nothing to price, so the method returns before any layout is
		// inflated.
		if (distance == 0)		return;
		View viewDialog = null;
		if (pro_type == 1) { // 快递
			try {
				viewDialog = View.inflate(context,R.layout.dialog_pricing_express, null);
				TextView txt_cartype_price = (TextView) viewDialog.findViewById(R.id.txt_cartype_price); // 价格
				TextView txt_cartype_name = (TextView) viewDialog.findViewById(R.id.txt_cartype_name); // 名称说明
				TextView txt_cartype_outerfee = (TextView) viewDialog.findViewById(R.id.txt_cartype_outerfee); // 加价
				TextView txt_cartype_bunkers = (TextView) viewDialog.findViewById(R.id.txt_cartype_bunkers); // 等待
				TextView txt_cartype_lc = (TextView) viewDialog.findViewById(R.id.txt_cartype_lc); // 距离
				TextView txt_tip = (TextView) viewDialog.findViewById(R.id.txt_tip); // 小费
				txt_tip.setText(tip+"元");
				
				txt_cartype_name.setText(huo_type); 
				txt_cartype_outerfee.setText(huo_weight); 
				txt_cartype_bunkers.setText(huo_size); 
				txt_cartype_lc.setText(String.format("%.1f",distance) + "公里"); 
				txt_cartype_price.setText(order_amount_total + ""); 
				
			} catch (Exception ee) {
				Utils.Log("",ee);				
			}
		} else if (pro_type == 2) { // 代驾
			try {
				
				// The hour of start_time, parsed as yyyy-MM-dd HH:mm:ss in the device time zone,
				// selects the driving time slot. If no slot matches, no dialog is shown; an
				// unparseable time throws into the catch below.
				CHS_TimeType = getTimeType(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start_time).getHours()); // 时段
				if (CHS_TimeType == null)
					return;
				double price = 0;
				double lc = 0;
				double s3_lc = 0;
				
				// Amounts are rounded up to whole yuan before display, so 35.2 becomes 36.0.
				order_amount = Math.ceil(order_amount);
				order_amount_total = Math.ceil(order_amount_total);
				

				viewDialog = View.inflate(context,R.layout.dialog_pricing_drving, null);
				TextView txt_title = (TextView) viewDialog.findViewById(R.id.txt_title); // 状态
				TextView txt_cartype_price = (TextView) viewDialog.findViewById(R.id.txt_cartype_price); // 价格
				TextView txt_cartype_name = (TextView) viewDialog.findViewById(R.id.txt_cartype_name); // 名称说明
				TextView txt_cartype_rate = (TextView) viewDialog.findViewById(R.id.txt_cartype_rate); // 起步价
				TextView txt_cartype_amount_0 = (TextView) viewDialog.findViewById(R.id.txt_cartype_amount_0); // 加价1
				TextView txt_cartype_outerfee = (TextView) viewDialog.findViewById(R.id.txt_cartype_outerfee); // 加价2
				TextView txt_cartype_bunkers = (TextView) viewDialog.findViewById(R.id.txt_cartype_bunkers); // 等待
				TextView txt_cartype_lc = (TextView) viewDialog.findViewById(R.id.txt_cartype_lc); // 距离
				TextView txt_tip = (TextView) viewDialog.findViewById(R.id.txt_tip); // 小费
				txt_tip.setText(tip+"元");
				txt_title.setText(title); 
				
				// From status 4 on, the driven total_distance replaces the planned distance. It is
				// then rounded up, so a 12.3 km trip is priced as 13 km.
				distance =  (status >= 4 ? total_distance : distance);
				distance = Math.ceil(distance);
				// Tiered fare. Up to lc km the base rate applies. Above that, up to 100 km,
				// amount_0 is added per km beyond lc. Above 100 km the whole excess beyond lc is
				// charged at outerfee. With lc 5, rate 10 and amount_0 2, a 13 km trip gives 10 +
				// 2 x 8 = 26.
				if (distance <= CHS_TimeType.lc) {
					// 起步里程以内按起步价
					lc = 0;
					price = CHS_TimeType.rate;
				} else if (distance > CHS_TimeType.lc && distance <= 100) {
					// 起步里程到100公里按amount_0计价
					lc = distance - CHS_TimeType.lc;
					price = CHS_TimeType.rate + CHS_TimeType.amount_0 * lc;
				} else { // 100公里以外按outerfee计价
					s3_lc = distance - CHS_TimeType.lc;
					price = CHS_TimeType.rate + CHS_TimeType.outerfee * s3_lc;
				}
				
				// From status 3 on, the server's order_amount_total replaces the computed
				// estimate.
				if(status>=3) { // 已完成,显示最终金额
					price = order_amount_total;
				}
				
				txt_cartype_lc.setText(String.format("%.1f", distance) + "公里"); // 距离
				// Replacing .0元 with 元 trims a whole-number price, so 26.0元 is shown as 26元.
				txt_cartype_price.setText((Math.ceil(price)+"元").replace(".0元", "元")); // 价格
				txt_cartype_amount_0.setText((String.format("%.1f", lc) + "  x "+ CHS_TimeType.amount_0 + "元/公里").replace(".0元", "元")); 
				txt_cartype_outerfee.setText((String.format("%.1f", s3_lc) + "  x "+ CHS_TimeType.outerfee + "元/公里").replace(".0元", "元")); 
				txt_cartype_bunkers.setText(start_time);
				txt_cartype_rate.setText((CHS_TimeType.lc + "公里以内" + CHS_TimeType.rate + "元").replace(".0元", "元")); 
				txt_cartype_name.setText(CHS_TimeType.type_name); 
				
			} catch (Exception ee) {
				Utils.Log("",ee);				
				// The dialog is shown only if the layout was already inflated when the exception
				// hit. An earlier failure, such as an unparseable start_time, returns here.
				if (viewDialog == null) return; // 开始时间无法解析
			}
		} else { // 零担
			// A truck order without a car type cannot be priced, so no dialog is shown. The type
			// is looked up in FeeTypes; a miss restarts getConfig and returns.
			if (car_type == 0) return;
			try {
				
				CHS_CarType = getCartype("TRUCK",car_type); // 车型
				if (CHS_CarType == null)
					return;

				double s1_price = 0;
				double s2_lc = 0;
				double s3_lc = 0;

				viewDialog = View.inflate(context,R.layout.dialog_pricing_truck, null);
				TextView txt_title = (TextView) viewDialog.findViewById(R.id.txt_title); // 状态
				TextView txt_cartype_price = (TextView) viewDialog.findViewById(R.id.txt_cartype_price); // 价格
				TextView txt_cartype_name = (TextView) viewDialog.findViewById(R.id.txt_cartype_name); // 名称说明
				TextView txt_cartype_rate = (TextView) viewDialog.findViewById(R.id.txt_cartype_rate); // 起步价
				TextView txt_cartype_amount_0 = (TextView) viewDialog.findViewById(R.id.txt_cartype_amount_0); // 加价1
				TextView txt_cartype_outerfee = (TextView) viewDialog.findViewById(R.id.txt_cartype_outerfee); // 加价2
				TextView txt_cartype_bunkers = (TextView) viewDialog.findViewById(R.id.txt_cartype_bunkers); // 等待
				TextView txt_cartype_lc = (TextView) viewDialog.findViewById(R.id.txt_cartype_lc); // 距离
				TextView txt_tip = (TextView) viewDialog.findViewById(R.id.txt_tip); // 小费

				order_amount = Math.ceil(order_amount);
				order_amount_total = Math.ceil(order_amount_total);
				txt_tip.setText(tip + "元");
				txt_title.setText(title); 
				
				int loadpoint = stoppiont;
				// Same tier rule as the driving branch: the driven distance applies from status 4,
				// and the server total replaces the estimate from status 3 (status > 2).
				distance =  (status >= 4 ? total_distance : distance);
				distance = Math.ceil(distance);
				if (distance <= CHS_CarType.lc) {
					s2_lc = 0;
					s1_price = CHS_CarType.rate;
				} else if (distance > CHS_CarType.lc && distance <= 100) {
					s2_lc = distance - CHS_CarType.lc;
					s1_price = CHS_CarType.rate + CHS_CarType.amount_0 * s2_lc;
				} else { // 100公里以外按outerfee计价
					s3_lc = distance - CHS_CarType.lc;
					s1_price = CHS_CarType.rate + CHS_CarType.outerfee * s3_lc;
				}
				
				if(status>2) { // 已完成,显示从后台读取来的实际价格
					s1_price = order_amount_total;
				}
				
				txt_cartype_lc.setText(String.format("%.1f", distance) + "公里"); // 距离
				txt_cartype_price.setText((Math.ceil(s1_price)+"元").replace(".0元", "元")); // 价格
				txt_cartype_amount_0.setText((String.format("%.1f", s2_lc) + "  x "+ CHS_CarType.amount_0 + "元/公里").replace(".0元", "元")); 
				txt_cartype_outerfee.setText((String.format("%.1f", s3_lc) + "  x "+ CHS_CarType.outerfee + "元/公里").replace(".0元", "元")); 
				// The stop count and the per-stop fee are only displayed; s1_price does not
				// include them.
				txt_cartype_bunkers.setText((loadpoint+"  x " + CHS_CarType.bunkers+ "元/个").replace(".0", "")); 
				txt_cartype_rate.setText((CHS_CarType.lc + "公里以内"+ CHS_CarType.rate + "元").replace(".0元", "元"));
				txt_cartype_name.setText((CHS_CarType.type_name).replace(".0元","元"));
			} catch (Exception ee) {
				Utils.Log("",ee);
			}
		}

		mPayDialog = new Dialog(context, R.style.dialog);
		TextView btn_iknow = (TextView) viewDialog.findViewById(R.id.btn_iknow);
		// For a finished trip (status 4) with a known order, the left button opens the order
		// details and leaves the dialog open; otherwise it just closes the dialog.
		if(status==4 && curOrder!=null) {
			btn_iknow.setText("订单详情");
			btn_iknow.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					ActivityUtils.goToOrderDetail(mContext,curOrder);
				}
			});
			
		} else {
			btn_iknow.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					mPayDialog.dismiss();
					mPayDialog = null;
				}
			});
		}
		
		TextView btn_pay = (TextView) viewDialog.findViewById(R.id.btn_pay);
		btn_pay.setText("立即支付");
		// Pay passes the same bundle to goToPay, which fetches the user's balance before opening
		// ToPayActivity, and then closes this dialog.
		btn_pay.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				goToPay(context,bundle);
				mPayDialog.dismiss();
				mPayDialog = null;
			}
		});
		
		mPayDialog.setOnCancelListener(new Dialog.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mPayDialog.dismiss();
				mPayDialog = null;
			}
		});
		// Any key event, Back included, closes the dialog. Returning false lets the event continue
		// to the default handling.
		mPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				mPayDialog.dismiss();
				mPayDialog = null;
				return false;
			}
		});

		mPayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPayDialog.setContentView(viewDialog);
		mPayDialog.setCanceledOnTouchOutside(false);// 外面无效
		mPayDialog.show();
	}
		
	/**
	 * Copies the order fields that showPriceDetail reads into a bundle, with the keys spelled as
	 * it expects (for example stoppiont), adds a fixed end-of-trip title, and opens the breakdown
	 * on this screen.
	 */
	public void goToPrice(OrderData dataBean) {

		Bundle bundle = new Bundle();
		bundle.putString("order_id", dataBean.order_id);
		bundle.putString("order_sn", dataBean.order_sn);
		bundle.putInt("pro_type", dataBean.pro_type);
		bundle.putInt("car_type", dataBean.car_type);
		bundle.putInt("status", dataBean.status);
		bundle.putDouble("tip", dataBean.tip);
		bundle.putDouble("order_amount_total", dataBean.order_amount_total);
		bundle.putDouble("order_amount", dataBean.order_amount);
		bundle.putDouble("distance", dataBean.distance);
		bundle.putDouble("total_distance", dataBean.total_distance);
		bundle.putDouble("totalprice", dataBean.totalprice);
		bundle.putString("title", "行程结束，请前往支付");
		
		bundle.putInt("stoppiont", dataBean.stoppiont);
		bundle.putString("huo_type", dataBean.huo_type);
		bundle.putString("huo_weight", dataBean.huo_weight);
		bundle.putString("huo_size", dataBean.huo_size);
		bundle.putString("start_time", dataBean.start_time);
		bundle.putString("end_time", dataBean.end_time);
		
		showPriceDetail(mContext,bundle);
	}

	/************************* 顶部显示内容 ************************/
	
	@Override
	protected void initListener() {
	}

	/**
	 * Central dispatcher for every view that has this activity as its listener, including the
	 * side-menu rows from initPopupWindow. Tapping the title starts a payment test, the go buttons
	 * start booking, the price row opens the fare dialog, and the tabs switch the service.
	 */
	@Override
	protected void processClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_home_title: // 微信支付测试
			TestWXPay();
			break;
		case R.id.btn_send_order:
		case R.id.tv_start_go: // 校验并且跳转到下单界面
		case R.id.tv_end_go: // 校验并且跳转到下单界面
			gotoOrder();
			break;
		case R.id.ll_now_msg: // 订单
			gotoOrderFragment(false,null);
			break;
		case R.id.iv_cartype: // 车型选择
		case R.id.tv_start_point_s: // 车型选择
			CarTypeChoose();
			break;
		case R.id.tv_start_point_s2: // 选择收费方式
		case R.id.tv_start_point_s3: // 选择收费方式
		case R.id.rl_start_layout_s: 
			PricingModeDialog();
			break;
			
		// Switching service resets the chosen car type and sets TaskType and CurrentTask.pro_type
		// together (0 truck, 1 express, 2 driving, the values GetTaskType returns). It then
		// re-renders the estimate row and uploads the position again.
		case R.id.ll_use_truck: // 零担业务
			if (!ALLOW_Truck) {
				Toast.makeText(Instance, "该功能暂时未开通", Toast.LENGTH_SHORT).show();
				return;
			}
			TaskType = "TRUCK";
			CurrentTask.pro_type = 0;
			tv_use_truck.setTextColor(getResources().getColor(R.color.BIND_GREEN_TEXT));
			tv_use_express.setTextColor(getResources().getColor(R.color.text_color));
			tv_use_driving.setTextColor(getResources().getColor(R.color.text_color));
			setMargins(v_indicate_line, 5, 0,0, 0, screenWidth / 3);
			CHS_CarType = null;
			iv_cartype.setImageResource(R.drawable.cartype);
			UpdateCarTypeLCFee();
			HTTPService.UploadUserPosition(MainActivity.this);

			break;
		case R.id.ll_use_express: // 快递业务
			if (!ALLOW_Express) {
				Toast.makeText(Instance, "该功能暂时未开通", Toast.LENGTH_SHORT).show();
				return;
			}
			TaskType = "EXPRESS";
			CurrentTask.pro_type = 1;
			tv_use_truck.setTextColor(getResources().getColor(R.color.text_color));
			tv_use_express.setTextColor(getResources().getColor(R.color.BIND_GREEN_TEXT));
			tv_use_driving.setTextColor(getResources().getColor(R.color.text_color));
			setMargins(v_indicate_line, 5 + screenWidth / 3, 0, 0, 0,screenWidth / 3);
			CHS_CarType = null;
			iv_cartype.setImageResource(R.drawable.icon_feeype);
			UpdateCarTypeLCFee();
			HTTPService.UploadUserPosition(MainActivity.this);
			break;
		case R.id.ll_use_driving: // 代驾业务
			if (!ALLOW_Driving) {
				Toast.makeText(Instance, "该功能暂时未开通", Toast.LENGTH_SHORT).show();
				return;
			}
			
			TaskType = "DRIVING";
			CurrentTask.pro_type = 2;
			tv_use_truck.setTextColor(getResources().getColor(R.color.text_color));
			tv_use_express.setTextColor(getResources().getColor(R.color.text_color));
			tv_use_driving.setTextColor(getResources().getColor(R.color.BIND_GREEN_TEXT));
			setMargins(v_indicate_line, 5 + screenWidth * 2 / 3, 0, 0, 0,screenWidth / 3);
			CHS_CarType = null;
			iv_cartype.setImageResource(R.drawable.icon_feeype);
			UpdateCarTypeLCFee();
			HTTPService.UploadUserPosition(MainActivity.this);
			break;
		
		// The plain start and end buttons only choose which field the next map drag fills; the
		// text fields below also open the address picker.
		case R.id.tv_start_btn: // 选择启程地点
			isSelectStartAddr = true;
			 iv_center_icon.setImageResource(R.drawable.start_icon2);
			break;
		case R.id.tv_start: // 选择起点
		case R.id.tv_start_point: // 选择起点
			if(!checkLogin()) break;
			isSelectStartAddr = true;
			iv_center_icon.setImageResource(R.drawable.start_icon2);
			// Request code and book_tag are both 2222. onActivityResult dispatches on the result
			// code, so the picker must also return 2222 as its resultCode for the start address to
			// be applied.
			Intent intent = new Intent(this, SelectAddressActivity.class);
			intent.putExtra("book_tag", "2222");
			intent.putExtra("lat", latitude_start);
			intent.putExtra("lng", longitude_start);
			startActivityForResult(intent, 2222);
			break;

		case R.id.tv_end_btn: // 选择终点
			isSelectStartAddr = false;
			iv_center_icon.setImageResource(R.drawable.end_icon3);
			break;
		case R.id.tv_end: // 选择终点
		case R.id.tv_end_point: // 选择终点
			if(!checkLogin()) break;
			isSelectStartAddr = false;
			iv_center_icon.setImageResource(R.drawable.end_icon3);
			// Same as for the start, with 2225 for the end address and the current end coordinates
			// as the picker's initial position.
			Intent intent2 = new Intent(this, SelectAddressActivity.class);
			intent2.putExtra("book_tag", "2225");
			intent2.putExtra("lat", latitude_end);
			intent2.putExtra("lng", longitude_end);
			startActivityForResult(intent2, 2225);
			break;

		case R.id.ll_my_order: // 我的订单
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				setBackgroundAlpha(1f);
			}
			startActivity(new Intent(mContext,MineOrderActivity.class)); // 跳转到订单页
			break;
		case R.id.ll_user_coupon: // 我的优惠券
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				setBackgroundAlpha(1f);
			}
			startActivity(new Intent(mContext, MineCouponActivity.class)); // 跳转到优惠券页面
			break;
		case R.id.ll_user_info: // 用户
			startActivity(new Intent(mContext, PersonInfoActivity.class)); // 跳转到个人资料页
			break;
		case R.id.ll_address: // 地址
			startActivity(new Intent(mContext, MyAddressActivity.class)); // 跳转到地址簿
			break;
		case R.id.ll_shared_layout: // 分享
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				setBackgroundAlpha(1f);
			}
			// The share sheet is anchored to the bottom of the home layout, and its buttons go
			// through sharedOnClick.
			sharedWindow = new SelectPicPopupWindow(mContext, sharedOnClick); 
			sharedWindow.showAtLocation((View) mContext.findViewById(R.id.home_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			break;
		case R.id.ll_setting: // 设置
			// A 1112 result from settings is handled in onActivityResult as a logout.
			startActivityForResult(new Intent(mContext, SetActivity.class),1112); // 跳转到设置
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				setBackgroundAlpha(1f);
			}
			break;
		default:
			break;
		}
	}

	/****************************
	 * 方法
	 **************************/
	private void gotoOrder() {
		// Booking needs a login, a positive start latitude, a positive end longitude and both
		// address texts. When all of them hold, the button stays visible and TaxiBookingActivity
		// opens with the points, the service number from GetTaskType and the car type. Otherwise
		// the button is hidden, with a toast only when the start latitude is 0.
		if(!checkLogin()) return;
		
		try {
			
			if (latitude_start > 0 && longitude_end > 0
					&& !TextUtils.isEmpty(addr_start) && !TextUtils.isEmpty(addr_end)) {
				
				Intent intent = new Intent(this, TaxiBookingActivity.class);
				intent.putExtra("latitude_end", latitude_end);
				intent.putExtra("longitude_end", longitude_end);
				intent.putExtra("addr_end", addr_end);
				intent.putExtra("latitude_start", latitude_start);
				intent.putExtra("longitude_start", longitude_start);
				intent.putExtra("addr_start", addr_start);
				intent.putExtra("TaskType", GetTaskType(TaskType));
				// With a car type, both its name and its id are sent; without one, only a
				// cartypeid extra of "0" is added, under a lowercase key.
				if (CHS_CarType != null) {
					intent.putExtra("CarType", CHS_CarType.type_name);
					intent.putExtra("CarTypeid", CHS_CarType.type_id);
				} else {
					intent.putExtra("cartypeid", "0");
				}

				btn_send_order.setVisibility(View.VISIBLE); // 显示按钮
				startActivityForResult(intent, 3333);// 直接跳转到预约页面
			} else {
				if (latitude_start == 0)
					Toast.makeText(Instance, "请选择起始地点才能下单", Toast.LENGTH_SHORT).show();

				btn_send_order.setVisibility(View.GONE); // 隐藏按钮
			}
		} catch (Exception ee) {
			Utils.Log("gotoOrder", ee);
		}
	}

	// 存在未完成的订单
	public void showReOrderDialog() {
		// Explains that a waiting order blocks a new one; the second button opens the order
		// screen. The AlertDialog closes itself after either button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Dialog dialog = new Dialog(this);
		builder.setTitle("您有一个等待中的订单，司机接单或者您取消订单后，才可以继续下单。");
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dialog.dismiss();
				gotoOrderFragment(false,null);
			}
		});
		builder.create().show();
		dialog.setCanceledOnTouchOutside(false);
	}

	private void checkOrderStatus() {
		// Any status from 0 upward opens the order screen; -3 and the error statuses stay on the
		// map.
		if (OrderStatus >= 0) {
			gotoOrderFragment(false,null);
		}
	}

	/******************************
	 * 进入订单状态详情
	 ****************************/
	private void gotoOrderFragment(boolean isnew,Bundle bundle) { 

		// Calls ActivityUtils.clearActivity for NaviActivity, then opens it. With no bundle, the
		// details come from curOrder, or only the user's position if there is no order. A supplied
		// bundle, as from a 5555 result, is marked with pay_status -1. isActive ends as true after
		// the call even if the launch throws.
		try {
			ActivityUtils.clearActivity("NaviActivity");
			Intent intent = new Intent(this, NaviActivity.class);
			if (bundle == null) {
				bundle = new Bundle();
				if (curOrder != null) {
					bundle.putInt("status", curOrder.status);
					bundle.putInt("pro_type", curOrder.pro_type);
					bundle.putInt("pay_status", curOrder.pay_status);
					bundle.putString("order_id", curOrder.order_id);
					bundle.putDouble("distance", curOrder.distance);
					bundle.putDouble("total_distance",curOrder.total_distance);
					bundle.putString("addr_start", curOrder.addr_start);
					bundle.putString("addr_end", curOrder.addr_end);
					bundle.putString("lonlat_start", curOrder.lonlat_start);
					bundle.putString("lonlat_end", curOrder.lonlat_end);
					bundle.putString("subscribe_time",curOrder.subscribe_time);
					bundle.putString("reach_time", curOrder.reach_time);
					bundle.putString("recive_time", curOrder.recive_time);
					bundle.putString("start_time", curOrder.start_time);
					bundle.putString("end_time", curOrder.end_time);
					bundle.putDouble("driver_lat", curOrder.driver_lat);
					bundle.putDouble("driver_lon", curOrder.driver_lon);
				}
			} else {
				bundle.putInt("pay_status", -1);
			}
			bundle.putDouble("myLatitude", CurrentLocation.latitude);
			bundle.putDouble("myLongitude", CurrentLocation.longitude);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1113);
			
			isActive = false;
		} catch (Exception e) {
			Utils.Log("gotoOrderFragment", e);
		}
		isActive = true;
	}

	public void showFragment(Fragment fragment, Bundle bundle) {

	}

	public void hideFragment(Fragment fragment, Bundle bundle) {

	}

	public void removeFragment(Fragment fragment) {
	}

	/**
	 * 改变控件的Margin和宽度
	 */
	public void setMargins(View v, int l, int t, int r, int b, int w) {
		// Only views whose params support margins are changed; any other layout is left as it is.
		// All values are pixels.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			p.width = w;
			v.requestLayout();
		}
	}

	// 价格和距离显示
	private void PricingModeDialog() {
		
		// Shows the fare rules of the chosen type against the current route distance, with a
		// button to change type; nothing opens until a type is chosen. It reuses mDialog, so the
		// delivery confirmation cannot open while this dialog is up.
		if (CHS_CarType == null) return;
		
		mDialog = new Dialog(this, R.style.dialog);
		View viewDialog = View.inflate(this, R.layout.dialog_pricing_drving, null);
		TextView txt_cartype_price = (TextView) viewDialog.findViewById(R.id.txt_cartype_price); // 价格
		TextView txt_cartype_name = (TextView) viewDialog.findViewById(R.id.txt_cartype_name); // 名称说明
		TextView txt_cartype_rate = (TextView) viewDialog.findViewById(R.id.txt_cartype_rate); // 起步价
		TextView txt_cartype_amount_0 = (TextView) viewDialog.findViewById(R.id.txt_cartype_amount_0); // 加价1
		TextView txt_cartype_outerfee = (TextView) viewDialog.findViewById(R.id.txt_cartype_outerfee); // 加价2
		TextView txt_cartype_bunkers = (TextView) viewDialog.findViewById(R.id.txt_cartype_bunkers); // 等待
		TextView txt_cartype_lc = (TextView) viewDialog.findViewById(R.id.txt_cartype_lc); // 距离
		double price = 0;
		double lc = 0;
		double s3_lc = 0;
		double loadpoint = 0;

		txt_cartype_lc.setText((distance+"公里").replace(".0", "")); 
		txt_cartype_rate.setText((CHS_CarType.lc + "公里以内"+ CHS_CarType.rate + "元").replace(".0", "")); 
		txt_cartype_name.setText((CHS_CarType.type_name).replace(".0", "")); 

		// Rounds the shared distance field up in place, so afterwards the estimate row shows the
		// rounded figure: 12.3 becomes 13.
		distance = Math.ceil(distance);
		if (distance <= CHS_CarType.lc) {
			// 起步里程以内按起步价
			price = CHS_CarType.rate;
		} else if (distance > CHS_CarType.lc && distance <= 100) {
			// 起步里程到100公里按amount_0计价
			lc = distance - CHS_CarType.lc;
			price = CHS_CarType.rate + CHS_CarType.amount_0 * lc;
		} else { // 100公里以外按outerfee计价
			s3_lc = distance - CHS_CarType.lc;
			price = CHS_CarType.rate + CHS_CarType.outerfee * s3_lc;
		}
		if (loadpoint > 0)
			price = price + (CHS_CarType.bunkers * loadpoint);
		price = Math.ceil(price);

		txt_cartype_amount_0.setText((String.format("%.1f", lc) + "  x "+ CHS_CarType.amount_0 + "元/公里").replace(".0", "")); 
		txt_cartype_outerfee.setText((String.format("%.1f", s3_lc) + "  x "+ CHS_CarType.outerfee + "元/公里").replace(".0", "")); 
		txt_cartype_bunkers.setText((loadpoint + "  x " + CHS_CarType.bunkers+ "元/个").replace(".0", "")); 
		// Stripping .0 turns the rounded price 26.0 into 26 for display.
		txt_cartype_price.setText((price + "").replace(".0", ""));

		TextView btn_iknow = (TextView) viewDialog.findViewById(R.id.btn_iknow);
		btn_iknow.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				mDialog = null;
			}
		});

		TextView btn_bak = (TextView) viewDialog.findViewById(R.id.btn_pay);
		btn_bak.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				mDialog = null;
				// Changing type closes this dialog before opening the chooser, which updates the
				// estimate row after a pick.
				CarTypeChoose();
			}
		});
		btn_bak.setText("更换车型");

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(viewDialog);
		mDialog.setCanceledOnTouchOutside(false);// 外面无效
		mDialog.show();
	}

	// 车型选择
	private void CarTypeChoose() {
		// Lists the names for the current service and applies the picked one. If the fee table is
		// empty, it restarts getConfig and returns, so the user has to tap again after the reply
		// arrives. The pick is matched back by name: with two types of the same name, the first
		// one met in HashMap order wins; with no match, CHS_CarType keeps its old value.
		// Exceptions are dropped silently.
		try {
			if (FeeTypes.get(TaskType).size() == 0) {
				getConfig();
				return;
			}

			final ArrayList<String> list = LocalList.get(TaskType);
			
			CharSequence[] items = list.toArray(new CharSequence[list
					.size()]);
			if (items != null && items.length != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择车型");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String chosenName = LocalList.get(TaskType).get(which);
						Iterator<Map.Entry<Integer, TypeDataBean>> iter = FeeTypes.get(TaskType).entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<Integer, TypeDataBean> entry =  iter.next();
							TypeDataBean cartype =  entry.getValue();
							String s = cartype.type_name;
							if (chosenName.equals(s)) {
								CHS_CarType = cartype;
								// CurrentTask.car_type carries the choice to other screens.
								CurrentTask.car_type = cartype.type_id; // 设置
								break;
							}
						}
						UpdateCarTypeLCFee();
					}
				});
				builder.create();
				builder.show();
			}
		}catch(Exception e) {}
	}

	/**
	 * Returns the fee type for a service and id, copying its name into desc on the shared object.
	 * On a miss it restarts getConfig, which empties every fee table at once, and returns null, so
	 * callers get null until the reply has refilled the tables.
	 */
	public static TypeDataBean  getCartype(String tasktype,int cartype_id) { // 获取车型
		
		if (FeeTypes.get(tasktype) != null && FeeTypes.get(tasktype).containsKey(cartype_id)) {
			TypeDataBean cartype = FeeTypes.get(tasktype).get(cartype_id);
			cartype.desc = cartype.type_name;
			return cartype;
		}
		getConfig();
		return null;
	}
	
	/**
	 * Same lookup, returning only the name, or an empty string after restarting getConfig.
	 */
	public static String  getCartName(String tasktype,int cartype_id) { // 获取车型
		
		if (FeeTypes.get(tasktype) != null && FeeTypes.get(tasktype).containsKey(cartype_id)) {
			TypeDataBean cartype = FeeTypes.get(tasktype).get(cartype_id);
			return cartype.type_name;
		}
		getConfig();
		return "";
	}

	/**
	 * Renders the bottom estimate row for the current service from the route distance. Truck uses
	 * the chosen car type plus stop fees, express shows only the distance, and driving uses the
	 * time slot of the current hour. Unlike the dialogs, this method does not round the distance
	 * up.
	 */
	public void UpdateCarTypeLCFee() {
		String cartype_name = "";
		double price = 0;
		double lc = 0;
		
		if (TaskType.equals("TRUCK")) { // 零担
			tv_start_point_s2.setVisibility(View.VISIBLE);
			tv_start_point_s3.setVisibility(View.VISIBLE);
			if (CHS_CarType == null) {
				tv_start_point_s.setText("点击选择车型");
				
				tv_start_point_s2.setText("约" + distance + "km,");
				tv_start_point_s3.setText("￥" + "0.0");
				return;
			}
			cartype_name = CHS_CarType.type_name;
			tv_start_point_s.setText(cartype_name);
				
			if (TaskType.equals("TRUCK")) { // 零担
				if (distance <= CHS_CarType.lc) {
					// 起步里程以内按起步价
					price = CHS_CarType.rate;
				} else if (distance > CHS_CarType.lc && distance <= 100) {
					// 起步里程到100公里按amount_0计价
					lc = (distance - CHS_CarType.lc);
					price = CHS_CarType.rate + (CHS_CarType.amount_0 * lc);
				} else { // 100公里以外按outerfee计价
					lc = (distance - CHS_CarType.lc);
					price = CHS_CarType.rate + (CHS_CarType.outerfee * lc);
				}
				// The truck total adds StopPointCount times the per-stop fee. With lc 5, rate 10,
				// amount_0 2, a distance of 7.4 and no stops, the total is 10 + 2 x 2.4 = 14.8,
				// shown as ￥15.
				total_price = price + (StopPointCount * CHS_CarType.bunkers);
			} 
		} else if(TaskType.equals("EXPRESS")) { // 快递
			tv_start_point_s2.setVisibility(View.VISIBLE);
			tv_start_point_s3.setVisibility(View.GONE);
			tv_start_point_s2.setText("约" + distance + "km,");
			tv_start_point_s.setText("快递费用需现场评估");
			return;
			
		} else if(TaskType.equals("DRIVING")) { // 代驾
			cartype_name = "代驾费用分时段计算";
			tv_start_point_s2.setVisibility(View.VISIBLE);
			tv_start_point_s3.setVisibility(View.VISIBLE);
			tv_start_point_s.setText(cartype_name);
			
			// When no slot matches, for example before the config reply has filled the driving
			// table, a fixed fallback price stays on screen.
			CHS_TimeType  =  getTimeType(Utils.hour());
			if (CHS_TimeType == null) {
				tv_start_point_s2.setText("约" + distance + "km,");
				tv_start_point_s3.setText("￥" + "36.0");
				return;
			} else {
				if (distance <= CHS_TimeType.lc) {
					// 起步里程以内按起步价
					price = CHS_TimeType.rate;
				} else if (distance > CHS_TimeType.lc && distance <= 100) {
					// 起步里程到100公里按amount_0计价
					lc = (distance - CHS_TimeType.lc);
					price = CHS_TimeType.rate + (CHS_TimeType.amount_0 * lc);
				} else { // 100公里以外按outerfee计价
					lc = (distance - CHS_TimeType.lc);
					price = CHS_TimeType.rate + (CHS_TimeType.outerfee * lc);
				}
				total_price = price;
			}
		}
		
		tv_start_point_s2.setText("约" + distance + "km, 预估");
		// %.0f rounds half up, so 14.8 shows as 15 and 14.5 as 15.
		tv_start_point_s3.setText("￥" + String.format("%.0f", total_price));
	}

	/**
	 * Returns the first DRIVING fee type whose window contains the hour; weight holds the first
	 * hour and bulk the last, and both ends are inclusive. With windows 0-7 and 7-23, hour 7
	 * matches both and HashMap order decides. Returns null when no window matches or the table is
	 * empty; it throws if getConfig has not yet created the DRIVING entry.
	 */
	public static TypeDataBean getTimeType(int hour) { // 时段
		
		Iterator<Map.Entry<Integer, TypeDataBean>> iter = FeeTypes.get("DRIVING").entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, TypeDataBean> entry = iter.next();
			TypeDataBean cartype =  entry.getValue();
			double start = cartype.weight;
			double end = cartype.bulk;
			if (hour >= start && hour <= end) {
				return cartype;
			}
		}

		return null;
	}

	/************************************* 支付 *********************************/
	
	// 支付宝支付测试
	private void TestAliPay() {
		// Opens the payment screen with a fixed test order of 0.01; the result comes back as 1113.
		Intent intent =  new Intent(this,ToPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_id", "1");
		bundle.putString("order_sn", "201704111231");
		bundle.putDouble("order_amount_total", 0.01);
		bundle.putDouble("order_amount", 0.01);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1113);
	}
	
	// 微信支付测试
	private void TestWXPay() {
		// Same test payment, but the current time to the second serves as order id and number, so
		// each tap uses a new one. The pattern uses hh, a 12-hour clock.
		Intent intent =  new Intent(this,ToPayActivity.class);
		Bundle bundle = new Bundle();
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyyMMddhhmmss");
		String date=sDateFormat.format(new Date());
		
		bundle.putString("order_id", date);
		bundle.putString("order_sn", date);
		bundle.putDouble("order_amount_total", 0.01);
		bundle.putDouble("order_amount", 0.01);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1113);
	}
	
	/******************************* 网络请求 ******************************/
	
	// 检测登录过期
	public boolean checkLogin() {
		// A user counts as logged in when either the DDTruck UID or the CacheUtils uid is set.
		// With both empty, the user is sent to log in and the method returns false.
		if (TextUtils.isEmpty(this.getUID())&&TextUtils.isEmpty(CacheUtils.getUid(mContext))) { // 未登录或者登陆失效
			ActivityUtils.ReLogin(getApplicationContext()); // 去登陆
			return false;
		}
		return true;
	}

	// 去登录页面
	public void Login(boolean msg) {
		// Returns while LoginActivity.Instance is set. Clearing isAppReady pauses getUserAddress
		// until a 1111 result or the next onResume or onRestart sets it again.
		if (LoginActivity.Instance != null) {
			return; // 登陆界面已开启
		}

		isAppReady = false; //停止获取当前定位信息
		Intent intent = new Intent(mContext,LoginActivity.class);
		if (msg) {
			intent.putExtra("dialog", true);
		}
		startActivityForResult(intent, 1111);
	}

	public void getPeopleInfo(final Context context,final Bundle bundle) {
		
		if(!checkLogin()) {
			return;
		}
		
		// Fetches the user's profile; the bundle decides what happens on success. With a bundle,
		// the coupon count and balance go into ToPayActivity's static fields and payment opens
		// with that bundle; without one, the avatar is loaded and its path cached. Code 400 sends
		// the user to log in, and any other code shows the server message.
		HttpRequestGetUserInfo userInfo = new HttpRequestGetUserInfo();
		userInfo.setUid(getUID());
		userInfo.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(userInfo.getFuncName(), userInfo,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println(t);
						Gson gson = new Gson();
						HttpResult baseResult = gson.fromJson((String) t,
								HttpResult.class);
						int code = Integer.parseInt(baseResult.getCode());
						if (200 == code) {
							HttpResultGetUserInfo userInfo = gson.fromJson(
									(String) t, HttpResultGetUserInfo.class);
							String pic = userInfo.getData().getHead_pic();
							if(bundle!=null) {
								
								ToPayActivity.Coupon_Num = userInfo.getData().getCoupon_num();
								ToPayActivity.User_Money = userInfo.getData().getUser_money();
								
								Intent intent = new Intent(context,ToPayActivity.class);
								intent.putExtras(bundle);
								startActivityForResult(intent, 1113);
							} else {
								BitmapUtils bitmapUtils = new BitmapUtils(context);
								bitmapUtils.display(iv_temp_user, HttpRequest.picPath+"/"+ pic);
								CacheUtils.setUserHead(context, pic); // 保存最新头像地址
								System.out.println("TestPic"+pic);
							}
							
						} else if (400 == code) { // 登录信息失效，需要重新登录
							Login(true);
						} else {
							Toast.makeText(MainActivity.this,baseResult.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Uses the cached avatar path if there is one; otherwise it asks the server through
	 * getPeopleInfo without a bundle, which loads the avatar and caches the path.
	 */
	public void setUserHeadPic() {

		String pic = CacheUtils.getUserHead(mContext);
		if (TextUtils.isEmpty(pic)) {
			getPeopleInfo(mContext,null);
			return;
		}
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.display(iv_temp_user, HttpRequest.picPath + "/" + pic);
		CacheUtils.setUserHead(mContext, pic); // 保存最新头像地址
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isAppReady = true;
	}

	/************************************* 生命周期 ************************************/
	@Override
	public void onResume() {
		// Resumes the map, sets both flags, refreshes the city, checks for an update and starts
		// the 5-second timer if none is running.
		super.onResume();
		try {
			if (mMapView != null)
				mMapView.onResume();

			isAppReady = true;
			isActive = true;
			
			getUserAddress(); // 获取当前城市
			UpdateManager.getVersion(mContext,false);
			if(mTimer==null) setTimerTask();
		}catch(Exception ee) {
			Utils.Log("onResume", ee);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// 界面不可见
		isActive = false;
		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	protected void onDestroy() {

		// Teardown order: stop the timer so no more ticks reach this screen, unregister the
		// receiver, stop location updates, remove the driver markers, clear the map, and destroy
		// the map view last. Errors are only logged, so super.onDestroy still runs.
		try {
			if(mTimer!=null) {
				mTimer.cancel();
				mTimer = null;
			}
			
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.stop();
				mLocationClient = null;
			}
 
			for (Marker tmp : DirverMarkerInfos.values())
				tmp.remove();
			DirverMarkerInfos.clear();
			
			if(mBaiduMap!=null) {
				mBaiduMap.clear();
				mBaiduMap = null;
			}
			
			// 在activity 执行onDestroy 时执行mMapView.onDestroy()，实现地图生命周期管理
			if (mMapView != null) {
				mMapView.onDestroy();
			}

		} catch (Exception e) {
			Utils.Log("MainActivity.onDestroy", e);
		}
		
		super.onDestroy();
	}

	/************************************ 周期 ****************************************/

	// 弹窗背景透明度，当前为空实现
	private void setBackgroundAlpha(float bg_alpha) {
	}

	/*************************************************************************************/


	public static void initConfig() { // 不同状态订单

		// Builds the status texts per service. StatusCodes covers statuses -2 to 6 and TitleCodes
		// -3 to 6, where -3 is the no-order value set by UpdateOrderOnMap. Calling it again
		// rebuilds the tables from scratch; TitleMsgs is only cleared.
		StatusCodes.clear();
		Hashtable<Integer, String> _StatusCode = new Hashtable<Integer, String>(); // 零担
		_StatusCode.put(-2, "申诉成功");
		_StatusCode.put(-1, "订单异常");
		_StatusCode.put(0, "正在为您寻找车辆");
		_StatusCode.put(1, "司机已接单，等待预约任务开始");
		_StatusCode.put(2, "司机正来接您，请耐心等待");
		_StatusCode.put(3, "行程开始,点击查看详情");
		_StatusCode.put(4, "行程结束，请支付");
		_StatusCode.put(5, "支付成功，请对司机的服务进行评价");
		_StatusCode.put(6, "评价成功");
		StatusCodes.put(0, _StatusCode);

		Hashtable<Integer, String> _StatusCode1 = new Hashtable<Integer, String>(); // 快递
		_StatusCode1.put(-2, "申诉成功");
		_StatusCode1.put(-1, "订单异常");
		_StatusCode1.put(0, "正在为您寻找车辆");
		_StatusCode1.put(1, "快递员已接单，等待预约任务开始");
		_StatusCode1.put(2, "快递员已接单，正在前往收件");
		_StatusCode1.put(3, "开始送货,点击查看详情");
		_StatusCode1.put(4, "快递已到达，请确认收货");
		_StatusCode1.put(5, "收货成功，请对司机的服务进行评价");
		_StatusCode1.put(6, "评价成功");
		StatusCodes.put(1, _StatusCode1);

		Hashtable<Integer, String> _StatusCode2 = new Hashtable<Integer, String>(); // 代驾
		_StatusCode2.put(-2, "申诉成功");
		_StatusCode2.put(-1, "订单异常");
		_StatusCode2.put(0, "正在为您寻找车辆");
		_StatusCode2.put(1, "司机已接单，将提前到达接驾地点");
		_StatusCode2.put(2, "司机正来接您，请耐心等待");
		_StatusCode2.put(3, "行程开始,点击查看详情");
		_StatusCode2.put(4, "行程结束，请支付");
		_StatusCode2.put(5, "支付成功，请对司机的服务进行评价");
		_StatusCode2.put(6, "评价成功");
		StatusCodes.put(2, _StatusCode2);

		// ********************************************************************************//
		TitleCodes.clear();
		Hashtable<Integer, String> _TitleCode = new Hashtable<Integer, String>(); // 零担
		_TitleCode.put(-3, "等待接单");
		_TitleCode.put(-2, "申诉成功");
		_TitleCode.put(-1, "订单异常");
		_TitleCode.put(0, "等待接单");
		_TitleCode.put(1, "预约订单");
		_TitleCode.put(2, "请您等待服务");
		_TitleCode.put(3, "行程开始");
		_TitleCode.put(4, "行程结束");
		_TitleCode.put(5, "订单完成");
		_TitleCode.put(6, "评价成功");
		TitleCodes.put(0, _TitleCode);

		Hashtable<Integer, String> _TitleCode1 = new Hashtable<Integer, String>(); // 快递
		_TitleCode1.put(-3, "等待接单");
		_TitleCode1.put(-2, "申诉成功");
		_TitleCode1.put(-1, "订单异常");
		_TitleCode1.put(0, "等待接单");
		_TitleCode1.put(1, "预约订单");
		_TitleCode1.put(2, "等待收件");
		_TitleCode1.put(3, "正在送货");
		_TitleCode1.put(4, "确认收货");
		_TitleCode1.put(5, "订单完成");
		_TitleCode1.put(6, "评价成功");
		TitleCodes.put(1, _TitleCode1);

		Hashtable<Integer, String> _TitleCode2 = new Hashtable<Integer, String>(); // 代驾
		_TitleCode2.put(-3, "等待接单");
		_TitleCode2.put(-2, "申诉成功");
		_TitleCode2.put(-1, "订单异常");
		_TitleCode2.put(0, "等待接单");
		_TitleCode2.put(1, "预约订单");
		_TitleCode2.put(2, "前往接驾");
		_TitleCode2.put(3, "代驾开始");
		_TitleCode2.put(4, "代驾结束");
		_TitleCode2.put(5, "订单完成");
		_TitleCode2.put(6, "评价成功");
		TitleCodes.put(2, _TitleCode2); // 代驾

		// ********************************************************************************//
		TitleMsgs.clear();
	}

	/**
	 * Empties every fee table and name list, recreating the three service keys, then posts to
	 * /api/getConfig; processConfigData refills them from the reply. Between the clear and the
	 * reply, lookups see empty tables, and a failed request leaves them empty and only logs.
	 */
	public static void getConfig() { // 获取系统配置

		FeeTypes.clear();
		FeeTypes.put("TRUCK", new HashMap<Integer, TypeDataBean>()); 
		FeeTypes.put("EXPRESS", new HashMap<Integer, TypeDataBean>());
		FeeTypes.put("DRIVING", new HashMap<Integer, TypeDataBean>());
		
		LocalList.clear();
		LocalList.put("TRUCK", new ArrayList<String>());
		LocalList.put("EXPRESS", new ArrayList<String>());
		LocalList.put("DRIVING", new ArrayList<String>());
		
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		fh.post(HttpRequest.basePath + "/api/getConfig", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("系统配置-------------" + t.toString());
						processConfigData(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.e("tag", "获取配置数据失败");
					}
				});
	}

	public static void processConfigData(Object t) {
		try {
			Gson gson = new Gson();
			ConfigBean bean = gson.fromJson(t.toString(), ConfigBean.class);
			// Only a code of "200" is applied: the driving flag, the WeChat app id and the pay
			// switch are copied, then each list is added to both FeeTypes and LocalList. A
			// repeated type_id overwrites the earlier fee type, but both names stay in the list.
			// Any other code shows the server message; a parse error shows a generic failure toast
			// when the screen exists.
			if ("200".equals(bean.code)) {
				ALLOW_Driving = bean.data.allow_driving;

				WXPayUtil.WX_APP_ID = bean.data.wxpay_appid;
				ToPayActivity.Allowpay = bean.data.allowpay;

				// Only the truck name list is cleared here; the other two rely on getConfig having
				// just recreated them.
				LocalList.get("TRUCK").clear();
				for (int i = 0; i < bean.data.cartypes.size(); i++) {
					TypeDataBean cartype = bean.data.cartypes.get(i);
					FeeTypes.get("TRUCK").put(cartype.type_id,cartype);
					String s = cartype.type_name;
					LocalList.get("TRUCK").add(s);
				}

				for (int i = 0; i < bean.data.express.size(); i++) {
					TypeDataBean cartype = bean.data.express.get(i);
					FeeTypes.get("EXPRESS").put(cartype.type_id,cartype);
					String s = cartype.type_name;
					LocalList.get("EXPRESS").add(s);
				}

				for (int i = 0; i < bean.data.driving.size(); i++) {
					TypeDataBean cartype = bean.data.driving.get(i);
					FeeTypes.get("DRIVING").put(cartype.type_id,cartype);
					String s = cartype.type_name;
					LocalList.get("DRIVING").add(s);
				}

			} else {
				if (Instance != null) 
					Toast.makeText(Instance, bean.message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println("获取配置数据失败：" + e.toString());
			if (Instance != null) 
				Toast.makeText(Instance, "获取配置数据失败", Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * 注册广播接收器
	 */
	public void registerReceiverMethod() {
		// Listens for the app's MainActivity action. The receiver field is initialized during
		// construction, so by the time initData calls this, the null checks pass.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.talrivel.WQTaxi.MainActivity.action"); // 动作
			if (receiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // 只接收本应用发出的广播
				this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else if (receiver != null)
				this.registerReceiver(receiver, filter); // 注册广播
		} catch (Exception ee) {
			Utils.Log("MainActivity.registerReceiverMethod", ee);
		}
	}

	/**
	 * 广播接收器
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressLint("NewApi") 
		@Override
		public void onReceive(Context context, Intent data) {
			// Every broadcast carries an action extra. Dialogs and new screens use NaviActivity as
			// their context when it is open, so they appear above it. Unknown actions are ignored,
			// and a broadcast without extras throws into the catch.
			try {
				System.out.println("arg1" + data);
				Bundle bundle = data.getExtras();
				String action = bundle.getString("action", "");
				System.out.println("接收到的动作为：" + action);

				Context theContext = (NaviActivity.Instance == null ? mContext : NaviActivity.Instance);
				
				if(!Utils.isEmpty(action)) {
					// A status change redraws the drivers and the order from the shared
					// CurrentTask data rather than from the extras.
					if (action.equals("Order_Status_Update")) { // 订单状态变化
						String order_id = bundle.getString("order_id", "");
						int status = bundle.getInt("status", 0);
						UpdateDirverOnMap(CurrentTask.cars);
						UpdateOrderOnMap(CurrentTask.CurOrder);
					} else if (action.equals("Order_AfterGet_Action")) { // 司机接单
						UpdateOrderOnMap(CurrentTask.CurOrder);
						if (NaviActivity.Instance != null) { // 导航页已打开时不跳转
							return;
						}
						String todo = bundle.getString("todo", "");
						String order_id = bundle.getString("order_id", "");
						int status = bundle.getInt("status", 0);
						if (todo.equals("detail")) { // 去订单详情
							ActivityUtils.goToOrderDetail(mContext, CurrentTask.CurOrder);
						}
					} else if (action.equals("RouteLine_Update")) { // 行驶规划线路
						trace_distance = bundle.getDouble("trace_distance", 0);
						int status = bundle.getInt("status", 0);
						String msg = StatusCode.get(status);
						showOrderStatusMsg(msg, status);
					} else if (action.equals("Show_Price_Detail")) { // 显示价格明细
						showPriceDetail(theContext, bundle);
					} else if (action.equals("Show_Order_Detail")) { // 显示订单详情
						String order_id = bundle.getString("order_id", "");
						if (!Utils.isEmpty(order_id)) {
							Intent i = new Intent(theContext,OrderDetailsActivity.class);
							i.putExtras(bundle);
							theContext.startActivity(i);
						}
					} else if (action.equals("Sure_Express_Reach")) { // 快递已送达
						SureExpressReach(theContext, bundle);
					} else if (action.equals("GO_TO_PAY")) { // 去支付
						goToPay(theContext, bundle);
					} else if (action.equals("JPush_Message")) { // 推送数据回传
						String type = bundle.getString("type", "");
						String txt = bundle.getString("txt", "");
						String order_id = bundle.getString("order_id", "");
						int status = bundle.getInt("status", 0);
						if (txt.equals("100")) { // 跳转到系统消息
							MediaUtils.playMusic(context, "ding");
							startActivity(new Intent(context, MessageActivity.class));
							return;
						}

						// 当前有订单，并且ORDERID一致，否则当前不予处理
						if (CurrentTask.CurOrder != null && !Utils.isEmpty(order_id) && CurrentTask.CurOrder.order_id.equals(order_id)) {
							// Status -3 ends the waiting state and plays the cancel sound, and
							// other statuses play the normal sound. If no status table has been
							// chosen yet, the one for CurrentTask.pro_type is used.
							if (status == -3) {
								Waitting_order = false;
								MediaUtils.playMusic(context,"voice_cancel_order");
							} else if (CurrentTask.CurOrder != null)
								MediaUtils.playMusic(context,"ding");
							OrderStatus = status;

							if(StatusCode.size()==0){
								StatusCode = StatusCodes.get(CurrentTask.pro_type);
							}
							
							String msg = StatusCode.get(status);
							showOrderStatusMsg(msg, status);
							// Status 5 fetches the order again with the detail flag.
							if (status == 5) // 重新获取订单，提示评论
								HTTPService.GetTaskOrder(mContext, order_id,"detail");

						}
					}
				}
				
			} catch (Exception ee) {
				Utils.Log("onReceive", ee);
			}
		}
	};
	
	/**
	 * Turns a finished map drag into an address. If the target moved, the map view's center pixel
	 * is converted back to coordinates and reverse geocoded with a new GeoCoder; the result fills
	 * the start or end field and replans the route.
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		private LatLng startLng = CommonUtil.ZeroPoint;
		private LatLng finishLng = CommonUtil.ZeroPoint;
		@Override	
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			startLng = mapStatus.target;
		}
		
		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			finishLng = mapStatus.target;
			// A zero finish target passes this first check; otherwise the target must differ from
			// the one at drag start. After that the screen offset must be at least one pixel, so
			// moves that land on the same pixel are ignored.
			if (CommonUtil.isZeroPoint(finishLng) || (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude)) {
				Projection projection = mBaiduMap.getProjection();
				if (projection != null) {
					Point startPoint = projection.toScreenLocation(startLng);
					Point finishPoint = projection.toScreenLocation(finishLng);
					double x = Math.abs(finishPoint.x - startPoint.x);
					double y = Math.abs(finishPoint.y - startPoint.y);
					if (x > 0 || y > 0) { // 移动后更新地图
						
						int width = mMapView.getWidth();
						int height = mMapView.getHeight();
						int left = mMapView.getLeft();
						int top = mMapView.getTop();
						Point pCenter = new Point();
						// The center is half the view size plus the view's offset: a 1080 x 1600
						// view at left 0 and top 200 gives pixel (540, 1000).
						pCenter.x  = width / 2 + left;
						pCenter.y  = height / 2 + top;
						
						LatLng latLng = projection.fromScreenLocation(pCenter);
						MainActivity.this.latLng = latLng;
						System.out.println("latLng -----------" + latLng.toString());
						
						GeoCoder geoCoder = GeoCoder.newInstance();
						
						OnGetGeoCoderResultListener centerListner = new OnGetGeoCoderResultListener() {
							
							@Override
							public void onGetGeoCodeResult(GeoCodeResult result) {
								
								System.out.println("getAddress -----------" + result.getAddress());
								
							}
							
							@Override
							public void onGetReverseGeoCodeResult(
									ReverseGeoCodeResult result) {
								try {
									ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
									if (null != addressDetail) {
										
										String city = addressDetail.city;
										String district = addressDetail.district;
										String street = addressDetail.street;
										String streetNumber = addressDetail.streetNumber;
										String address = String.format("%s%s%s%s", city,district,street,streetNumber);
										// While the city is still unknown, the first result also
										// records the city (without the 市 suffix) and the full
										// address, and sets the start to district plus street,
										// whatever isSelectStartAddr says.
										if("".equals(CurrentLocation.city)){
											CurrentLocation.city = addressDetail.city.replace("市", "");
											CurrentLocation.address = address;
											CurrentLocation.addressComponent = addressDetail;
											CacheUtils.setCity(MainActivity.this,addressDetail.city.replace("市", ""));
											
											latitude_start = result.getLocation().latitude;
											longitude_start = result.getLocation().longitude;
											addr_start = district+""+street;
											tv_start.setText(CurrentLocation.address);
											
											CurrentTask.start_lat = latitude_start;
											CurrentTask.start_lon = longitude_start;
											CurrentTask.addr_start = addr_start;
											
										} else if(isSelectStartAddr){
											// A pending isGoToWhere swallows exactly one result,
											// so the picker's address is not replaced by the
											// geocode of the animated map.
											if(isGoToWhere){
												isGoToWhere = false;
											}else{
												latitude_start = result.getLocation().latitude;
												longitude_start = result.getLocation().longitude;
												addr_start = address;
												tv_start.setText(address);
												
												CurrentTask.start_lat = latitude_start;
												CurrentTask.start_lon = longitude_start;
												CurrentTask.addr_start = addr_start;
											}
										} else {
											
											if(isGoToWhere){
												isGoToWhere = false;
											}else{
												latitude_end = result.getLocation().latitude;
												longitude_end = result.getLocation().longitude;
												addr_end = address;
												tv_end.setText(address);
												
												CurrentTask.end_lat = latitude_end;
												CurrentTask.end_lon = longitude_end;
												CurrentTask.addr_end = addr_end;
											}
										}
										
										// Every result that reaches this point, including a
										// skipped one, replans the route between the current start
										// and end.
										UpdateMapStatusChange();
									}
								}catch(Exception ee) {
									Utils.Log("OnGetGeoCoderResultListener", ee);
								}
								// Each drag creates its own GeoCoder, which is released here once
								// its reply has been handled.
								geoCoder.destroy(); // 每次移动一个检索，用完释放
							}
						};
						geoCoder.setOnGetGeoCodeResultListener(centerListner);
						geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
						
					}
								
				}
			}
			
		}
		
		@Override
		public void onMapStatusChange(MapStatus mapStatus) {}
	};
	
	// 地图状态变化
	public void UpdateMapStatusChange() {
		DrawMapRoteLine();
	}

	private double distance = 0;

	OverlayManager routeOverlay = null;

	public boolean Waitting_order = false;

	// 规划起点到终点的驾车路线，画到地图上，并按路线距离更新预估费用
	public void DrawMapRoteLine() {
		// The result listener is set again on every call, so only the newest one handles replies;
		// replies that arrive after the map is cleared are ignored.
		if (mBaiduMap == null) {
			return;
		}
		// 起点或终点还没有确定时不规划
		if (CommonUtil.isZeroPoint(latitude_start, longitude_start) || CommonUtil.isZeroPoint(latitude_end, longitude_end)) {
			return;
		}
		if (mRoutePlanSearch == null) {
			mRoutePlanSearch = RoutePlanSearch.newInstance();
		}
		mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				if (mBaiduMap == null || result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
					return;
				}
				// 清除上一次的路线
				if (routeOverlay != null) {
					// Reached only when a new route has arrived, so after a failed search the old
					// line and the old estimate stay in place.
					routeOverlay.removeFromMap();
				}
				// The first route line is drawn and kept so the next route can remove it. Its
				// length in meters becomes km with one decimal: 12345 m gives 123.45, which rounds
				// to 123, then 12.3.
				DrivingRouteLine line = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
				overlay.setData(line);
				overlay.addToMap();
				routeOverlay = overlay;
				// 路线距离，单位公里，保留一位小数
				distance = Math.round(line.getDistance() / 100.0) / 10.0;
				UpdateCarTypeLCFee();
			}
		});
		PlanNode stNode = PlanNode.withLocation(new LatLng(latitude_start, longitude_start));
		PlanNode enNode = PlanNode.withLocation(new LatLng(latitude_end, longitude_end));
		mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}

	public String getDeviceId_2() {
		return DDHCApplication.getInstance().getDeviceID();
	}

	public void getCurrentOrder() {
	}

	/**
	 * Makes the given order current and takes its message from the table for its pro_type; null
	 * clears the state to -3. An express order at status 2 is split by pay_status, and when unpaid
	 * the fare dialog opens if no other screen or dialog is up. At status 4, express asks to
	 * confirm delivery and the other services open the fare dialog, both only while NaviActivity
	 * is closed.
	 */
	protected void UpdateOrderOnMap(OrderData dataBean) { // 最新未完成订单

		
		String msg = "";
		curOrder = dataBean;
		OrderStatus = -3;
		if (dataBean != null) {
			int status = dataBean.status;
			int protype = dataBean.pro_type;
			StatusCode = StatusCodes.get(protype);
			curOrder = dataBean;
			OrderStatus = status;
			order_id = curOrder.order_id;
			msg = StatusCode.get(OrderStatus);

			if (status == 2) { 
				if (dataBean.pro_type == 1 ) { 
					if (dataBean.pay_status == 0) {
						msg = "快递员已收件，等待您的支付";
						if (NaviActivity.Instance == null && mPayDialog == null) {
							goToPrice(dataBean); // 显示费用明细
						}
					} else if (dataBean.pay_status == 1) {
						msg = "订单已支付,正在等待快递送货";
					}
				} 
			} else if (status == 4 ) { 
				if (NaviActivity.Instance == null) {
					
					if(dataBean.pro_type==1) {
						if (mDialog == null)
							goToExpressReach(dataBean); // 确认快递送达
					} else {
						if (mPayDialog == null)
							goToPrice(dataBean); // 显示费用明细
					}
				}
			}
		}

		showOrderStatusMsg(msg, OrderStatus);
	}

	/**
	 * Same as the single-order version, applied to the first order of the list; a null or empty
	 * list means no order. Status -1, and status 0 with did above 0, keep the plain status text
	 * without opening any dialog.
	 */
	protected void UpdateOrderOnMap(List<OrderData> beans) { // 最新未完成订单

		
		String msg = "";
		curOrder = null;
		OrderStatus = -3;
		if (beans != null && beans.size() > 0) {
			OrderData dataBean = beans.get(0);
			int status = dataBean.status;
			int protype = dataBean.pro_type;
			StatusCode = StatusCodes.get(protype);
			curOrder = dataBean;
			OrderStatus = status;
			order_id = curOrder.order_id;
			msg = StatusCode.get(OrderStatus);

			if (status == -1 || (status == 0 && dataBean.did > 0)) { // 此处不处理
			} else if (status == 2) {
				if (dataBean.pro_type == 1 ) { // 快递需要支付费用
					if (dataBean.pay_status == 0) {
						msg = "快递员已收件，等待您的支付";
						if (NaviActivity.Instance == null && mPayDialog == null) {
							goToPrice(dataBean); // 显示费用明细
						}
					} else if (dataBean.pay_status == 1) {
						msg = "订单已支付,正在等待快递送货";
					}
				} 
			} else if (status == 4 ) { // 行程结束
				if (NaviActivity.Instance == null) {
					
					if(dataBean.pro_type==1) {
						if (mDialog == null)
							goToExpressReach(dataBean); // 确认快递送达
					} else {
						if (mPayDialog == null)
							goToPrice(dataBean); // 显示费用明细
					}
				}
			}
		} else {
			curOrder = null;
		}
		showOrderStatusMsg(msg, OrderStatus);
	}

	// 单独更新订单状态
	public void showOrderStatus(int status) {
		// Records the new status but redraws the panel only from status 5 on; earlier statuses
		// wait for the next full update.
		String msg = StatusCode.get(status);
		OrderStatus = status;
		if (status >= 5) { // 已完成订单，或者非当前订单
			showOrderStatusMsg(msg, OrderStatus);
		}
	}

	public void UpdateOrderData(int status) {
		
		// Syncs OrderStatus, order_id and the start and end points with curOrder. Each lonlat
		// string is split with element 0 taken as longitude and element 1 as latitude.
		if (curOrder == null) { 
			OrderStatus = -3;// 无订单
			order_id = "";
		} else {
			OrderStatus = status;
			order_id = curOrder.order_id;
			double[] lonlat_starts = Utils.getDoubleArray(curOrder.lonlat_start);
			double[] lonlat_ends = Utils.getDoubleArray(curOrder.lonlat_end);
			longitude_start = lonlat_starts[0];
			latitude_start = lonlat_starts[1];
			longitude_end = lonlat_ends[0];
			latitude_end = lonlat_ends[1];
		}
	}

	// 订单状态描述
	public void showOrderStatusMsg(String msg, int status) {
		
		// Picks the bottom panel from the status and Waitting_order, after syncing the order data.
		// -3 without a pending booking shows the estimate row. -2 and -1 with a message show the
		// status row. 0 to 5 with a message show the status row with the order's addresses and
		// lock the inputs. Anything else, such as 6 or an empty message, shows the status row, or
		// the tabs and estimate row while a booking is pending.
		UpdateOrderData(status);

		if (status < -2 && !Waitting_order) {
			ll_now_msg.setVisibility(View.GONE);
			ll_lc_price.setVisibility(View.VISIBLE);
			tv_msg.setText(msg);
			EnableViewClick();
		} else if (status < 0 && !Waitting_order && !TextUtils.isEmpty(msg)) { // 异常订单
			ll_now_msg.setVisibility(View.VISIBLE);
			ll_lc_price.setVisibility(View.GONE);
			tv_msg.setText(msg);
			EnableViewClick();
		} else if (status >= 0 && status <= 5 && !TextUtils.isEmpty(msg)) {
			ll_now_msg.setVisibility(View.VISIBLE);
			ll_lc_price.setVisibility(View.GONE);

			// For non-express orders, the text is replaced with the live remaining distance when
			// one is known: status 2 is the driver's approach and status 3 the trip.
			if (curOrder != null && status == 2 && curOrder.pro_type != 1 ) { 
				if(trace_distance > 0) msg = "司机正在路上，还有"+trace_distance+"公里";
			}else if (curOrder != null && status == 3 && curOrder.pro_type != 1) {  
				if(curOrder.mobile!=null && (curOrder.mobile.equals("10000000001") || curOrder.mobile.equals("10000000002")) )
					msg = "已行驶"+curOrder.total_distance+"km,还有"+trace_distance+"km,"+curOrder.driver_lat;
				else if(trace_distance>0){
					msg = "行程开始，距离目的地还有"+trace_distance+"公里";
				}
			}
			tv_msg.setText(msg);

			if (curOrder != null) {
				double[] latlong = Utils.getDoubleArray(curOrder.lonlat_start);
				longitude_start = latlong[0];
				latitude_start = latlong[1];
				latlong = Utils.getDoubleArray(curOrder.lonlat_end);
				longitude_end = latlong[0];
				latitude_end = latlong[1];

				tv_start.setText(curOrder.addr_start);
				tv_end.setText(curOrder.addr_end);
			} else {
				tv_start.setText(addr_start);
				tv_end.setText(addr_end);
			}
			DisableViewClick();
		} else { 
			if (!Waitting_order) {
				ll_now_msg.setVisibility(View.VISIBLE);
				ll_lc_price.setVisibility(View.GONE);
				EnableViewClick();
			} else {
				topNavigation.setVisibility(View.VISIBLE);
				ll_lc_price.setVisibility(View.VISIBLE);
				ll_now_msg.setVisibility(View.GONE);
				iv_my_position.setImageResource(R.drawable.sign);

				EnableViewClick();
			}
		}
		iv_my_position.setImageResource(R.drawable.sign);
	}

	/**
	 * Makes the tabs, address fields, go buttons and map buttons tappable again and hides the
	 * progress image; DisableViewClick does the mirror image for an active order.
	 */
	private void EnableViewClick() {
		topNavigation.setClickable(true);
		ll_use_truck.setClickable(true);
		ll_use_express.setClickable(true);
		ll_use_driving.setClickable(true);
		tv_start.setClickable(true);
		tv_end.setClickable(true);
		tv_start_btn.setClickable(true);
		tv_start_go.setClickable(true);
		tv_end_btn.setClickable(true);
		tv_end_go.setClickable(true);
		iv_my_position.setClickable(true);
		iv_traffic.setClickable(true);
		iv.setVisibility(View.GONE);
	}

	private void DisableViewClick() {
		topNavigation.setClickable(false);
		ll_use_truck.setClickable(false);
		ll_use_express.setClickable(false);
		ll_use_driving.setClickable(false);
		tv_start.setClickable(false);
		tv_end.setClickable(false);
		tv_start_btn.setClickable(false);
		tv_start_go.setClickable(false);
		tv_end_btn.setClickable(false);
		tv_end_go.setClickable(false);
		iv_my_position.setClickable(false);
		iv_traffic.setClickable(false);
		iv.setVisibility(View.VISIBLE);
	}

	/************************************** 绘制司机位置 ********************************************/
	Map<String, Marker> DirverMarkerInfos = new HashMap<String, Marker>();
	
	/**
	 * Syncs the driver markers with the given list by driver id: markers for missing ids are
	 * removed, new ids get a marker, and known ids move only when their position changed. Skipped
	 * while the screen is inactive or the map is gone; an empty list removes every marker.
	 */
	public void UpdateDirverOnMap(List<DirverInfoBean> resBean) { // 刷新地图上司机位置

		if (!isActive || mBaiduMap == null)		return;

		if (resBean == null || resBean.size() == 0) { // 当前没有司机
			for (Marker tmp : DirverMarkerInfos.values())
				tmp.remove();
			DirverMarkerInfos.clear();
			return;
		}

		// Ids to drop are collected and removed after the loop, because removing from the map
		// while iterating its key set would throw ConcurrentModificationException.
		List<String> ids = new ArrayList<String>();

		// 将不在的司机删除
		for (String tmp : DirverMarkerInfos.keySet()) {
			boolean isExist = false;
			for (int i = 0; i < resBean.size(); i++) {
				if (resBean.get(i).did.equals(tmp)) {
					isExist = true;
					break;
				}
			}

			if (!isExist) {
				DirverMarkerInfos.get(tmp).remove();
				ids.add(tmp);
			}
		}
		for (String tmp : ids)
			DirverMarkerInfos.remove(tmp);
		ids.clear();

		// 更新位置
		for (int i = 0; i < resBean.size(); i++) {
			DirverInfoBean resPosition = resBean.get(i);
			LatLng point = new LatLng(Double.valueOf(resPosition.lat),Double.valueOf(resPosition.lon));
			Marker marker = DirverMarkerInfos.get(resPosition.did);
			// If the list holds the same id twice, the first entry creates the marker and the
			// second moves it, so a single marker ends at the last position.
			if (marker == null) { // 添加新标签
				option = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_passenger_position));
				Marker marker1 = (Marker) (mBaiduMap.addOverlay(option));// 地图上画出标记
				DirverMarkerInfos.put(resPosition.did, marker1);
			} else { // 更新标签
				LatLng pos = CommonUtil.LatLng(resPosition.lat, resPosition.lon);
				if (marker.getPosition().latitude != pos.latitude|| marker.getPosition().longitude != pos.longitude) {
					marker.setPosition(CommonUtil.LatLng(resPosition.lat,resPosition.lon));
				}
			}
		}
	}

	/**
	 * Returning true reports every marker tap as handled.
	 */
	BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
		public boolean onMarkerClick(Marker marker) {
			return true;
		}
	};

	// 位置监听
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Handles each fix from the location client (every 5 s, as set in locationMethod). It
		 * shows the fix on the map and caches it in CacheUtils; when the position changed it also
		 * writes the DDTruck prefs and CurrentLocation. The first fix recenters the map and looks
		 * up the city if it is still unknown. The direction is fixed at 100.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null || mMapView == null || mBaiduMap == null)	return;
			
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100) // 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude()) // lat纬度
					.longitude(location.getLongitude()) // lng经度
					.build();

			mBaiduMap.setMyLocationData(locData);
			// Shares BDLocTimes with the timer; this extra increment only shifts the timer's
			// message tag.
			BDLocTimes++;

			// 将经纬度保存到缓存
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			
			CacheUtils.setUserLat(mContext,lat+"");
			CacheUtils.setUserLon(mContext,lng+"");
			
			// The prefs and CurrentLocation are rewritten only when the coordinates changed, which
			// saves a commit for each identical fix.
			if (lat != CurrentLocation.latitude || lng != CurrentLocation.longitude) {
				saveLat(lat + "");
				saveLon(lng + "");
				CurrentLocation.latitude = location.getLatitude(); // 当前纬度
				CurrentLocation.longitude = location.getLongitude(); // 当前经度
				CurrentLocation.latlng = new LatLng(CurrentLocation.latitude,CurrentLocation.longitude);
			}

			if (isFirstLoc) {
				isFirstLoc = false;

				// 移动到当前位置
				LatLng ll = new LatLng(lat, lng);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				if("".equals(CurrentLocation.city)){
					getUserAddress();
				}
			}

			curlocation = location;
			curlocData = locData;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		private void onGetAddrResult() {
		}
	}

	/**
	 * 保存纬度的值
	 * 
	 * @param lat
	 */
	public void saveLat(String lat) {
		// commit writes synchronously on the calling thread; LAT sits in the same DDTruck file
		// that getUID reads.
		SharedPreferences mySharedPreferences = getSharedPreferences("DDTruck",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("LAT", lat);
		editor.commit();
	}

	/**
	 * 获取纬度的值
	 * 
	 * @return
	 */
	public String getLat() {
		// Returns an empty string when no fix has been saved yet.
		return getSharedPreferences("DDTruck", Context.MODE_PRIVATE)
				.getString("LAT", "");
	}

	/**
	 * 保存经度的值
	 */
	public void saveLon(String lon) {
		SharedPreferences mySharedPreferences = getSharedPreferences("DDTruck",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("LON", lon);
		editor.commit();
	}

	/**
	 * 获取经度的值
	 * 
	 * @return
	 */
	public String getLon() {
		return getSharedPreferences("DDTruck", Context.MODE_PRIVATE)
				.getString("LON", "");
	}

	/**
	 * 获取UID的值
	 */
	public String getUID() {
		// Empty when no user id is stored; checkLogin treats that as logged out only when
		// CacheUtils has no uid either.
		return getSharedPreferences("DDTruck", Context.MODE_PRIVATE)
				.getString("UID", "");
	}

	/**
	 * 获取ADDRESS的值
	 */
	public String getADDRESS() {
		return getSharedPreferences("DDTruck", Context.MODE_PRIVATE)
				.getString("ADS", "");
	}

	/**
	 * Dispatches on resultCode, not requestCode: each child screen must return one of the codes
	 * listed here, and a given result code acts the same whichever request started it. The cases
	 * that read data expect a non-null intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle extras;
		switch (resultCode) {
		case 1111: // 登录成功
			isAppReady = true;
			break;
			
		case 1112: // 退出登录
			Login(false);
			iv.setVisibility(View.GONE);
			break;
			
		// Applies a picked start: it is stored in the fields, CurrentTask and the cache, the map
		// is recentered there, and isGoToWhere is set so the drag handler keeps this address. Then
		// booking is tried.
		case 2222: // 直接指定上车点

			latitude_start = data.getDoubleExtra("latitude", 0);
			longitude_start = data.getDoubleExtra("longitude", 0);
			addr_start = data.getStringExtra("address");
			
			CurrentTask.start_lat = latitude_start;
			CurrentTask.start_lon = longitude_start;
			CurrentTask.addr_start = addr_start;
			
			tv_start.setText(addr_start);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude_start, longitude_start)));
			isGoToWhere = true; // 跳过下一次地图中心反查
			CacheUtils.putString(mContext, "addr_start", addr_start);
			CacheUtils.putString(mContext, "latitude_start", latitude_start+"");
			CacheUtils.putString(mContext, "longitude_start", longitude_start+"");
			
			gotoOrder();
			break;
		case 2225: // 直接指定下车点
			extras = data.getExtras();

			latitude_end = data.getDoubleExtra("latitude", 0);
			longitude_end = data.getDoubleExtra("longitude", 0);
			addr_end = data.getStringExtra("address");
			
			CurrentTask.end_lat = latitude_end;
			CurrentTask.end_lon= longitude_end;
			CurrentTask.addr_end = addr_end;
			
			tv_end.setText(addr_end);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude_end, longitude_end)));
			isGoToWhere = true; // 跳过下一次地图中心反查
			CacheUtils.putString(this, "addr_end", addr_end);
			CacheUtils.putString(this, "latitude_end", latitude_end+"");
			CacheUtils.putString(this, "longitude_end", longitude_end+"");
			
			gotoOrder();
			break;
			
		// After booking, an empty order id marks a pending booking, which changes how
		// showOrderStatusMsg lays out the panels.
		case 7777: // 下单完成
			order_id = data.getStringExtra("orderid");
			OrderStatus = data.getIntExtra("order_status", 0);
			if (TextUtils.isEmpty(order_id) )
				Waitting_order = true;
			String msg7777 = StatusCode.get(OrderStatus);
			showOrderStatusMsg(msg7777, OrderStatus);
			isActive = true;
			break;
		case 5555: // 下单完成，进入订单详情
			gotoOrderFragment(true,data.getExtras());
			break;
		// Reply from the booking screen: when it carries data, this screen finishes.
		case 3333:
			System.out.println("地图页面， 3333   " + data);
			if (data != null)
				finish();

			break;
		case 9999: // 取消，不处理
			Waitting_order = false; // 当前不在下单中
			break;
		case 8888: // 下单失败,不处理
			Waitting_order = false; // 当前不在下单中
			break;
		// Opens the order screen after 1 s, through a new Handler on the main thread.
		case 4004: // 延时1秒进入订单详情
			new Handler().postDelayed(new Runnable() {
				public void run() {
					gotoOrderFragment(false,null);
				}
			}, 1000);
			break;
		case 6666:
			int status = data.getIntExtra("status", 0);
			if (status >= 1 && status > 0) {
				order_id = data.getStringExtra("orderid");
			}
			break;

		// Back from payment: any open fare dialog is dropped, and an open NaviActivity is asked to
		// check for status 5.
		case 1113:
			try {
				if(mPayDialog!=null) {
					mPayDialog.dismiss();
					mPayDialog = null;
				}
			} catch(Exception ee) {}
			if(NaviActivity.Instance!=null) {
				NaviActivity.Instance.checkStatusOnce(5);
			}
			break;
		
		case 1114: // 取消确认快递送达
			if(mDialog!=null) {
				mDialog.dismiss();
				mDialog = null;
			}
			break;
			
		}
	}

	/******************************************* 分享 ***************************************/

	/**
	 * 分享到微信
	 * 
	 * @param flag
	 *            (0:分享到微信好友，1：分享到微信朋友圈)
	 */
	private void wechatShare(int flag) {
		// Shares a web link to the app's download path, built from the app name and version, with
		// the launcher icon as thumbnail. Flag 0 targets a chat and any other value the timeline.
		// The transaction id is the current time in milliseconds, so each request is distinct.
		WXWebpageObject webpage = new WXWebpageObject(); // 初始化一个WXWebPageObject对象，填写url
		webpage.webpageUrl = HttpRequest.downloadPath + DDHCApplication.appName + "_"+ DDHCApplication.appVersion + ".apk"; 
		
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.app_name);
		msg.description = "滴滴货的 诚信为民 大众所需\r\n同城配送 百年寄托 快捷便利\r\n顺时而立 服务椰城 面向全国";

		Bitmap thumb = BitmapFactory .decodeResource(getResources(), R.drawable.ic_launcher);
		msg.setThumbImage(thumb); // 替换为略缩图

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// scene为0是发送给朋友，scene为1是发送到朋友圈
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);// 调用api接口，发送数据到微信
	}

	/****************************************************************************************/

	protected void openPopupWindow() {
		// Opens the side menu from the left after the login check, showing the cached phone
		// number.
		if(!checkLogin()) return;
		
		tv_phone.setText(CacheUtils.getString(mContext, "phone_num", ""));
		setBackgroundAlpha(0.7f);
		popupWindow.showAtLocation(rl_user_icon, Gravity.LEFT, 0, 0);
	}

	public void logout() {
		 // On confirm, clears the firm_order prefs, sets result 1112 and sends the user to log in.
		 DialogUtils.showDialog(this,"您确定退出程序吗？","取消","退出",null,new View.OnClickListener() {
				public void onClick(View v) {

					DialogUtils.closeDialog();

					SharedPreferences mySharedPreferences = getSharedPreferences("firm_order", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putBoolean("firm_order", false);
					editor.putString("firm_order_info", "");
					editor.commit();

					setResult(1112);
					ActivityUtils.ReLogin(getApplicationContext()); // 去登陆
				}
			});
	}

	/**
	 * 获取地址信息
	 */
	public void getUserAddress() {
		// Reverse geocodes the current fix to refresh the cached city and full address. It is
		// skipped while isAppReady is false or before any fix. The previous GeoCoder is destroyed
		// first, so only one lookup is alive. City names are stored without the 市 suffix.
		if(!isAppReady || CommonUtil.isZeroPoint(CurrentLocation.latitude,CurrentLocation.longitude)) return;
		if (mSearch != null) mSearch.destroy();
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			// 反Geo搜索
			@Override
			@SuppressLint("DefaultLocale")
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				}
				ReverseGeoCodeResult.AddressComponent ac = result.getAddressDetail();
				if (ac != null && !TextUtils.isEmpty(ac.city)) {

					CacheUtils.setCity(MainActivity.this,ac.city.replace("市", ""));
					CurrentLocation.addressComponent = ac;
					CurrentLocation.city = ac.city.replace("市", "");
					CurrentLocation.address = String.format("%s%s%s%s", ac.city,
							ac.district, ac.street, ac.streetNumber);
				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(CurrentLocation.latlng));
	}

	/**
	 * Builds the side menu once: the avatar, the menu rows routed to processClick, the phone text
	 * and logout. The window is 5/6 of the screen wide and full height, which is 900 px on a 1080
	 * px screen. A touch anywhere on it, or Back, closes it.
	 */
	private void initPopupWindow() {
		// 获取弹窗布局
		final View popView = View.inflate(this, R.layout.activity_popupwindow_left,null);
		iv_temp_user = (CircularImage) popView.findViewById(R.id.iv_temp_user); // 头像
		setUserHeadPic(); // 设置用户头像

		popView.findViewById(R.id.ll_user_info).setOnClickListener(this);
		popView.findViewById(R.id.ll_address).setOnClickListener(this);
		popView.findViewById(R.id.ll_my_order).setOnClickListener(this);
		popView.findViewById(R.id.ll_setting).setOnClickListener(this);
		popView.findViewById(R.id.ll_shared_layout).setOnClickListener(this);  //分享
		popView.findViewById(R.id.ll_user_coupon).setOnClickListener(this);   //优惠卷

		tv_phone = (TextView) popView.findViewById(R.id.tv_phone);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// popupwindow的宽设为屏幕宽的5/6,高为屏幕高
		popupWindow = new PopupWindow(popView, metric.widthPixels * 5 / 6, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade); 
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);

		// 触摸弹窗时关闭
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// 当popupwindow处于显示状态时
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					setBackgroundAlpha(1);
				}
				setBackgroundAlpha(1);
				return false;
			}
		});

		// 返回键处理
		popView.setFocusableInTouchMode(true);
		popView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 按返回键隐藏
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						setBackgroundAlpha(1);
					}
					setBackgroundAlpha(1);
					// Back is consumed here, so it closes only the menu and not the screen.
					return true;
				}
				return false;
			}
		});

		// Logout closes the menu before asking for confirmation.
		logout = (Button) popView.findViewById(R.id.logout);
		logout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					setBackgroundAlpha(1);
				}
				setBackgroundAlpha(1);
				logout();
			}
		});

	}

	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed twice within 1 s exits. The first press sets isExit and a handler clears it
		// after 1000 ms; a second press while it is set finishes the activity and ends the
		// process. Every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!isExit) {
				isExit = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						isExit = false;
					}
				}, 1000);

				Toast.makeText(this, "再次按下将退出应用", Toast.LENGTH_SHORT).show();
			} else {
				finish();
				System.exit(0);
			}
		}

		return false;
	}
	
	public void checkLocationPermissions() {
		// If coarse location, fine location or phone state is missing, all three are requested
		// together under BAIDU_READ_PHONE_STATE; otherwise location starts at once.
		if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					//没有权限,请手动开启定位权限			
					Toast.makeText(getApplicationContext(),"没有权限,请手动开启定位权限",Toast.LENGTH_SHORT).show();
					ActivityCompat.requestPermissions(this,new String[]{
	                        Manifest.permission.ACCESS_COARSE_LOCATION,
	                        Manifest.permission.ACCESS_FINE_LOCATION,
	                        Manifest.permission.READ_PHONE_STATE},
	                        BAIDU_READ_PHONE_STATE);
		} else {
			locationMethod();
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result, coarse location, decides whether location starts.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {                
					locationMethod(); 
                } else {
                    Toast.makeText(getApplicationContext(),"获取位置权限失败，请手动开启",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
	
	/**
	 * Binds the map view and starts location. The map is centered at zoom 18 on the cached
	 * position, or on the zero point if none is cached, and the client reports bd09ll coordinates
	 * every 5 s with GPS on. The drag and marker listeners are attached here as well. Errors are
	 * only printed, which can leave the map partly set up.
	 */
	public void locationMethod() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			mMapView = (MapView) findViewById(R.id.bmapsView);// 创建MapView对象mMapView
			mBaiduMap = mMapView.getMap(); // 通过mMapView获得它的getMap对象

			// 隐藏百度地图Logo
			View child = mMapView.getChildAt(1);
			if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
				child.setVisibility(View.INVISIBLE);
			}

			mMapView.showScaleControl(false); // 比例尺
			mMapView.showZoomControls(true);
			mBaiduMap.setMyLocationEnabled(true); // 定位监听
			mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
			mBaiduMap.setOnMarkerClickListener(listener);
			
			String lat = CacheUtils.getUserLat(mContext);
			String lng = CacheUtils.getUserLon(mContext);
			LatLng latlng = CommonUtil.ZeroPoint;
			if(!(lat==null || lng== null || lat.equals("") || lng.equals(""))){
				latlng = CommonUtil.LatLng(lat, lng);
			}

			// 定位初始化
			LocationClientOption option = new LocationClientOption();
			// 定义地图状态，设置缩放级别
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latlng).zoom(18).build()));
			mLocationClient = new LocationClient(this); // 定位
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
			option.setOpenGps(true); // 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型

			// The 5 s scan span matches the timer period in setTimerTask.
			option.setScanSpan(5 * 1000);
			mLocationClient.setLocOption(option);

			mLocationClient.start(); // 定位SDK

		} catch (Exception ee) {
			System.out.println(ee.getMessage());
		}
	}
}
