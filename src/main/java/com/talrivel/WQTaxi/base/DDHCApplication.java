/*
 * Application subclass that holds process-wide static state: app version and name, push
 * registration id, user id and screen size. In the ":remote" process onCreate stops at once. In
 * any other process it stores itself as the singleton and reads screen size and version info. It
 * then initialises the map SDK, push registration, asset copying and crash reporting. The static
 * getters getUid and getDeviceId_2 return "" until onCreate has stored the instance.
 */
package com.talrivel.WQTaxi.base;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.talrivel.WQTaxi.LoginActivity;
import com.talrivel.WQTaxi.MainActivity;
import com.talrivel.WQTaxi.R;
import com.talrivel.WQTaxi.UpdateManager;
import com.talrivel.WQTaxi.tools.ActivityUtils;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.Utils;
import com.talrivel.WQTaxi.track.utils.CommonUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DDHCApplication extends Application {
	/**
	 * Assigned in onCreate after the process check, so it stays null in the ":remote" process.
	 */
	private static DDHCApplication app=null;
	
	public static String appVersion = "", appName = "";
	public static String device_id;
	public static String uid;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Returns the instance stored by onCreate; only while app is still null does it construct one
	 * itself.
	 */
	public static DDHCApplication getInstance(){
		//单例模式
		if(app==null){
			app=new DDHCApplication();
		}
		return app;
	}
	/**
	 * BaseActivity registers through ActivityUtils, not through this list.
	 */
	List<Activity> activities = new ArrayList<Activity>();
	public void addActivity2List(Activity activity) {
		activities.add(activity);
	}

	public Context mContext = null;

	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();

		String ProcessName = CommonUtil.getCurProcessName(mContext);
		// In the remote process every later step is skipped, so app stays null and the static
		// getters return "".
		if ("com.talrivel.WQTaxi:remote".equals(ProcessName)) {
			return;
		} else if ("com.talrivel.WQTaxi".equals(ProcessName)) {

		} else {
			// A process name that matches neither case, including null, shows a toast and then
			// continues with the full initialisation.
			Toast.makeText(mContext, "WQTaxi启动进程：" + ProcessName, Toast.LENGTH_SHORT).show();
		}

		app=this;
		//app 版本号信息
		try{
			getScreenSize();
			appVersion = UpdateManager.GetAppVerson(mContext);
			appName = UpdateManager.GetAppName(mContext);
			Context context = getApplicationContext();

        	SDKInitializer.initialize(context); 
        	
        	RegistrationDevice();
        	
    		Utils.assetsDataToSD(this);
    		
    		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false); 
    		
		}catch (IOException e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Clears MainActivity.Instance and every tracked activity, then opens LoginActivity with the
	 * "dialog" extra set to true.
	 */
	public void ReLogin(){
		MainActivity.Instance = null;
		ActivityUtils.delAllActivityFromList();
		Context c = getApplicationContext();
        Intent i = new Intent(c,
        		LoginActivity.class);
        i.putExtra("dialog", true);
        c.startActivity(i);
	}
	
	//注册设备
	public void RegistrationDevice() {
		try {
		    JPushInterface.setDebugMode(true); 	//设置开启日志
		    JPushInterface.init(this);     		// 初始化 JPush
		    
		    Context c = getApplicationContext();
            // The id is saved both in the static field and in the cache. If it comes back empty,
            // getDeviceID repeats this whole registration on its next call.
            device_id = JPushInterface.getRegistrationID(c);
            CacheUtils.setDeviceId(this, device_id);
            
			BasicPushNotificationBuilder builder = 
					new BasicPushNotificationBuilder(c);
			builder.statusBarDrawable = R.drawable.truck;
			// Notifications cancel themselves when tapped and use only the default sound and
			// vibration.
			builder.notificationFlags=Notification.FLAG_AUTO_CANCEL;
			builder.notificationDefaults = Notification.DEFAULT_SOUND 
					| Notification.DEFAULT_VIBRATE; 			//设置为提示声音、震动即可
			//这里设置了两个通知样式，会根据消息中携带样式类型进行选择
			
			JPushInterface.setDefaultPushNotificationBuilder(builder);
			// The same builder serves as the default and as style 1.
			JPushInterface.setPushNotificationBuilder(1, builder);
			
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	//获取登录用户的UID
	public String getUserID(){ 	
		//如果静态成员中没有记录Uid，就去配置文件里查找。
		if(TextUtils.isEmpty(uid)){
			// Once a non-empty uid is stored, later calls skip the cache, so a changed cached
			// value is seen only after uid is emptied.
			uid=CacheUtils.getUid(getApplicationContext());
		}
		return uid;
	}
	
	//获取登录用户的UID
	public static String getUid(){ 	
		// app is null before onCreate runs and in the remote process, so callers get "" rather
		// than an exception.
		if(app!=null){
			return app.getUserID();
		}else{
			return "";
		}
	}
	
	//设备编号
	public String getDeviceID(){ 	
		//如果静态变量device_id为空，那么就去启动 RegistrationDevice ，然后在静态变量中记录 device_id
		//后再返回它。
		if(TextUtils.isEmpty(device_id)){
			RegistrationDevice();
		}
		return device_id;
	}
	
	public static String getDeviceId_2(){ 	
		if(app!=null){
			return app.getDeviceID();
		}else{
			return "";
		}
	}
	
	public void getScreenSize() {
        // Read once at startup in pixels; the static fields keep these values until this method
        // runs again.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth =dm.widthPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
