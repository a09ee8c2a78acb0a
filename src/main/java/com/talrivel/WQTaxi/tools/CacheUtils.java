/*
 * Wraps one SharedPreferences file, "DDTruck", with typed getters and setters for the login id,
 * driver, home, company and user locations, avatar, device id and a first-run flag. Every accessor
 * goes through four primitives that open the file on first use and keep it in a static field.
 * Writes use commit(), so they finish on the calling thread before returning. Getters default to
 * "", except that user lat and lon default to "0" and isFirst defaults to true.
 */
package com.talrivel.WQTaxi.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
	private static final String CACHE_FILE_NAME = "DDTruck";
	/**
	 * Opened from whichever Context reaches a primitive first; Contexts passed in later calls are
	 * not used to open it again.
	 */
	private static SharedPreferences mSharedPreferences;

	/**
	 * 写缓存
	 * 
	 * @param key
	 * @param values
	 */
	public static void putBoolean(Context ctx, String key, boolean values) {
		if (mSharedPreferences == null) {
			mSharedPreferences = ctx.getSharedPreferences(CACHE_FILE_NAME,
					Context.MODE_PRIVATE);
		}
		// commit() writes to disk synchronously; its boolean result is ignored.
		mSharedPreferences.edit().putBoolean(key, values).commit();
	}

	/**
	 * 读缓存
	 * 
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = ctx.getSharedPreferences(CACHE_FILE_NAME,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * 写缓存
	 * 
	 * @param key
	 * @param values
	 */
	public static void putString(Context ctx, String key, String values) {
		if (mSharedPreferences == null) {
			mSharedPreferences = ctx.getSharedPreferences(CACHE_FILE_NAME,
					Context.MODE_PRIVATE);
		}
		mSharedPreferences.edit().putString(key, values).commit();
	}

	/**
	 * 读缓存
	 * 
	 * @param key
	 * @param defValue
	 *            默认值
	 * @return
	 */
	public static String getString(Context ctx, String key, String defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = ctx.getSharedPreferences(CACHE_FILE_NAME,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getString(key, defValue);
	}

	/**
	 * True for any non-empty stored "token", false when the key is absent or holds "".
	 */
	public static boolean isLogin(Context ctx) {
		String token = getString(ctx, "token", "");
		if ("".equals(token)) {
			return false;
		}

		return true;
	}

	/**
	 * The key is chosen by the caller.
	 */
	public static String getReq_token(Context ctx, String key) {
		return getString(ctx, key, "");
	}

	public static void clearReq_token(Context ctx, String key) {
		// Stores "" instead of removing the key, so getReq_token returns "" whether cleared or
		// never set.
		putString(ctx, key, "");
	}

	public static String getUid(Context context) {
		// The same "UID" entry that getUID reads and ReLogin blanks.
		return getString(context, "UID", "");
	}

	public static void setUid(Context context, String uid) {
		putString(context, "UID", uid);
	}

	public static void setCity(Context context, String city) {
		putString(context, "city", city);
	}

	public static String getCity(Context context) {
		return getString(context, "city", "");
	}

	/**
	 * Coordinates are stored as strings; callers parse them.
	 */
	public static void setDriverLat(Context ctx, String lat) {
		putString(ctx, "driver_lat", lat);
	}
	public static void setDriverLon(Context ctx, String lon) {
		putString(ctx, "driver_lon", lon);
	}

	public static String getDriverLat(Context ctx) {
		return getString(ctx, "driver_lat", "");
	}
	public static String getDriverLon(Context ctx) {
		return getString(ctx, "driver_lon", "");
	}
	/**
	 * Its own key, separate from both "city" and "user_city".
	 */
	public static String getDriverCity(Context ctx) {
		return getString(ctx, "driver_city", "");
	}
	public static void setDriverCity(Context ctx, String city) {
		putString(ctx, "driver_city", city);
	}

	// HOME
	public static void setHomeLat(Context ctx, String lat) {
		putString(ctx, "home_lat", lat);
	}

	public static String getHomeLat(Context ctx) {
		return getString(ctx, "home_lat", "");
	}

	public static void setHomeLon(Context ctx, String lon) {
		putString(ctx, "home_lon", lon);
	}

	public static String getHomeLon(Context ctx) {
		return getString(ctx, "home_lon", "");
	}

	public static void setHomeCity(Context ctx, String addr) {
		putString(ctx, "home_city", addr);
	}

	public static String getHomeCity(Context ctx) {
		return getString(ctx, "home_city", "");
	}

	public static void setHomeAddr(Context ctx, String addr) {
		putString(ctx, "home_addr", addr);
	}

	public static String getHomeAddr(Context ctx) {
		return getString(ctx, "home_addr", "");
	}
//COMPANY
	public static void setCompanyLat(Context ctx, String lat) {
		putString(ctx, "company_lat", lat);
	}

	public static String getCompanyLat(Context ctx) {
		return getString(ctx, "company_lat", "");
	}

	public static void setCompanyLon(Context ctx, String lon) {
		putString(ctx, "company_lon", lon);
	}

	public static String getCompanyLon(Context ctx) {
		return getString(ctx, "company_lon", "");
	}

	public static void setCompanyCity(Context ctx, String addr) {
		putString(ctx, "company_city", addr);
	}

	public static String getCompanyCity(Context ctx) {
		return getString(ctx, "company_city", "");
	}

	public static void setCompanyAddr(Context ctx, String addr) {
		putString(ctx, "company_addr", addr);
	}

	public static String getCompanyAddr(Context ctx) {
		return getString(ctx, "company_addr", "");
	}

	
	public static String getUID(Context ctx) {
		// Reads the same "UID" entry as getUid but opens the file directly, bypassing the cached
		// field.
		return ctx.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE).getString(
				"UID", "");
	}
	public static String getUserCity(Context ctx) {
		return getString(ctx, "user_city", "");
	}

	public static void setUserCity(Context ctx, String city) {
		putString(ctx, "user_city", city);
	}
	public static String getUserDistrict(Context ctx) {
		return getString(ctx, "user_district", "");
	}

	public static void setUserDistrict(Context ctx, String district) {
		putString(ctx, "user_district", district);
	}
	public static String getUserStreet(Context ctx) {
		return getString(ctx, "user_street", "");
	}

	public static void setUserStreet(Context ctx, String street) {
		putString(ctx, "user_street", street);
	}
	public static String getUserStreetNumber(Context ctx) {
		return getString(ctx, "user_street_number", "");
	}

	public static void setUserStreetNumber(Context ctx, String streetnumber) {
		putString(ctx, "user_street_number", streetnumber);
	}
	public static String getUserLat(Context ctx) {
		// Defaults to "0" so that parsing an unset latitude gives 0 rather than failing on "";
		// getUserLon does the same.
		return getString(ctx, "user_lat", "0");
	}
	
	public static void setUserLat(Context ctx, String lat) {
		putString(ctx, "user_lat", lat);
	}
	public static String getUserLon(Context ctx) {
		return getString(ctx, "user_lon", "0");
	}
	public static void setUserLon(Context ctx, String lon) {
		putString(ctx, "user_lon", lon);
	}

	public static void setFirst(Context ctx, boolean b) {
		putBoolean(ctx, "is_first", b);
	}
	public static boolean isFirst(Context ctx) {
		// True until setFirst(false) is stored.
		return getBoolean(ctx, "is_first", true);
	}
	public static void setUserHead(Context ctx, String user_head) {
		// Stored under "head_pic".
		putString(ctx, "head_pic", user_head);
	}
	
	public static String getUserHead(Context ctx) {
		return getString(ctx, "head_pic", "");
	}
	public static void setDeviceId(Context ctx, String deviceId) {
		putString(ctx, "device_id", deviceId);
	}
	/**
	 * Reads the "device_id" entry that setDeviceId writes.
	 */
	public static String getDevideId(Context ctx) {
		return getString(ctx, "device_id", "");
	}

}
