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
		Long timestamp = timeStamp * 1000;
		String date = sdf.format(new Date(timestamp));
		return date;
	}
	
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

		String time = sdf.format(new Date(Long.parseLong(timeStamp)));
		return time;
	}

	public static String getTimeDifference(String starTime, String endTime) {
		String timeString = "";
		Date parse;
		Date parse1;
		try {
			parse = sdf.parse(starTime);
			parse1 = sdf.parse(endTime);
			timeString = getTimeDifference(parse,parse1);			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeString;
	}
	
	public static String getTimeDifference(Date parse,Date parse1) {
		String timeString = "";
		long timelong = 0;
		try {
			timelong = parse1.getTime() - parse.getTime();

			timeString = timelong / 1000 + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeString;
	}
	
	
	
	
}
