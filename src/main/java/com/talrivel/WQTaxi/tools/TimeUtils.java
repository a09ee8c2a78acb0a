/*
 * Formats and parses times with one shared "yyyy-MM-dd HH:mm" pattern, so parsed values keep
 * minute precision and any seconds are lost. Depending on the method, helpers take seconds or
 * milliseconds, and differences come back as whole seconds in text.
 */
package com.talrivel.WQTaxi.tools;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 * 
 */
public class TimeUtils {

	
	
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/***
	 * 时间戳转成时间
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String TimeStamp2Date(long timeStamp) {
		// The input is in seconds, so 90 becomes 90000 ms.
		Long timestamp = timeStamp * 1000;
		return sdf.format(new Date(timestamp));
	}
	
	/**
	 * Unlike TimeStamp2Date, this overload takes milliseconds.
	 */
	public static String getStrTime(long timeStamp) {
		return sdf.format(new Date(timeStamp));
	}
	
	public static Date getStrTime(String timeString){
		Date timeStamp = null; // 格式不符时返回null，不以当前时间冒充
		try {
			timeStamp = sdf.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		return timeStamp;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String timeStamp2Time(String timeStamp) {

		// The string must be a millisecond count; non-numeric text throws NumberFormatException to
		// the caller.
		return sdf.format(new Date(Long.parseLong(timeStamp)));
	}

	/**
	 * Returns "" if either string fails to parse.
	 */
	public static String getTimeDifference(String starTime, String endTime) {
		String timeString = "";
		Date startDate;
		Date endDate;
		try {
			startDate = sdf.parse(starTime);
			endDate = sdf.parse(endTime);
			timeString = getTimeDifference(startDate,endDate);			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeString;
	}
	
	public static String getTimeDifference(Date startDate,Date endDate) {
		String timeString = "";
		long timelong = 0;
		try {
			timelong = endDate.getTime() - startDate.getTime();

			// Integer division truncates. Times 90 minutes apart give "5400", an end before the
			// start gives a negative value, and a null date ends in "" through the catch.
			timeString = timelong / 1000 + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeString;
	}
	
	
	
	
}
