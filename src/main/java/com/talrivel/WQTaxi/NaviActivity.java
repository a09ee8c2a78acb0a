package com.talrivel.WQTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.base.HTTPService;
import com.talrivel.WQTaxi.bean.GetTaskBean;
import com.talrivel.WQTaxi.bean.OneOrderBean;
import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.http.HttpRequestDelOrder;
import com.talrivel.WQTaxi.http.HttpRequestDownOrder;
import com.talrivel.WQTaxi.http.HttpRequestGetTask;
import com.talrivel.WQTaxi.http.HttpRequestSubmitOrder;
import com.talrivel.WQTaxi.tools.ActivityUtils;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.DialogUtils;
import com.talrivel.WQTaxi.tools.DistanceUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.talrivel.WQTaxi.tools.Utils;
import com.talrivel.WQTaxi.track.model.CurrentLocation;
import com.talrivel.WQTaxi.track.model.CurrentTask;
import com.talrivel.WQTaxi.track.model.LastLocation;
import com.talrivel.WQTaxi.track.utils.CommonUtil;
import com.talrivel.WQTaxi.track.utils.MapUtil;
import com.talrivel.WQTaxi.track.utils.NotifyUtil;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviActivity extends BaseActivity {
    /**
     * Static handle on the live navigation screen. initView finishes whatever instance is already
     * stored before storing itself, and onDestroy clears it, so one navigation screen is held here
     * at a time.
     */
    public static NaviActivity Instance;
    private GeoCoder mSearch;

    /**
     * Context passed to HTTPService, NotifyUtil, DialogUtils and ActivityUtils, so requests and
     * broadcasts all come from this screen.
     */
    private Activity mContext = this;
    // 定位相关
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Replaced by each "RouteLine_Update" broadcast and passed to the route drawing, which happens
     * on the first of every five such broadcasts.
     */
    public double trace_distance = -1;// 导航距离
    /**
     * Distance already travelled. It starts at -1, initData sets it from the "distance" argument
     * (0 when absent), and processTask or getTask2 overwrite it from the fetched order.
     */
    public double distance = -1; // 已走距离
    public double total_distance = 0;  // 导航总距离
    /**
     * Amount shown for non-express orders in status 4 (to pay) and status 5 (paid). It is copied
     * from the order's order_amount_total, the same source as order_amount_total below.
     */
    public double totalprice = 0;// 总金额
    /**
     * Amount shown on the express payment lines in status 2, where tasktype is 1 and pay_status is
     * 0 or 1.
     */
    public double order_amount_total = 0; //订单总金额

    /**
     * An empty order_id means no order is on the server: getTask and getTask2 do nothing, and the
     * delete dialogs close the screen instead of deleting. order_sn is only read, when
     * backMainActivity hands it to the caller.
     */
    public String order_id, order_sn; // 最后一笔订单id
    /**
     * Status codes used on this screen: -100 means the order still has to be booked, -3 means no
     * driver was found or there is no order, -1 means cancelled, 0 waiting for a driver, 1
     * accepted, 2 driver heading to the start, 3 heading to the destination, 4 arrived and waiting
     * for payment or receipt, 5 finished and open for review.
     */
    public int order_status;  // 订单状态

    /**
     * Time strings shown only when longer than 17 characters, cut with substring(5, 16); for a
     * "yyyy-MM-dd HH:mm:ss" value that leaves "MM-dd HH:mm".
     */
    public String recive_time, reach_time, start_time, end_time;// 发货时间，到货时间

    public View thisview;

    /**
     * Cache of the driver last drawn by showDirverInfo. A change in name or mobile redraws the
     * texts, and a change in picture path reloads the avatar. Because they start empty, the first
     * order that has a driver always draws.
     */
    public String driver_pic = "", nickname = "", driver_mobile = "";  // 司机头像
    // 定义文本控件
    private LinearLayout ll_toast_top;  // 顶部提示块
    private LinearLayout ll_toast_bottom;  // 底部提示块
    private RelativeLayout rl_back_icon; // 返回按钮

    /**
     * Top panel texts. tv_wait_second also serves as a flag: while it holds a number, the re-order
     * button refuses to book, and MyCount.onFinish empties it.
     */
    private TextView tv_wait_title, tv_wait_second, tv_wait_dw, tv_wait_dw2, tv_home_title;    // 顶部提示信息
    /**
     * Bottom panel buttons. tv_op_cancle and tv_otder_back change their label with the status, and
     * processClick picks the action by reading the label back.
     */
    private TextView tv_order_del, tv_wait_title2, tv_op_cancle, tv_otder_detail, tv_otder_pay, tv_otder_coment, tv_otder_back;   // 底部提示信息
    // 定义图片
    private ImageView iv_traffic, iv_my_position, icon_routeline, iv_mall, iv_call, iv_navigator;
    // 司机信息模块
    private LinearLayout ll_driver_info;
    private RoundedImageView riv_avatar;
    private TextView tv_driver_nick, tv_driver_plate, tv_driver_company;

    DDHCApplication theApp = DDHCApplication.getInstance();
    /**
     * Shared map helper. onDestroy clears it and sets the field to null, which is why onResume,
     * onPause and the delayed map check test it for null first.
     */
    private MapUtil mapUtil = MapUtil.getInstance();
    // 计时器
    private MyCount mc;
    int StopPointCount = 0;
    double total_price = 0;

    private Activity activity = this;
    /**
     * Log tag used by the receiver when a status arrives in the "mark" extra.
     */
    private String TAG = "OrderActivity";

    /**
     * Booking time shown while status is 1. An empty value or "0000-00-00 00:00" means there is no
     * booking, and UpdateSystemStatus trims longer values to 16 characters before parsing.
     */
    private String subscribe_time = ""; // 预约时间

    /**
     * Traffic layer state, toggled by the traffic icon; the icon image follows the same flag.
     */
    private boolean isopen_traffic = false;
    MyLocationConfiguration myloc = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false,
            null);

    MyLocationConfiguration driverloc = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true,
            BitmapDescriptorFactory.fromResource(R.drawable.car));


    float MoveAngle = 0;
    /**
     * Counts "RouteLine_Update" broadcasts so the route is cleared and redrawn on the 1st, 6th,
     * 11th and so on. Each "JPush_Message" resets it to 0, so the next route update redraws at
     * once.
     */
    int RouteTimes = 0;

    // 接收主界面的推送广播
    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Handles broadcasts sent to this screen's action. The "action" extra selects the branch;
        // when it is empty, the "mark" extra is read as a status. Any exception, such as a missing
        // extras bundle or a non-numeric mark, is logged and the broadcast is dropped.
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            try {
                Bundle bundle = arg1.getExtras();
                String action = bundle.getString("action", "");
                System.out.println("接收到的动作为：" + action);

                if (!Utils.isEmpty(action)) {
                    if (action.equals("Driver_Pos_Update")) {
                        // 通知主线程刷新司机位置
                        updateTimeTask();
                    } else if (action.equals("Order_AfterGet_Action")) {
                        String todo = bundle.getString("todo", "");
                        String order_id = bundle.getString("order_id", "");
                        int status = bundle.getInt("status", 0);
                        // The order comes from the shared CurrentTask.CurOrder. When that order is
                        // non-null, processTask takes the status from it and not from the extras.
                        processTask(CurrentTask.CurOrder, order_id, status, todo);
                    } else if (action.equals("RouteLine_Update")) {

                        // The status arrives with the route so the panels and the route colouring
                        // match the same state.
                        trace_distance = bundle.getDouble("trace_distance");
                        int status = bundle.getInt("status");
                        // 订单状态如果是-100，直接转成正常状态0
                        if (status == -100) {
                            status = 0;
                        }
                        // Panels are refreshed on every route broadcast, but the costly clear and
                        // redraw only happen when RouteTimes was 0. For example, broadcasts 2 to 5
                        // only update text.
                        UpdateSystemStatus(status);
                        if (RouteTimes++ == 0) {
                            mapUtil.clearRouteOverlay();
                            mapUtil.DrawRouteLineOnMap(trace_distance, status);
                        }
                        if (RouteTimes == 5) {
                            RouteTimes = 0;
                        }

                    } else if (action.equals("Order_Status_Update")) {
                        // Acts only while a shared order exists; the status is taken from that
                        // order, not from the broadcast.
                        if (CurrentTask.CurOrder != null) {
                            order_status = CurrentTask.CurOrder.status;
                            UpdateSystemStatus(order_status);
                            // 刚刚到达目的地，直接获取最新的订单信息
                            if (order_status == 4) {
                                // Arrival (4) fetches the order with "pay", and processTask turns
                                // that into the price detail request.
                                getTask(CurrentTask.CurOrder, "pay");
                            }
                        }
                    } else if (action.equals("JPush_Message")) { // 收到推送消息
                        String type = bundle.getString("type", "");
                        String txt = bundle.getString("txt", "");
                        String order_id = bundle.getString("order_id", "");
                        int status = bundle.getInt("status", 0);
                        RouteTimes = 0;
                        // Pushes are applied only to the order this screen is showing; pushes for
                        // other order ids are ignored.
                        if (CurrentTask.CurOrder != null && !Utils.isEmpty(CurrentTask.CurOrder.order_id)) {
                            if (CurrentTask.CurOrder.order_id.equals(order_id)) {
                                // 当且仅当txt=100时是定位推送
                                if (!txt.equals("100")) {
                                    // Any push whose txt is not "100" re-runs the status flow, and
                                    // the fetch it starts can show payment or driver details.
                                    checkStatusOnce(status);
                                }
                            }
                        }
                    }
                } else { // 此处是其他来源
                    // Fallback for broadcasts without an action. Integer.parseInt throws on
                    // non-numeric text, and the catch below only logs it.
                    String mark = bundle.getString("mark");
                    if (!Utils.isEmpty(mark)) {
                        if (!mark.equals("")) {
                            Log.e(TAG, "收到推送");
                            order_status = Integer.parseInt(mark);
                            checkStatusOnce(order_status);
                        }
                    }

                }

            } catch (Exception e) {
                Utils.Log("BroadcastReceiver", e);
            }

        }
    };

    /**
     * Counter that updateTimeTask cycles through 0 to 5 and stores as the message code; the
     * handler does not read that code.
     */
    int BDLocTimes = 0;
    Timer mTimer = null;
    /**
     * Time of the last map view refresh, in seconds. The handler compares it with the clock to
     * space out refreshes.
     */
    public long lastLocRequestTime = 0;// timer通知司机轨迹
    /**
     * Created on the main thread while the activity is built, so its messages run on the UI thread
     * even when a Timer thread sends them. When the shared order is gone and the status is neither
     * -100 nor 0, the screen closes. Otherwise it moves the map view to the driver and user
     * positions.
     */
    Handler TimeTaskHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (CurrentTask.CurOrder == null && order_status != -100 && order_status != 0) {
                finish();
            } else {
                // 更新图标
                UserPos = CurrentLocation.latlng;
                // A zero driver point means no position is known yet, so the view keeps its last
                // placement.
                if (!CommonUtil.isZeroPoint(CurrentTask.DriverPos)) {
                    DriverPos = CurrentTask.DriverPos;
                    long endTime = System.currentTimeMillis() / 1000;
                    // Example: last refresh at 100 s. A message at 110 s skips the refresh, and
                    // one at 115 s refreshes and stores 115.
                    if (endTime - lastLocRequestTime >= 15) {// 不要太频繁刷新视野
                        mapUtil.updateStatus(DriverPos, UserPos, true, OrderStatus());
                        lastLocRequestTime = endTime;
                    }
                }
                super.handleMessage(msg);
            }
        }

    };

    /**
     * Built in initData from the "lonlat_*" strings, which hold longitude first; LatLng takes
     * latitude first, so the two values are swapped when built.
     */
    private LatLng StartPos;  // 客户出发地
    private LatLng EndPos; // 客户目的地
    private LatLng DriverPos; // 司机位置
    private LatLng UserPos; // 客户位置
    /**
     * Raw driver coordinates from the arguments. A 0 in either one makes DriverPos fall back to
     * StartPos.
     */
    private double driver_lat;// 司机纬度
    private double driver_lon; // 司机经度

    /**
     * Start and end address and coordinate strings from the launch arguments.
     */
    private String addr_start, addr_end, lonlat_start, lonlat_end;// 客户选择的目的地
    private double longitude_start, latitude_start;  //出发地经纬度
    private Double longitude_end; // 目的地经度
    private double latitude_end; // 目的地纬度
    private double myLongitude, myLatitude; //自己的经纬度

    /**
     * Latest known order. processTask and getTask2 set it, and OrderStatus() also replaces it with
     * CurrentTask.CurOrder on every call, so a map update can swap it.
     */
    public OrderData OrderInfo = null;// 当前订单信息
    /**
     * Order type: 1 is the courier or express type, 2 is a driver with start and end times, and
     * any other value is a truck. It starts from "pro_type" and is later replaced by the order's
     * pro_type, or by "tasktype" when booking.
     */
    public int tasktype = 0;//订单类型
    /**
     * Express payment state: 0 delivered but unpaid, 1 paid, -1 unknown. Status 2 shows the
     * payment or paid lines only when it is 0 or above.
     */
    public int pay_status = -1;

    /**
     * The receiver is registered first so status broadcasts are received while the rest loads.
     * Arguments fill the fields, the map is set up, and the status flow starts. Any exception
     * here, such as a coordinate string with fewer than two numbers, shows a toast and closes the
     * screen.
     */
    protected void initData() {
        try {

            registerReceiverMethod();
            Bundle extras = getArguments();
            tasktype = extras.getInt("pro_type");
            // Defaults to -1 when absent, so the express payment lines stay hidden until an order
            // is fetched.
            pay_status = extras.getInt("pay_status", -1); // 0是已送达，1是已付款，-1是无具体状态

            order_id = extras.getString("order_id");// 订单号
            distance = extras.getDouble("distance", 0);// 已走距离
            total_distance = extras.getDouble("total_distance", 0);// 预估总距离
            subscribe_time = extras.getString("subscribe_time");// 预约时间

            reach_time = extras.getString("reach_time");// 快递到达时间

            // A missing status means -3, the state that offers to book again.
            order_status = extras.getInt("status", -3);

            addr_start = extras.getString("addr_start"); //客户选择的目的地
            addr_end = extras.getString("addr_end");
            lonlat_start = extras.getString("lonlat_start");
            lonlat_end = extras.getString("lonlat_end");

            // Each array is read as [longitude, latitude]; a shorter array throws and ends in the
            // outer catch.
            double[] lonlat_starts = Utils.getDoubleArray(lonlat_start);
            double[] lonlat_ends = Utils.getDoubleArray(lonlat_end);

            longitude_start = lonlat_starts[0];
            latitude_start = lonlat_starts[1];
            longitude_end = lonlat_ends[0];
            latitude_end = lonlat_ends[1];

            start_time = extras.getString("start_time");
            end_time = extras.getString("end_time");

            try {
                StartPos = new LatLng(latitude_start, longitude_start);
                EndPos = new LatLng(latitude_end, longitude_end);
            } catch (Exception e) {
                Utils.Log("NaviActivity.InitData.DriverPos", e);
            }

            // 初始化自身信息
            if (CurrentLocation.latlng != null) {
                // Left at 0 when no location has been received yet.
                UserPos = CurrentLocation.latlng;
                myLatitude = CurrentLocation.latlng.latitude;
                myLongitude = CurrentLocation.latlng.longitude;
            }

            // 先获取司机的经纬度
            // 初始化司机信息
            try {
                // Zero in either coordinate counts as unknown. Example: driver_lat 0 and
                // driver_lon 120 gives DriverPos = StartPos.
                driver_lat = extras.getDouble("driver_lat", 0);// 司机纬度
                driver_lon = extras.getDouble("driver_lon", 0);// 司机经度

                if (driver_lat == 0 || driver_lon == 0) {
                    DriverPos = StartPos;
                } else {
                    DriverPos = new LatLng(driver_lat, driver_lon);
                }

            } catch (Exception e) {
                Utils.Log("NaviActivity.InitData.DriverPos", e);
            }
            // 再调用地图方法
            locationMethod();

            // -100 books a new order through bookingOrderMethod. Every other status goes to
            // checkStatusOnce, which fetches the order state for it.
            if (order_status == -100) {
                bookingOrderMethod();
            } else {
                // 根据最新的状态来重新改变装填
                checkStatusOnce(order_status);
            }
        } catch (Exception ee) {
            Utils.Log("OrderFragment.InitData", ee);
            Toast.makeText(this, "导航页面加载失败,请重新打开:" + ee, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    public void checkStatusOnce(int status) {
        try {
            order_status = status;
            // 订单状态大于等于1，停止计时
            if (order_status >= 1 && mc != null) {
                // This stops the countdown but keeps the object; UpdateSystemStatus sets it to
                // null for any status above 0.
                mc.cancel();
            }

            // The 120-second countdown starts once per order: it needs an order id, and it is
            // skipped while a countdown object still exists.
            if (order_status == 0) { // 等待发送信息到服务端
                if (!Utils.isEmpty(order_id) && mc == null) {
                    timeMyThread(120);// 创建倒计时第一次，倒计时120秒
                }
                getTask("");
            } else if (order_status == -1) {//已销单
                // Cancelled orders go straight back to the main screen with status -1.
                backMainActivity(order_status);
            } else if (order_status == 1) { // 已收单
                getTask(CurrentTask.CurOrder, "dirverinfo");
            } else if (order_status == 2) { // 已前往出发地
                if (tasktype == 1) { // 送货上门，显示司机信息，暂不支付
                    getTask("pay");
                } else {
                    getTask(CurrentTask.CurOrder, "dirverinfo");
                }
            } else if (order_status == 3) {  // 已前往目的地
                if (tasktype == 1) { // 送货上门，显示司机信息，暂不支付
                    getTask(CurrentTask.CurOrder, "dirverinfo");
                } else {
                    getTask("");
                }
            } else if (order_status == 4) { // 已到达目的地
                if (tasktype == 1) { // 到达目的地，还显示司机信息，更改提示语句
                    getTask("receipt");
                } else {
                    getTask("pay");
                }

            } else if (order_status == 5) {
                getTask("");
            }
            UpdateSystemStatus(order_status);
        } catch (Exception e) {
            Utils.Log("checkStatusOnce.InitData", e);
        }
    }

    /**
     * 更新页面各个模块内容
     */
    public void UpdateSystemStatus(int status) {
        // Only changes views and never calls the server. Each status branch sets the titles, the
        // number and unit texts, and which panels and buttons are visible. The top panel is always
        // shown, and any status above 0 cancels the countdown and drops it, so a later return to
        // status 0 can start a new one.
        show(ll_toast_top);
        if (status > 0) {
            if (mc != null) {
                mc.cancel();
                mc = null;
            }
        }

        //没排上单，等待系统重派
        if (status == -3) {
            // No driver found: the cancel button becomes "重新下单", which processClick allows only
            // after the countdown text is empty.
            tv_home_title.setText(getTaskTitle(status));
            tv_wait_title.setText("附近没有空闲" + getTaskName() + "，稍后可重新下单");
            tv_op_cancle.setText("重新下单");
            tv_wait_title2.setText("提示：离开本页面，您可以在首页[服务中订单]进行订单操作。");
            show(ll_toast_bottom);
            hide(ll_driver_info);
            hide(tv_order_del);
            show(tv_op_cancle);
            hide(tv_otder_detail);
            hide(tv_otder_pay);
            hide(tv_otder_coment);
            show(tv_otder_back);
        } else if (status == 0 || status == -100) {// 等待司机接单
            // -100 is shown like 0, since the booking is still in progress.
            tv_home_title.setText(getTaskTitle(status));
            tv_wait_title.setText("正在为您寻找" + getTaskName());
            tv_op_cancle.setText("取消订单");
            tv_wait_title2.setText("提示：离开本页面，您可以在首页[服务中订单]进行订单操作。");
            show(ll_toast_bottom);
            hide(ll_driver_info);
            hide(tv_order_del);
            show(tv_op_cancle);
            hide(tv_otder_detail);
            hide(tv_otder_pay);
            hide(tv_otder_coment);
            show(tv_otder_back);
        } else if (status == 1) {// 司机已接单，等待开始任务
            // Without a booking time, the panel shows only "等待司机开始任务" with empty number and unit
            // texts.
            String msg = "等待司机开始任务";
            String dist = "", dw = "";

            // 首先判断有没有预约时间，预约时间多于现在的时间，要顶部显示预约时间和离当前时间的差距
            if (subscribe_time != null && !"".equalsIgnoreCase(subscribe_time)
                    && !"0000-00-00 00:00".equalsIgnoreCase(subscribe_time)) {
                // Shortens a longer value to "yyyy-MM-dd HH:mm" to match the parse pattern below.
                if (subscribe_time.length() > 17) {
                    subscribe_time = subscribe_time.substring(0, 16);
                }

                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                Date begin = new Date();
                Date end = new Date();
                // If parsing fails, end stays at now, so between is 0 and the panel shows
                // "预约服务即将到期" with 0 秒.
                try {
                    end = dfs.parse(subscribe_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long between = (end.getTime() - begin.getTime()) / (1000);// 除以1000是为了转换成秒
                if (between < 0) {
                    msg = "已超过预约时间";
                } else {
                    msg = "离预约时间 " + subscribe_time;
                }

                // Only the largest non-zero unit is shown. Example: 9000 s gives day1 0, hour1 2
                // and minute1 30, so "2 小时" is shown. A negative gap shows the same magnitude
                // under "已超过预约时间".
                long day1 = Math.abs(between) / (24 * 3600);
                long hour1 = Math.abs(between) % (24 * 3600) / 3600;
                long minute1 = Math.abs(between) % 3600 / 60;
                long second1 = Math.abs(between) % 60;

                if (day1 > 0) {
                    dist = day1 + "";
                    dw = "天";
                } else if (hour1 > 0) {
                    dist = hour1 + "";
                    dw = "小时";
                } else if (minute1 > 0) {
                    dist = minute1 + "";
                    dw = "分钟";
                } else {
                    msg = "预约服务即将到期";
                    dist = second1 + "";
                    dw = "秒";
                }
            }
            tv_home_title.setText(getTaskTitle(status));
            tv_wait_title.setText(msg);
            tv_wait_second.setText(dist);
            tv_wait_dw.setText(dw);
            tv_wait_title2.setText("提示：离开本页面，您可以在首页[服务中订单]进行订单操作。");
            hide(ll_toast_bottom);
            show(ll_driver_info);
            show(tv_order_del);

        } else if (status == 2) {// 准备前往出发地
            // Distance from the driver to the pickup point is divided by 1000 before formatting,
            // so the formatter receives kilometres.
            tv_home_title.setText(getTaskTitle(status));
            tv_wait_title.setText(getTaskName() + "正在路上，请耐心等候，距您还有");
            DistanceUtils.Dist _Dist = DistanceUtils.formatDistance(DistanceUtils.getDistance(DriverPos, StartPos) / 1000.0);
            tv_wait_second.setText(_Dist.dist);
            tv_wait_dw.setText(_Dist.dw);
            show(ll_toast_top);
            // 显示司机信息
            if (tasktype == 1 && pay_status >= 0) {
                // 0已送达，但未支付，1是已支付
                if (pay_status == 0) {// 物流送货上门，已经到达
                    // Express order delivered but unpaid: the panel asks for order_amount_total
                    // and shows the pay button in place of driver details.
                    tv_wait_title.setText("快递员已收件，请支付");
                    tv_wait_second.setText(order_amount_total + "");
                    tv_wait_dw.setText("元");
                    show(ll_toast_bottom);
                    hide(ll_driver_info);
                    show(tv_otder_pay);
                } else if (pay_status == 1) {
                    tv_wait_title.setText("快递员即将派件,已支付");
                    tv_wait_second.setText(order_amount_total + "");
                    tv_wait_dw.setText("元");
                    hide(ll_toast_bottom);
                    show(ll_driver_info);
                    hide(tv_otder_pay);
                    // 显示司机信息
                    showDirverInfo(OrderInfo);
                }
                show(tv_order_del);
            } else {
                hide(ll_toast_bottom);
                show(ll_driver_info);
                show(tv_order_del);

                // 显示司机信息
                showDirverInfo(OrderInfo);
            }

        } else if (status == 3) {// 前往目的地
            // Distance left from the driver to the destination, in the same units as the status 2
            // distance.
            tv_home_title.setText(getTaskTitle(status));
            DistanceUtils.Dist _Dist = DistanceUtils.formatDistance(DistanceUtils.getDistance(DriverPos, EndPos) / 1000.0);
            tv_wait_title.setText("离 " + addr_end);
            tv_wait_second.setText(_Dist.dist);
            tv_wait_dw.setText(_Dist.dw);
            if (tasktype == 1) {// 快递时，有用户收货操作，显示司机信息
                show(ll_toast_top);
                hide(ll_toast_bottom);
                show(ll_driver_info);
                show(tv_order_del);
            } else {
                tv_otder_back.setText("返回首页");
                show(ll_toast_top);
                show(ll_toast_bottom);
                hide(ll_driver_info);
                hide(tv_order_del);
                hide(tv_op_cancle);
                show(tv_otder_detail);
                hide(tv_otder_pay);
                hide(tv_otder_coment);
                show(tv_otder_back);
            }
        } else if (status == 4) {// 已送达，等待收货与支付，此状态还不是订单完成状态，需要用户后续操作

            // Status 4 reuses tv_otder_back. An express order labels it "确认收货", and processClick
            // sends that to goToExpressReach; other types label it "计价说明", which goes to
            // goToPrice.
            tv_home_title.setText(getTaskTitle(status));
            // 物流订单
            if (tasktype == 1) {
                // Text looked up by type and then by status in the main screen's StatusCodes
                // table.
                tv_wait_title.setText(MainActivity.StatusCodes.get(tasktype).get(status));// 显示的提示
                // 显示快递时间
                if (reach_time != null && !TextUtils.isEmpty(reach_time) && (reach_time.length() > 17)) {
                    // Shows the arrival time as "MM-dd HH:mm" when reach_time is a full timestamp.
                    tv_wait_second.setText(reach_time.substring(5, 16));
                }
                tv_wait_dw.setText("已签收");
                tv_wait_title2.setText("需确认收货才能完成本订单");
                // 设置收货与方法
                tv_otder_back.setText("确认收货");
                show(ll_toast_top);
                show(ll_toast_bottom);
                hide(ll_driver_info);
                hide(tv_op_cancle);
                show(tv_otder_detail);
                hide(tv_otder_pay);
                hide(tv_otder_coment);
                show(tv_otder_back);

            } else {
                // Type 2 orders show their start and end times, each added only when its string is
                // longer than 17 characters.
                if (tasktype == 2) {// 预约时间，要在这个时候显示出来
                    String msg2 = "";
                    if (start_time != null && !TextUtils.isEmpty(start_time) && (start_time.length() > 17)) {
                        msg2 += start_time.substring(5, 16) + "开始";
                    }
                    if (end_time != null && !TextUtils.isEmpty(end_time) && (end_time.length() > 17)) {
                        msg2 += "," + end_time.substring(5, 16) + "结束";
                    }
                    tv_wait_title2.setText(msg2);

                } else {
                    tv_wait_title2.setText("行程计费可查看计价说明");
                }
                tv_wait_title.setText("您的行程已结束,请支付");
                tv_wait_second.setText(totalprice + "");
                tv_wait_dw.setText("元");

                tv_otder_back.setText("计价说明");
                show(ll_toast_top);
                show(ll_toast_bottom);
                hide(ll_driver_info);
                hide(tv_op_cancle);
                show(tv_otder_detail);
                show(tv_otder_pay);
                hide(tv_otder_coment);
                show(tv_otder_back);
            }
        } else if (status == 5) {// 订单完成，可评价

            // Finished orders show the review button, which processClick also routes to the order
            // detail screen.
            tv_home_title.setText(getTaskTitle(status));
            // 是物流订单
            if (tasktype == 1) {
                tv_wait_title.setText("您已确认收货");
                tv_otder_back.setText("返回首页");
                if (recive_time != null && !TextUtils.isEmpty(recive_time) && (recive_time.length() > 17)) {
                    tv_wait_second.setText(recive_time.substring(5, 16));
                }
                tv_wait_dw.setText("");
            } else {
                tv_wait_title.setText("您的订单已结束,已支付");
                tv_wait_second.setText(totalprice + "");
                tv_wait_dw.setText("元");
            }

            tv_wait_title2.setText("请对" + getTaskName() + "的服务进行评价");
            show(ll_toast_top);
            show(ll_toast_bottom);
            hide(ll_driver_info);
            hide(tv_otder_detail);
            hide(tv_otder_pay);
            show(tv_otder_coment);
            hide(tv_op_cancle);
            hide(tv_order_del);
        } else {// 其他状态

            // Any other status, such as -1, falls back to a search message with a fixed 60 秒 text.
            tv_home_title.setText(getTaskTitle(status));
            tv_wait_title.setText("正在为您寻找" + getTaskName());
            tv_wait_second.setText("60");
            tv_wait_dw.setText("秒");
            tv_wait_title2.setText("提示：离开本页面，您可以在首页[服务中订单]进行订单操作。");
            tv_otder_back.setText("返回首页");
            show(ll_toast_top);
            show(ll_toast_bottom);
            hide(ll_driver_info);
            show(tv_otder_detail);
            hide(tv_otder_pay);
            hide(tv_otder_coment);
        }
    }

    /**
     * 通过订单类型获取订单名称
     */
    public String getTaskName() {
        // Worker name by order type: 1 gives courier, 2 gives driver, and anything else gives
        // truck.
        return tasktype == 1 ? "快递员" : tasktype == 2 ? "司机" : "货车";
    }

    /**
     * 通过订单类型获取顶部标题
     */
    public String getTaskTitle(int status) {
        // Title looked up in the main screen's TitleCodes, first by the current tasktype and then
        // by the given status.
        return MainActivity.TitleCodes.get(tasktype).get(status).toString();
    }

    /**
     * Closes any earlier navigation screen before this one takes over Instance. Views obtained
     * through setViewClick are the ones processClick handles by id. An exception here is only
     * logged, so a failure can leave later view fields null.
     */
    @Override
    protected void initView() {

        try {
            if (Instance != null) {
                Instance.finish();
            }
            Instance = this;

            setContentView(R.layout.activity_navi);

            ll_toast_top = (LinearLayout) getViewById(R.id.ll_toast_top);
            rl_back_icon = (RelativeLayout) setViewClick(R.id.rl_back_icon);
            tv_wait_title = (TextView) getViewById(R.id.tv_wait_title);
            tv_wait_second = (TextView) getViewById(R.id.tv_wait_second);
            tv_wait_dw = (TextView) getViewById(R.id.tv_wait_dw);
            tv_wait_dw2 = (TextView) getViewById(R.id.tv_wait_dw2);
            tv_home_title = (TextView) getViewById(R.id.tv_home_title);

            ll_toast_bottom = (LinearLayout) getViewById(R.id.ll_toast_bottom);
            tv_order_del = (TextView) setViewClick(R.id.tv_order_del); //删除订单
            tv_op_cancle = (TextView) setViewClick(R.id.tv_op_cancle); //取消订单
            tv_otder_detail = (TextView) setViewClick(R.id.tv_otder_detail); // 订单详情
            tv_otder_pay = (TextView) setViewClick(R.id.tv_otder_pay); //行程支付
            tv_otder_coment = (TextView) setViewClick(R.id.tv_otder_coment);// 订单评价
            tv_otder_back = (TextView) setViewClick(R.id.tv_otder_back);// 返回

            ll_driver_info = (LinearLayout) getViewById(R.id.ll_driver_info);

            riv_avatar = (RoundedImageView) getViewById(R.id.riv_avatar);
            tv_driver_nick = (TextView) getViewById(R.id.tv_driver_nick);
            tv_driver_plate = (TextView) getViewById(R.id.tv_driver_plate);
            tv_driver_company = (TextView) getViewById(R.id.tv_driver_company);

            iv_mall = (ImageView) setViewClick(R.id.iv_mall);
            iv_call = (ImageView) setViewClick(R.id.iv_call);
            show(ll_toast_top);
            hide(ll_driver_info);
            show(ll_toast_top);

            rl_back_icon = (RelativeLayout) setViewClick(R.id.rl_back_icon);
            tv_wait_title2 = (TextView) getViewById(R.id.tv_wait_title2);

            iv_traffic = (ImageView) setViewClick(R.id.iv_traffic);
            iv_my_position = (ImageView) getViewById(R.id.iv_my_position);
            iv_my_position.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While the driver is travelling (status 2 or 3), the button centres on the
                    // driver; otherwise it centres on the user.
                    if (order_status == 2 || order_status == 3) {
                        mapUtil.setCenter(DriverPos);
                    } else {
                        mapUtil.setCenter(CurrentLocation.latlng);
                    }

                }
            });

            iv_navigator = (ImageView) setViewClick(R.id.iv_navigator);

            icon_routeline = (ImageView) setViewClick(R.id.icon_routeline);
        } catch (Exception ee) {
            Utils.Log("Navi.initView", ee);
        }

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_traffic:// 实时路况
                // Switches the traffic flag, then uses it to set both the icon and the map layer,
                // so the two stay in step.
                isopen_traffic = (isopen_traffic == true ? false : true);
                iv_traffic.setImageResource(isopen_traffic == true ? R.drawable.icon_traffic_in : R.drawable.icon_traffic_out);
                mapUtil.mBaiduMap.setTrafficEnabled(isopen_traffic);
                break;
            case R.id.iv_navigator:// 导航
                // Navigation needs a fetched order with a destination address; the coordinates
                // come from StartPos and EndPos.
                if (OrderInfo != null && !TextUtils.isEmpty(OrderInfo.addr_end)) {
                    Utils.setNavigator(this, OrderInfo.addr_start, StartPos, OrderInfo.addr_end, EndPos);
                }
                break;
            // The label decides the action: "计价说明" opens the price detail, and "确认收货" confirms an
            // express delivery. Any other label, such as "返回首页", has no break and falls through to
            // the back-icon case.
            case R.id.tv_otder_back:// 对应着计价说明，返回首页，确认收货按钮
                // 若是计价说明，显示计价说明模块
                if (tv_otder_back.getText().equals("计价说明")) {
                    goToPrice(OrderInfo);
                    break;
                } else if (tv_otder_back.getText().equals("确认收货")) { // 确认收货
                    goToExpressReach(OrderInfo);
                    break;
                }
                // 其余情况（返回首页）按返回按钮处理
            case R.id.rl_back_icon:// 返回首页
                // 状态0时弹窗确认，否则带上订单状态返回主界面
                if (order_status == 0) {
                    // While still waiting for a driver, leaving asks for confirmation because that
                    // dialog deletes the order. In every other status the screen returns its
                    // status to the caller.
                    backHomePageDialog();
                } else {
                    backMainActivity(order_status);
                }
                break;
            case R.id.tv_order_del:
                delOrderDialog();
                break;
            case R.id.icon_routeline:
                mapUtil.SearchRoutePlan(true, true, OrderStatus());
                break;
            case R.id.tv_wait_title2:
                showDirverInfo(OrderInfo);
                break;
            case R.id.tv_op_cancle:// 取消订单
                // The same button cancels or books again, depending on its label.
                if (tv_op_cancle.getText().equals("取消订单")) {
                    delOrderDialog();
                } else {
                    // A number in tv_wait_second means the countdown after a failed booking is
                    // still running, so the toast shows the seconds left instead of booking.
                    if ("".equalsIgnoreCase((String) tv_wait_second.getText())) {
                        bookingOrderMethod();
                    } else {
                        Toast.makeText(activity, tv_wait_second.getText() + "秒后才可再次下单", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_otder_detail:// 订单详情
                goToOrderDetail(OrderInfo);
                break;
            case R.id.tv_otder_pay:// 我要支付
                // 参数false，直接进入支付
                goToPay(OrderInfo,false);
                break;
            case R.id.tv_otder_coment:// 订单完成，进入评价
                goToOrderDetail(OrderInfo);
                break;
            case R.id.iv_call:// 打电话
                Callphone();
                break;
        }
    }

    // 进入计价说明
    public void goToPrice(OrderData dataBean) {

        // With no order, or a zero total, it fetches with "price", and processTask routes that
        // back here. Otherwise the price detail is sent to the main screen only for status 4, or
        // for an express order in status 2 that is still unpaid; any other status does nothing.
        if (dataBean == null || dataBean.order_amount_total == 0) {
            getTask("price");
        } else {
            if (dataBean.status == 4 || (dataBean.status == 2 && dataBean.pro_type == 1 && dataBean.pay_status == 0)) {
                Bundle bundle = getOrderBundle(dataBean);
                bundle.putString("action", "Show_Price_Detail");
                NotifyUtil.SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", bundle);
            }
        }
    }

    // 确认物流订单的送达方法
    public void goToExpressReach(OrderData dataBean) {
        // With no order it fetches with "receipt"; otherwise the main screen is asked to confirm
        // receipt for this order id.
        if (dataBean == null) {
            getTask("receipt");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("order_id", dataBean.order_id);
            bundle.putString("action", "Sure_Express_Reach");
            NotifyUtil.SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", bundle);
        }
    }

    /**
     * Packs the order fields the main screen needs for pricing and payment; each caller adds the
     * "action" key before sending.
     */
    public Bundle getOrderBundle(OrderData dataBean) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "行程结束，请前往支付");
        bundle.putInt("pro_type", dataBean.pro_type);
        bundle.putInt("car_type", dataBean.car_type);
        bundle.putInt("status", dataBean.status);
        bundle.putString("order_id", dataBean.order_id);
        bundle.putString("order_sn", dataBean.order_sn);
        bundle.putDouble("tip", dataBean.tip);
        bundle.putDouble("order_amount_total", dataBean.order_amount_total);
        bundle.putDouble("order_amount", dataBean.order_amount);
        bundle.putString("huo_size", dataBean.huo_size);
        bundle.putString("huo_weight", dataBean.huo_weight);
        bundle.putString("huo_type", dataBean.huo_type);
        bundle.putDouble("distance", dataBean.distance);
        bundle.putDouble("total_distance", dataBean.total_distance);
        bundle.putDouble("distance", dataBean.distance);
        bundle.putInt("stoppiont", dataBean.stoppiont);
        bundle.putString("start_time", dataBean.start_time);
        bundle.putString("end_time", dataBean.end_time);
        return bundle;
    }

    // 进入支付页面，isDialog为true时先显示计价明细
    public void goToPay(OrderData dataBean,boolean isDialog) {
        // Without an order it fetches with "pay", and processTask maps that keyword to goToPrice,
        // not to this method.
        if (dataBean == null) {
            getTask("pay");
        } else {
            Bundle bundle=getOrderBundle(dataBean);
            if(isDialog){
                bundle.putString("action", "Show_Price_Detail");
                NotifyUtil.SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", bundle);
            }else{
                bundle.putString("action", "GO_TO_PAY");
            }
            NotifyUtil.SendMessageNotify(mContext, "com.talrivel.WQTaxi.MainActivity.action", bundle);
        }
    }

    // 进入订单详情
    public void goToOrderDetail(OrderData dataBean) {

        // Opens the detail screen directly when the order is known; otherwise it fetches with
        // "detail", and processTask comes back here.
        if (dataBean == null) {
            getTask("detail");
        } else {
            ActivityUtils.goToOrderDetail(mContext, dataBean);
        }
    }

    /**
     * ACTION_DIAL opens the dialler with the number filled in and places no call itself; nothing
     * happens while the order or its mobile number is missing.
     */
    private void Callphone() {
        if (OrderInfo != null && !TextUtils.isEmpty(OrderInfo.mobile)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + OrderInfo.mobile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 定位初始化方法
     */
    public void locationMethod() {
        /* 加载地图SDK */
        if (!mapUtil.init(mContext, (TextureMapView) findViewById(R.id.bmapsView))) {
            // A failed map init closes the screen at once, before the delayed check or any marker
            // is set.
            finish();
        } else {
            // 8秒后检查地图是否加载完成
            new Handler().postDelayed(new Runnable() {
                // Runs 8 s after setup. It returns early when the screen is closing. If the map is
                // still not ready, the dialog's reload button either centres on the user at zoom
                // 18 or returns result 4004 and closes the screen.
                public void run() {
                    if (isFinishing()) return; // 页面已关闭
                    if (mapUtil == null || mapUtil.mMapView == null || mapUtil.mMapView.getMap() == null || !mapUtil.bIsFinish) {
                        DialogUtils.showDialog(mContext, "地图加载失败，{delay:3}秒后重新加载", "取消", "立即重载", null, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogUtils.closeDialog();
                                System.gc();
                                if (mapUtil.mMapView != null && (mapUtil.mMapView.getMap() != null)) {
                                    mapUtil.setMapStatus(CurrentLocation.latlng, 18.0f);
                                } else {
                                    Intent intent = new Intent();
                                    setResult(4004, intent);
                                    finish();
                                }
                            }
                        });
                    } else {
                        DialogUtils.hideLoadingDialog();
                    }
                }
            }, 8000);

            // A zero driver point is replaced by the user's position so the driver marker has
            // somewhere to sit.
            if (CommonUtil.isZeroPoint(DriverPos)) { // 当司机位置未定位时加载
                DriverPos = UserPos;
            }
            // With a zero start or end point, no markers or route are drawn; only a toast is
            // shown.
            if (CommonUtil.isZeroPoint(StartPos) || CommonUtil.isZeroPoint(EndPos)) {
                Toast.makeText(activity, "订单数据异常", Toast.LENGTH_SHORT).show();
            } else {
                // Order matters: endpoints and driver first, then markers, view and route
                // planning, all using the status from OrderStatus().
                mapUtil.setStartAndEndPos(StartPos, EndPos);
                // 更新司机所在位置
                mapUtil.setDriverPos(DriverPos);

                // 更新客户起点位置
                mapUtil.addGuestMarker(StartPos);
                // 更新客户终点位置
                mapUtil.addEndMarker(EndPos);
                // 更新视野
                mapUtil.setCenter(DriverPos, OrderStatus());
                // 更新路径规划
                mapUtil.SearchRoutePlan(true, true, OrderStatus());
            }


        }
    }

    /**
     * 设置消息接收事件
     */
    public void registerReceiverMethod() {
        // 注册接收广播事件，当有订单状态变化时，可以根据广播的消息来刷新订单信息
        IntentFilter filter = new IntentFilter();
        // The only action this receiver listens for; other parts of the app reach this screen by
        // broadcasting it.
        filter.addAction("com.talrivel.WQTaxi.NaviActivity.action");
        // From Android 13 the export flag must be given; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app. onDestroy unregisters the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // 只接收本应用发出的广播
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    /**
     * 定位SDK监听函数
     */
    public void onReceiveLocation(BDLocation location, MyLocationData locData) {
        // map view 销毁后不在处理新接收的位置
        if (location == null || mapUtil.mMapView == null) {
            // After onDestroy clears the map helper, or when its view is gone, new fixes are
            // ignored.
            return;
        }
        // The raw fix is stored in the coordinate fields, but UserPos is taken from the shared
        // CurrentLocation, not from this fix.
        myLatitude = location.getLatitude();// 纬度
        myLongitude = location.getLongitude();// 经度
        UserPos = CurrentLocation.latlng;

    }

    /**
     * Fires right away and then every 5 s on a Timer thread; updateTimeTask only sends a message,
     * so the map work runs on the UI thread. onPause and onDestroy cancel it.
     */
    protected void setTimerTask() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateTimeTask();
            }
        }, 0, 5000);// 5秒刷新一次

    }

    /**
     * Sends one refresh message to TimeTaskHandler, tagged with a counter that cycles 0 to 5.
     */
    public void updateTimeTask() {
        android.os.Message message = new android.os.Message();
        // Example: BDLocTimes 5 gives what 5 and leaves the counter at 6, and the check below
        // resets it to 0.
        message.what = BDLocTimes++ % 6;
        TimeTaskHandler.sendMessage(message);
        if (message.what == 5) {
            BDLocTimes = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapUtil != null) {
            mapUtil.onResume();
        }
        // Refreshes the markers as soon as the screen returns instead of waiting for a broadcast
        // or timer.
        updateTimeTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapUtil != null) {
            mapUtil.onPause();
        }
        // Cancelling here stops refresh messages while the screen is hidden.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null; // 取消Timer清空，使得页面销毁后不用刷新位置，释放资源
        }
    }

    /**
     * Keeps one countdown in mc: a running one is cancelled before a new one starts. count is in
     * seconds, so 120 becomes 120000 ms with a 1 s tick.
     */
    public void timeMyThread(int count) {
        if (mc != null) {
            mc.cancel();
        }
        mc = new MyCount(count * 1000, 1000);
        mc.start();

    }

    /*** 定义一个倒计时的内部类 */
    class MyCount extends CountDownTimer {
        /**
         * Countdown that writes the remaining seconds into the top panel on each tick.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // Clearing tv_wait_second is what lets the re-order button book again; the push or
            // re-order dialog follows.
            tv_wait_dw.setText("");
            tv_wait_second.setText("");
            pushOrderMethod();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_wait_dw.setText("秒");
            // Whole seconds left, rounded down; 119999 ms shows as 119.
            tv_wait_second.setText(millisUntilFinished / 1000 + "");

        }
    }

    /**
     * Runs when the countdown ends.
     */
    private void pushOrderMethod() {
        // 当订单号为空时，表示本次下单失败，不需要调用接口
        if ("".equals(order_id)) {
            // An empty id means the last booking did not create an order, so the user is offered a
            // new booking instead of a server call.
            showReOrderDialog();
        } else {
            // Posts the order id to the push endpoint so the server can offer the order to drivers
            // again.
            AjaxParams params = new AjaxParams();
            params.put("order_id", order_id);
            FinalHttp http = new FinalHttp();
            String url = HttpRequest.basePath + "/users/pushOrder";
            http.post(url, params, new AjaxCallBack<Object>() {

                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);

                    try {
                        JSONObject json;
                        json = new JSONObject(t.toString());
                        int code = json.getInt("code");
                        String msg = json.getString("message");
                        // 200 only shows a toast; any other code shows the server message and
                        // offers a new booking.
                        if (code == 200) {
                            Toast.makeText(activity, "订单已被受理，请等候", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            showReOrderDialog();
                        }
                    } catch (JSONException e) {
                        // A reply that is not the expected JSON only shows a toast; the screen
                        // state is not changed.
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Network failures are only logged; no dialog or retry follows.
                    Log.e("TAG", "失败");
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * Cancel returns to the main screen with status -1, and confirm books the same arguments again
     * through bookingOrderMethod.
     */
    public void showReOrderDialog() {
        try {
            // Falls back to the main screen's Instance as the dialog owner if this context is
            // null.
            DialogUtils.showDialog((mContext != null ? mContext : MainActivity.Instance), "暂时没有司机接单，是否重新下单?", "取消", "重新发单", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtils.closeDialog();
                    backMainActivity(-1);
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtils.closeDialog();
                    bookingOrderMethod();
                }
            });
        } catch (Exception ee) {
            Utils.Log("showReOrderDialog", ee);
        }
    }

    /**
     * 真正提交此订单
     */
    public void commitOrderMethod() {
        // Posts the current order id to the submit endpoint; the reply is only printed, and a
        // failure is passed to the base callback.
        HttpRequestSubmitOrder sbuBean = new HttpRequestSubmitOrder();
        sbuBean.setOrder_id(order_id);
        System.out.println("向服务端发送的订单id为：" + order_id);
        sbuBean.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(sbuBean.getFuncName(), sbuBean, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                System.out.println((String) t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * 从服务端获取订单，再按todo处理
     */
    public void getTask(String todo) {
        if (TextUtils.isEmpty(order_id) == false) {
            HTTPService.GetTaskOrder(mContext, order_id, todo);
        }
    }

    /**
     * 获取订单，如果外部传入的订单存在，直接处理，不走后台网络，否则从外部获取
     */
    public void getTask(OrderData order, String todo) {
        // did 0 means the order has no driver attached, the same test showDirverInfo uses, so the
        // order is fetched again. The request uses this screen's order_id, not the order's own id.
        if (order == null || order.did == 0) {
            HTTPService.GetTaskOrder(mContext, order_id, todo);
        } else {
            processTask(order, order.order_id, order.status, todo);
        }

    }

    /**
     * 处理订单信息，对订单进行处理
     */
    public void processTask(OrderData order, String order_id, int status, String todo) {
        OrderInfo = order;
        if (OrderInfo != null) {
            subscribe_time = OrderInfo.subscribe_time;// 预约时间
            order_status = OrderInfo.status;// 订单状态
            totalprice = OrderInfo.order_amount_total;// 订单总金额
            total_distance = OrderInfo.total_distance;// 预估总距离
            order_amount_total = OrderInfo.order_amount_total;
            distance = OrderInfo.distance;// 已走距离
            tasktype = OrderInfo.pro_type;
            // pay_status 物流上门需要确认送达与收货环节，完成后pay_status变成1订单完成
            pay_status = OrderInfo.pay_status;// 0是已送达物流，1是已付款
            reach_time = OrderInfo.reach_time;
            recive_time = OrderInfo.recive_time;

            start_time = OrderInfo.start_time;// 预约下单的开始时间
            end_time = OrderInfo.end_time;// 预约下单的结束时间
            // Keywords: "pay" shows express driver details and then the price; "price" shows the
            // price; "receipt" confirms delivery; "detail" opens the detail screen; "dirverinfo"
            // shows the driver. Anything else shows the driver only for an express order whose
            // pay_status is not 0.
            if (todo.equals("pay")) {
                // 行程结束，前往付款
                if (tasktype == 1) {// 物流
                    showDirverInfo(OrderInfo);
                }
                goToPrice(OrderInfo);

            } else if (todo.equals("price")) { //计价说明
                goToPrice(OrderInfo);
            } else if (todo.equals("receipt")) {
                // 等待收货
                goToExpressReach(OrderInfo);
            } else if (todo.equals("detail")) {
                // 查看订单详情
                goToOrderDetail(OrderInfo);
            } else if (todo.equals("dirverinfo")) {
                // 同步显示信息
                showDirverInfo(OrderInfo);
            } else {
                // 物流快递送货上门存在未支付的状态
                if (tasktype == 1) {
                    // 同步显示信息
                    if (OrderInfo.pay_status != 0) {
                        showDirverInfo(OrderInfo);
                    }
                }
            }
            // The driver marker position comes from the shared CurrentTask, not from the order.
            DriverPos = CurrentTask.DriverPos;
        } else {
            // No order means it could not be placed, so the screen offers to book again.
            order_status = -3;// 不存在对应订单，直接订单没排上单
            pay_status = -1;
        }
        // Runs for both branches, so the panels always match the status just stored.
        UpdateSystemStatus(order_status);
    }

    /**
     * Fetches the order directly and handles it like processTask. The differences: "dirverinfo"
     * also replans the route, location timestamps are updated, and DriverPos is taken from the
     * order. Replies whose code is not "200" are ignored.
     */
    public void getTask2(String todo) {
        if (TextUtils.isEmpty(order_id) == false) {
            HttpRequestGetTask getOrder = new HttpRequestGetTask();
            getOrder.setOrder_id(order_id);
            getOrder.genParams();
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.post(getOrder.getFuncName(), getOrder, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);

                    try {
                        // Gson maps the whole reply onto GetTaskBean; a malformed reply throws and
                        // is logged below.
                        GetTaskBean bean = new Gson().fromJson(t.toString(), GetTaskBean.class);
                        String code = bean.code;
                        if ("200".equals(code)) {
                            OrderInfo = bean.data;
                            if (OrderInfo != null) {
                                subscribe_time = OrderInfo.subscribe_time;// 预约时间
                                order_status = OrderInfo.status;// 订单状态
                                totalprice = OrderInfo.order_amount_total;// 订单总金额
                                total_distance = OrderInfo.total_distance;// 预估总距离
                                order_amount_total = OrderInfo.order_amount_total;
                                distance = OrderInfo.distance;// 已走距离
                                tasktype = OrderInfo.pro_type;
                                // pay_status 物流上门需要确认送达与收货环节，完成后pay_status变成1订单完成
                                pay_status = OrderInfo.pay_status;// 0是已送达物流，1是已付款
                                reach_time = OrderInfo.reach_time;
                                recive_time = OrderInfo.recive_time;

                                start_time = OrderInfo.start_time;// 预约下单的开始时间
                                end_time = OrderInfo.end_time;// 预约下单的结束时间
                                if (todo.equals("pay")) {
                                    // 行程结束，前往付款
                                    if (tasktype == 1) {// 物流
                                        showDirverInfo(OrderInfo);
                                    }
                                    goToPrice(OrderInfo);
                                } else if (todo.equals("receipt")) {
                                    // 等待收货
                                    goToExpressReach(OrderInfo);
                                } else if (todo.equals("detail")) {
                                    // 查看订单详情
                                    goToOrderDetail(OrderInfo);
                                } else if (todo.equals("price")) {//物流商品计价说明
                                    goToPrice(OrderInfo);
                                } else if (todo.equals("dirverinfo")) {
                                    // Route planning runs before the driver panel so the map shows
                                    // where the newly fetched driver is.
                                    mapUtil.SearchRoutePlan(true, true, OrderStatus());//更新下司机位置位置
                                    // 同步显示信息
                                    showDirverInfo(OrderInfo);
                                } else {
                                    if (tasktype == 1) {// 物流上门配送业务，点击应该 查看司机获取信息
                                        if (OrderInfo.pay_status != 0) {
                                            showDirverInfo(OrderInfo);
                                        }
                                    }
                                }

                                // 获取最新的位置坐标
                                LastLocation.locTime = CurrentLocation.locTime;
                                // The previous timestamp becomes the last one and the order's
                                // driver update time becomes the current one.
                                CurrentLocation.locTime = OrderInfo.driver_updatetime;
                                // 第一次获取位置
                                if (LastLocation.locTime == 0) {
                                    // On the first fetch, the last time is set 5 s before the
                                    // current one so the pair always spans a gap. Example: update
                                    // time 1000 gives last 995.
                                    LastLocation.locTime = CurrentLocation.locTime - 5;
                                }
                                // The driver marker moves to the coordinates reported with the
                                // order.
                                DriverPos = new LatLng(OrderInfo.driver_lat, OrderInfo.driver_lon);
                            } else {
                                order_status = -3;// 不存在对应订单，直接订单没排上单
                                pay_status = -1;
                            }
                            UpdateSystemStatus(order_status);
                        }

                    } catch (Exception e) {
                        Utils.Log("getTask", e);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

            });
        }
    }


    /**
     * 方法说明：显示服务人员信息 显示服务人员个人照片，姓名，车牌号，车型
     */
    public void showDirverInfo(OrderData dataBean) {
        // A missing order or a missing driver (did 0) hides the driver panel, shows the bottom
        // panel and fetches again with "dirverinfo". Otherwise the driver panel replaces the
        // bottom panel, and the texts are redrawn only when the driver changed.
        if (dataBean == null || dataBean.did == 0) {
            // 司机信息不全时重新获取订单
            hide(ll_driver_info);
            show(ll_toast_bottom);
            // Falls back to this screen's order_id when no order was passed.
            HTTPService.GetTaskOrder(mContext, dataBean != null ? dataBean.order_id : order_id, "dirverinfo");
        } else {
            show(ll_driver_info);
            hide(ll_toast_bottom);
            try {
                /*************** 司机信息显示 ********************************/
                if (nickname == null || !nickname.equalsIgnoreCase(dataBean.driver_name)
                        || !driver_mobile.equalsIgnoreCase(dataBean.mobile)) {
                    // The cached name and mobile number are updated before drawing, so the next
                    // call with the same driver skips the redraw.
                    nickname = dataBean.driver_name;// 司机名字
                    driver_mobile = dataBean.mobile;
                    // The score is shown with one decimal; 4.66 appears as "4.7".
                    tv_driver_nick.setText(nickname + " [评分：" + String.format("%.1f", dataBean.grade) + "]");
                    tv_driver_plate.setText("车牌号：" + dataBean.car_code);// 车牌号
                    tv_driver_company.setText(
                            dataBean.cartype != null && !dataBean.cartype.equals("") ? dataBean.cartype : "无法获取车型数据");

                    // 判断图片地址是否同一，如果相同，不去加载
                    if (driver_pic == null || !driver_pic.equals(dataBean.driver_pic)) {
                        // The avatar is loaded only when the picture path changed; the path is
                        // appended to the picture base URL and shaped with a white 3 dp border and
                        // 30 dp corners.
                        driver_pic = dataBean.driver_pic;
                        // 圆角
                        Transformation transformation = new RoundedTransformationBuilder()
                                .borderColor(Color.WHITE).borderWidthDp(3).cornerRadiusDp(30).oval(false).build();
                        Picasso.with(activity).load(HttpRequest.picPath + dataBean.driver_pic).fit()
                                .transform(transformation).into(riv_avatar);
                    }
                }
            } catch (Exception ee) {
                Utils.Log("showDirverInfo", ee);
            }
        }
    }

    /**
     * 删除单号
     */
    public void delOrder() {
        // Deletes this screen's order on the server, then closes the screen on success.
        HttpRequestDelOrder delOrder = new HttpRequestDelOrder();
        delOrder.setOrder_id(order_id);
        delOrder.genParams();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(delOrder.getFuncName(), delOrder, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("服务端返回删除订单结果为：" + (String) t);
                Gson gson = new Gson();
                HttpResult result = gson.fromJson((String) t, HttpResult.class);
                String code = result.getCode();
                // Only code "200" counts as deleted; any other code shows the server message and
                // keeps the screen open.
                if ("200".equals(code)) {
                    order_status = -3;
                    // The main screen is told about the deletion while order_id still holds the
                    // deleted id; the id is cleared just after.
                    NotifyUtil.SendJPushMessageToMainActivity(mContext, order_id, order_status);
                    // With the id cleared, later getTask calls and the delete dialogs treat the
                    // screen as having no order.
                    order_id = "";
                    if (mc != null) {
                        mc.cancel();
                        mc = null;
                    }
                    finish();
                } else {
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(activity, "删除订单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        try {

            // 退出时释放资源
            Instance = null;
            // Stops the timer and the countdown first so neither can post to views that are being
            // torn down.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mc != null) {
                mc.cancel();
                mc = null;
            }
            // Setting the helper to null makes onReceiveLocation, onResume, onPause and the
            // delayed map check skip map work after destruction.
            if (mapUtil != null) {
                mapUtil.clear();
                mapUtil = null;
            }
            if (mSearch != null) {
                mSearch.destroy();
            }
            // The receiver is set to null after unregistering, so a second pass does not
            // unregister it again. Any exception here is logged, so super.onDestroy still runs.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Utils.Log("NaviActivity unregisterReceiver", e);
        }

        super.onDestroy();
        System.gc();
    }

    // 保存经度到本地
    public void saveLon(String lon) {
        // These helpers read and write one private preferences file; each getter returns "" when
        // the key was never saved.
        SharedPreferences mySharedPreferences = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LON", lon);
        // commit writes to disk before returning, on the calling thread.
        editor.commit();
    }

    // 获取本地经度
    public String getLon() {
        SharedPreferences preference = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        return preference.getString("LON", "");
    }

    // 保存纬度到本地
    public void saveLat(String lat) {
        SharedPreferences mySharedPreferences = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("LAT", lat);
        editor.commit();
    }

    // 获取本地纬度
    public String getLat() {
        SharedPreferences preference = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        return preference.getString("LAT", "");
    }

    // 保存地址信息到本地
    public void saveADDRESS(String ads) {
        SharedPreferences mySharedPreferences = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("ADS", ads);
        editor.commit();
    }

    // 获取本地地址信息
    public String getADDRESS() {
        SharedPreferences preference = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        return preference.getString("ADS", "");
    }

    // 保存UID到本地
    public void saveUID(String uid) {
        SharedPreferences mySharedPreferences = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("UID", uid);
        editor.commit();
    }

    /**
     * Stored under "Member_Id" in the same preferences file.
     */
    public void saveMember_Id(String member_id) {
        SharedPreferences mySharedPreferences = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("Member_Id", member_id);
        editor.commit();
    }

    public String getMember_Id() {
        SharedPreferences preference = getSharedPreferences("DDTruckDriver", Context.MODE_PRIVATE);
        return preference.getString("Member_Id", "");
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled. It acts like the back icon
        // and consumes the event; all other keys go to the default handling.
        boolean bRet = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (order_status == 0) {
                backHomePageDialog();
            } else {
                backMainActivity(order_status);
            }
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * 进入主界面，带上订单状态
     */
    private void backMainActivity(int status) {
        // The status is stored under both "status" and "order_status" along with the ids, and
        // result code 7777 tells the caller to read them.
        Bundle b = new Bundle();
        b.putInt("status", status);
        b.putString("order_id", order_id);
        b.putString("order_sn", order_sn);
        b.putInt("order_status", status);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(7777, intent);
        finish();
    }

    /**
     * Shown when leaving while a driver is still being sought. btn_iknow closes the dialog.
     * btn_pay deletes the order, or returns result 8888 and closes the screen when there is no
     * order id.
     */
    private void backHomePageDialog() {
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        View viewDialog = View.inflate(activity, R.layout.dialog_delete_order, null);

        TextView btn_iknow = (TextView) viewDialog.findViewById(R.id.btn_iknow);
        btn_iknow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.closeDialogWithSafe(dialog);
            }
        });
        TextView btn_bak = (TextView) viewDialog.findViewById(R.id.btn_pay);
        btn_bak.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.closeDialogWithSafe(dialog);
                // With no order on the server there is nothing to delete, so the screen closes
                // with result 8888.
                if (TextUtils.isEmpty(order_id)) {
                    Intent intent = new Intent();
                    setResult(8888, intent);
                    finish();
                } else {
                    delOrder();
                }
            }
        });

        // Calling requestWindowFeature after content is set throws an AndroidRuntimeException, so
        // the order of these calls must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 需在setContentView之前调用
        dialog.setContentView(viewDialog);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialogWithSafe(dialog);
    }

    /**
     * 弹出删除订单的Dialog，让用户删除订单
     */
    private void delOrderDialog() {
        // Same layout and buttons as the leave dialog. Confirming deletes the order and lets
        // delOrder close the screen, or returns 8888 right away when no order id exists.
        try {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            View viewDialog = View.inflate(activity, R.layout.dialog_delete_order, null);
            TextView btn_iknow = (TextView) viewDialog.findViewById(R.id.btn_iknow);
            btn_iknow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.closeDialogWithSafe(dialog);
                }
            });

            TextView btn_bak = (TextView) viewDialog.findViewById(R.id.btn_pay);
            btn_bak.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.closeDialogWithSafe(dialog);
                    // The return keeps the screen open until the delete reply arrives.
                    if (!TextUtils.isEmpty(order_id)) {
                        delOrder(); // 删除成功后关闭页面
                        return;
                    }
                    Intent intent = new Intent();
                    setResult(8888, intent);
                    finish();
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 需在setContentView之前调用
            dialog.setContentView(viewDialog);
            dialog.setCanceledOnTouchOutside(false);
            DialogUtils.showDialogWithSafe(dialog);
        } catch (Exception ee) {
            Utils.Log("delOrderDialog", ee);
        }
    }

    /**
     * Status of the shared current order, or -3 when there is none. As a side effect it replaces
     * OrderInfo with that shared order.
     */
    public int OrderStatus() {

        int ret = -3;
        try {
            // Any exception reading the shared order leaves the result at -3.
            OrderInfo = CurrentTask.CurOrder;
            if (OrderInfo != null) {
                ret = OrderInfo.status;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 提交下单请求
     */
    private void bookingOrderMethod() {
        // Books a new order from the launch arguments and posts it to the order endpoint; the
        // reply decides the status and the countdown.
        Bundle extras = getArguments();
        HttpRequestDownOrder order = new HttpRequestDownOrder();
        // This reads the "tasktype" argument, while initData reads "pro_type"; whichever ran last
        // sets the order type used for labels.
        this.tasktype = extras.getInt("tasktype");
        order.setPro_type(this.tasktype + "");
        // The member id is sent as "0", and the user is identified by the uid set below.
        order.setMember_id("0");
        order.setAddr_start(extras.getString("addr_start"));
        order.setAddr_end(extras.getString("addr_end"));

        order.setLonlat_start(extras.getString("lonlat_start"));
        order.setLonlat_end(extras.getString("lonlat_end"));
        order.setSubscribe_time(extras.getString("time"));
        order.setHuo_type(extras.getString("huo1"));
        order.setHuo_weight(extras.getString("huo2"));
        order.setHuo_size(extras.getString("huo3"));
        order.setCartype(extras.getString("cartype"));
        order.setCartype_id(extras.getInt("cartypeid") + "");
        order.setStoppiont(extras.getString("stoppiont"));
        order.setTotal_price(extras.getDouble("total_price"));
        order.setDistance(extras.getDouble("distance"));
        order.phone = extras.getString("phone");
        order.reciver = extras.getString("reciver");
        order.recivercode = extras.getString("recivercode");
        order.setTip(extras.getString("tip"));
        order.setVoice(extras.getString("voice"));
        order.setCity(CurrentLocation.city);
        order.setUid(CacheUtils.getUid(this));
        order.genParams();
        System.out.println(order.getFuncName() + "?" + order.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(order.getFuncName(), order, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("预约下单---" + t.toString());
                Gson gson = new Gson();
                try {
                    HttpResult baseResult = gson.fromJson((String) t, HttpResult.class);
                    // A non-numeric code throws and ends in the "下单失败" toast.
                    int code = Integer.parseInt(baseResult.getCode());
                    String msg = baseResult.getMessage();

                    // Success stores the new order as the shared current order, switches to status
                    // 0 and starts the 120-second wait for a driver.
                    if (200 == code) {
                        OneOrderBean orderBean = gson.fromJson((String) t, OneOrderBean.class);
                        // CurrentTask.CurOrder is set before the status changes, so the timer
                        // handler finds an order and keeps the screen open.
                        CurrentTask.CurOrder = orderBean.data;
                        order_id = CurrentTask.CurOrder.order_id;
                        order_status = 0;
                        System.out.println("服务端返回的订单id为：" + order_id);
                        // When this countdown ends, pushOrderMethod posts the new id to the push
                        // endpoint.
                        timeMyThread(120);
                        UpdateSystemStatus(order_status);
                    } else if (code == 400) {
                        // A 400 reply clears the id and shows status -3, then starts a 60-second
                        // lock. Tapping "重新下单" during it shows the seconds left, and when it ends
                        // pushOrderMethod finds an empty id and offers a new booking.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        order_id = "";
                        order_status = -3;
                        timeMyThread(60);
                        UpdateSystemStatus(order_status);
                    } else if (409 == code) {
                        // 409 only shows a toast; the status, order id and countdown are left as
                        // they were.
                        Toast.makeText(activity, "您有订单未处理，不能继续下单。", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ee) {
                    Toast.makeText(activity, "下单失败", Toast.LENGTH_SHORT).show();
                    Utils.Log("bookingOrderMethod", ee);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("失败");
                // Any network failure shows the maintenance toast; the screen state is left
                // unchanged.
                Toast.makeText(activity, "服务器正在维护中", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Results from screens started here are not acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
