/*
 * Static helpers for map geometry, launching external navigation apps, GPS prompts and small
 * string, array, map and date conversions. The geometry methods share one convention: slope is
 * latitude change over longitude change, and Double.MAX_VALUE marks a vertical line. Navigation
 * runs from setNavigator's chooser dialog to goBaidu, gaoDe or qqMap, which go through the Baidu
 * route SDK or build URL intents in goToNaviActivity and goToQQMapActivity. The last two choices
 * first pass the coordinates through convertBaiduToGPS. State shared across calls is the static
 * isGPSCheck flag, written by the open-GPS dialog, and the NowTime object that hour() reuses.
 */
package com.talrivel.WQTaxi.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.talrivel.WQTaxi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Utils {
	/**
	 * Step length in coordinate degrees; getXMoveDistance scales it by a line's slope.
	 */
	public static final double DISTANCE = 0.00009;// 距离调整量
	public static final int TIME_INTERVAL = 200;// 时间间隔
	/**
	 * Checkbox state of the open-GPS dialog; being static, it carries over between dialogs and is
	 * the value saved under "open_gps".
	 */
	public static boolean isGPSCheck =false;

	/**
	 * Shared by hour(), which resets it to the current time on each call.
	 */
	public static Time NowTime = new Time();// 系统时间对象

	/**
	 * Copies the bundled asset ic_launcher.png to the root of external storage in 1 KB chunks,
	 * replacing any file of that name; I/O errors propagate to the caller.
	 */
	public static void assetsDataToSD(Context context) throws IOException {
		InputStream myInput;
		OutputStream myOutput = new FileOutputStream(
				Environment.getExternalStorageDirectory() + "/ic_launcher.png");
		System.out.println(Environment.getExternalStorageDirectory()
				+ "/ic_launcher.png");
		myInput = context.getAssets().open("ic_launcher.png");
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
		// read returns -1 at end of stream, which ends the loop.
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}

		myOutput.flush();
		myInput.close();
		myOutput.close();

	}

	/**
	 * 错误日志记录
	 * 
	 * @param TAG
	 * @param e
	 */
	public static void Log(String TAG, Exception e) {
		try {
			e.printStackTrace();
			// getMessage() may be null, so the tag followed by " error!" is logged in that case.
			Log.e(TAG, e.getMessage() == null ? TAG + " error!" : e
					.getMessage());
		} catch (Exception ex) {
			Log.e(TAG, TAG + " error ");
		}
	}

	/**
	 * 获取线段的角度<br>
	 * @param pnt1 线段一个端点
	 * @param pnt2 线段另一个端点
	 * @return 线段的角度
	 */
	public static double getAngle(LatLng pnt1, LatLng pnt2) {
		double angle = 0;
		double x1 = pnt1.latitude;
		double x2 = pnt2.latitude;
		// Double.MAX_VALUE here means both points share a longitude.
		double slope = getSlope(pnt1, pnt2);
		// Equal longitudes give north (0) when the second point has the higher latitude, otherwise
		// 180, which includes two identical points.
		if (slope == Double.MAX_VALUE) {
			if (x2 > x1) {
				angle = 0;// 正北
			} else {
				angle = 180;// 正南
			}
		} else {
			float delAngle = 0;
			// atan only covers -90 to 90 degrees, so when the latitude change runs against the
			// slope's sign the result is turned half a circle.
			if ((x2 - x1) * slope < 0) {// 分象限
				delAngle = 180;
			}
			// Example: from (0,0) to latitude 1, longitude 1, slope is 1, atan gives 45, no
			// correction, angle 45-90 = -45; to latitude 1, longitude -1, slope is -1, correction
			// 180, angle -45+180-90 = 45.
			angle = Math.atan(slope) / Math.PI * 180 + delAngle - 90;
		}
		return angle;
	}

	/**
	 * 获取线段的斜率<br>
	 * @param pnt1 线段一个端点
	 * @param pnt2 线段另一个端点
	 * @return 斜率
	 */
	public static double getSlope(LatLng pnt1, LatLng pnt2) {
		// 排除分母为0
		double y1 = pnt1.longitude;
		double y2 = pnt2.longitude;
		// Returns the Double.MAX_VALUE marker instead of dividing by zero; callers compare against
		// it exactly.
		if (pnt2.longitude == pnt1.longitude) {
			return Double.MAX_VALUE;
		} else {
			return (pnt2.latitude - pnt1.latitude) / (y2 - y1);
		}
	}

	public static double getInterception(double slope, LatLng point) {
		// Intercept b of the line latitude = slope * longitude + b through the point; it has no
		// meaning when slope is the MAX_VALUE marker.
		return point.latitude - point.longitude * slope;
	}

	public static double getXMoveDistance(double slope) {
		if (slope == Double.MAX_VALUE) {
			return DISTANCE;
		}
		// Latitude part of a DISTANCE-long step along the line, DISTANCE * |slope| / sqrt(1 +
		// slope²): slope 1 gives 0.00009/√2 ≈ 0.0000636, slope 0 gives 0, and the vertical marker
		// returns the whole DISTANCE above.
		return Math.abs(DISTANCE * slope / Math.sqrt(1 + slope * slope));
	}

	/**
	 * 设置导航
	 * @param context 上下文 传入的是一个Activity对象
	 * @param start_address 起点地址
	 * @param StartPos 起点坐标
	 * @param end_address 终点地址
	 * @param EndPos 终点坐标
	 */
	public static void setNavigator(final Activity context,
			final String start_address, final LatLng StartPos,
			final String end_address, final LatLng EndPos) {
		try {
			final Dialog dia = new AlertDialog.Builder(context).create();
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_navigation, null);
			dia.show();
			// The layout is set after show() because an AlertDialog installs its own content when
			// first shown, which would replace a view set earlier.
			dia.getWindow().setContentView(view);
			TextView tv_baidu = (TextView) view.findViewById(R.id.tv_baidu);//百度地图
			TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);//取消
			TextView tv_gaode = (TextView) view.findViewById(R.id.tv_gaode);//高德地图
			TextView tv_qqmap = (TextView) view.findViewById(R.id.tv_qqmap);//QQ地图
			tv_baidu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Baidu receives the coordinates unchanged; the other two choices get them
						// through convertBaiduToGPS first.
						goBaidu(context, StartPos, EndPos,
								start_address, end_address);
						// The dialog closes only if the launch returned normally; an exception is
						// caught with no action and the dialog stays open.
						dia.dismiss();
					} catch (Exception e1) {
					}
				}
			});
			tv_gaode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						gaoDe(context, convertBaiduToGPS(StartPos),
								convertBaiduToGPS(EndPos), end_address);
						dia.dismiss();
					} catch (Exception e1) {
					}
				}
			});
			tv_qqmap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						qqMap(context, start_address,
								convertBaiduToGPS(StartPos), end_address,
								convertBaiduToGPS(EndPos));
						dia.dismiss();
					} catch (Exception e1) {
					}
				}
			});
			tv_quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dia.dismiss();
				}
			});
		} catch (Exception e) {
			// Failures while building the dialog are only logged.
			Log("setNavigator", e);
		}
	}

	/**
	 * 百度坐标转成GPS坐标
	 * 
	 * @param sourceLatLng
	 * @return
	 */
	public static LatLng convertBaiduToGPS(LatLng sourceLatLng) {
		// 将GPS坐标转换成百度坐标
		CoordinateConverter converter = new CoordinateConverter();
		// Declaring the input as GPS makes convert() return the input shifted by the GPS-to-Baidu
		// offset.
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		// 百度转GPS
		double latitude = 2 * sourceLatLng.latitude - desLatLng.latitude;
		double longitude = 2 * sourceLatLng.longitude - desLatLng.longitude;
		BigDecimal bdLatitude = new BigDecimal(latitude);
		// Both values are rounded half-up to six decimal places before the result is built.
		bdLatitude = bdLatitude.setScale(6, BigDecimal.ROUND_HALF_UP);
		BigDecimal bdLongitude = new BigDecimal(longitude);
		bdLongitude = bdLongitude.setScale(6, BigDecimal.ROUND_HALF_UP);
		return new LatLng(bdLatitude.doubleValue(), bdLongitude.doubleValue());
	}

	/**
	 * 启动高德导航
	 * @param context 上下文 传入的是一个Activity对象
	 * @param sLatLng 起点坐标
	 * @param eLatLng 终点坐标
	 * @param address 终点地址
	 */
	private static void gaoDe(final Activity context, LatLng sLatLng,
			LatLng eLatLng, String address) {
		try {
			// Navigation starts only when the package is found; otherwise a dialog offers its
			// store page.
			if (isInstallByRead(context, "com.autonavi.minimap")) {
				// The intent carries the end point and address; dev "1" and style "2" are passed
				// through to goToNaviActivity unchanged.
				goToNaviActivity(context, "示例出行", address, eLatLng.latitude,
						eLatLng.longitude, "1", "2");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您尚未安装高德地图app或app版本过低，点击确认安装？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Uri uri = Uri
										.parse("market://details?id=com.autonavi.minimap");
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								context.startActivity(intent);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		} catch (Exception e) {
			Log("gaoDe", e);
		}
	}

	/**
	 * 启动QQ地图
	 * @param context 上下文 传入的是一个Activity对象
	 * @param address1 起点地址
	 * @param sLatLng 起点坐标
	 * @param address2 终点地址
	 * @param eLatLng 终点坐标
	 */
	private static void qqMap(Activity context, String address1,
			LatLng sLatLng, String address2, LatLng eLatLng) {
		// Each coordinate becomes "lat,lon" in latitude-first order, using Double's default string
		// form.
		goToQQMapActivity(context, address1,
				sLatLng.latitude + "," + sLatLng.longitude, address2,
				eLatLng.latitude + "," + eLatLng.longitude);
	}

	/**
	 * 启动QQ地图
	 * @param context 上下文 传入的是一个Activity对象
	 * @param from 起点地址
	 * @param fromcoord 起点的坐标 纬度，经度
	 * @param to 终点地址
	 * @param tocoord 终点的坐标 纬度，经 度
	 */
	public static void goToQQMapActivity(Context context, String from,
			String fromcoord, String to, String tocoord) {
		try {
			StringBuffer stringBuffer = new StringBuffer(
					"qqmap://map/routeplan?type=drive");
			// Only the place names are URL-encoded; the coordinate strings are appended as given,
			// such as "30.1,120.2".
			stringBuffer.append("&from=").append(Uri.encode(from)).append("&fromcoord=")
					.append(fromcoord).append("&to=").append(Uri.encode(to))
					.append("&tocoord=").append(tocoord);
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(stringBuffer.toString()));
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, including no app handling the URL, is reported to the user as the app
			// not being installed.
			Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
			Log("goToQQMapActivity", e);
		}
	}

	/**
	 * 启动高德地图
	 * @param context 上下文 传入的是一个Activity对象
	 * @param sourceApplication 应用名称
	 * @param poiname 地址
	 * @param lat  纬度
	 * @param lon 经度
	 * @param dev 坐标是否偏移
	 * @param style 导航方式
	 */
	public static void goToNaviActivity(Context context,
			String sourceApplication, String poiname, double lat, double lon,
			String dev, String style) {
		try {
			StringBuffer stringBuffer = new StringBuffer(
					"androidamap://navi?sourceApplication=").append(
					sourceApplication);
			// poiname is left out of the URL when null or empty.
			if (!TextUtils.isEmpty(poiname)) {
				stringBuffer.append("&poiname=").append(Uri.encode(poiname));
			}
			stringBuffer.append("&lat=").append(lat).append("&lon=").append(lon)
					.append("&dev=").append(dev).append("&style=").append(style);

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(stringBuffer.toString()));
			// Limiting the intent to one package means no chooser appears, and if that package is
			// absent startActivity throws, which is logged below.
			intent.setPackage("com.autonavi.minimap");
			context.startActivity(intent);
		} catch (Exception e) {
			Log("goToNaviActivity", e);
		}
	}

	/**
	 * 启动百度地图
	 * @param context 上下文 传入的是一个Activity对象
	 * @param sLatLng 起点
	 * @param eLatLng 终点
	 * @param address2 起点地址
	 * @param address 终点地址
	 */
	private static void goBaidu(final Activity context, LatLng sLatLng,
			LatLng eLatLng, String address2, String address) {
		try {
			RouteParaOption para = new RouteParaOption();
			para.startName(address2);
			para.startPoint(sLatLng);
			para.endName(address);
			para.endPoint(eLatLng);
			// The SDK throws BaiduMapAppNotSupportNaviException when the map app cannot take the
			// request; only that case offers an install, and other exceptions are only logged.
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, context);

		} catch (BaiduMapAppNotSupportNaviException e1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Hands off to the SDK helper that leads the user to obtain the latest
							// map app.
							OpenClientUtil.getLatestBaiduMapApp(context);
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception ee) {
			Log("goBaidu", ee);
		}
	}

	private static boolean isAvilible(Context context, String packageName) {
		boolean isinstall = false;
		try {
			final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
			// Flags 0 asks for basic info on installed packages; their names are collected and
			// then searched, and any exception leaves the result false.
			List<PackageInfo> pinfo = packageManager
					.getInstalledPackages(0);// 获取所有已安装程序的包信息
			List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
			// 从pinfo中将包名字逐一取出，压入pName list中
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					pName.add(pn);
				}
			}
			isinstall = pName.contains(packageName);
		} catch (Exception e) {
		}
		return isinstall;
	}

	/**
	 * 判断程序是否安装（由PackageManager查询，其他应用的数据目录不可见）
	 * @param context
	 * @param appPackageName
	 * @return
	 */
	public static boolean isInstallByRead(Context context, String appPackageName) {
		// Delegates unchanged to isAvilible.
		return isAvilible(context, appPackageName);
	}

	/**
	 * 用分隔符连接数组元素
	 * @param join —分隔符
	 * @param strAry  数组形式
	 * @return
	 */
	public static String join(String join, Object[] strAry) {
		StringBuffer sb = new StringBuffer();
		// The separator follows every element except the last, so {"a","b","c"} with "," gives
		// "a,b,c"; an empty array gives "", and a null element throws on toString().
		for (int i = 0; i < strAry.length; i++) {
			if (i == strAry.length - 1) {
				sb.append(strAry[i].toString());
			} else {
				sb.append(strAry[i].toString()).append(join);
			}
		}
		return new String(sb);
	}

	// 打开GPS
	public static final void openGPS(Activity context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 0 routes the return from the settings screen to the activity's
		// onActivityResult.
		context.startActivityForResult(intent, 0);
	}

	/**
	 * 判断Gps是否可用
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnable(Context context) {
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		// Only the GPS provider is checked; network-based location being on does not count.
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gps;
	}
	
	public static void showOpenGpsDialog(final Activity context){
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View view = View.inflate(context, R.layout.dialog_open_gps, null);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The checkbox state is saved before settings open; cancelling saves nothing.
				CacheUtils.putBoolean(context, "open_gps", isGPSCheck);
				openGPS(context);
			}
		});
		final ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
		view.findViewById(R.id.ll_check_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the shared static flag and swaps the radio image to match.
				if(isGPSCheck){
					isGPSCheck =false;
					iv_check.setImageResource(R.drawable.radio_btn_normal);
				}else{
					isGPSCheck =true;
					iv_check.setImageResource(R.drawable.radio_btn_pressed);
				}
			}
		});
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获取hashmap里第一个对象
	 * @param map
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static Map.Entry getFirstObject(HashMap map) {
		// HashMap has no defined order, so the first entry is whichever one the iterator yields;
		// an empty map gives null.
		Iterator iter = map.entrySet().iterator();
		@SuppressWarnings("unchecked")
		Map.Entry<String, Object> entry = iter.hasNext() ? (Map.Entry<String, Object>) iter
				.next() : null;
		return entry;
	}

	/**
	 * 根据逗号分割字符串
	 * @param ll
	 * @return
	 */
	public static String[] getStrArray(String ll) {
		// String.split drops trailing empty strings, so "1,2," gives two elements.
		return ll.split(",");
	}

	/**
	 * 字符串形式的经纬度转换成double型数字
	 * @param ll
	 * @return
	 */
	public static double[] getDoubleArray(String ll) {
		// Null or empty input becomes "0,0", yielding {0.0, 0.0}.
		if (ll == null || ll.equals(""))
			ll = "0,0";
		String[] s = ll.split(",");
		// At least two slots are allocated, so "5" gives {5.0, 0.0}; three or more parts get one
		// slot each.
		double[] d = new double[s.length >= 2 ? s.length : 2];
		try {
			int i = 0;
			for (i = 0; i < s.length; i++) {
				// A part that fails to parse jumps to the catch, leaving it and later slots at 0,
				// so "1,x,3" gives {1.0, 0.0, 0.0}.
				d[i] = Double.parseDouble(s[i]);
			}
			for (int j = i; j < s.length; j++) {
				d[j] = 0;
			}
		} catch (Exception e) {
			Log("getDoubleArray", e);
		}

		return d;
	}

	/**
	 * 获取当前时间是几点
	 * @return
	 */
	public static int hour() {
		// Refreshes the shared Time object, so hour is 0–23 in the default time zone at the moment
		// of the call.
		NowTime.setToNow();
		return NowTime.hour;
	}

	/**
	 * 获得当前天
	 * @return
	 */
	public static String Today() {
		// A new formatter is built on each call; the date follows the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		return df.format(new Date());// new Date()为获取当前系统时间
	}

	/**
	 * 判断是否为空
	 * 
	 * @param action
	 * @return
	 */
	public static boolean isEmpty(String action) {
		// True for null or ""; the TextUtils check covers the same two cases.
		if (action == null || action.equals("") || TextUtils.isEmpty(action)) {
			return true;
		}
		return false;
	}
}
