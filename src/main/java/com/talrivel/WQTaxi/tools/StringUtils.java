/*
 * String helpers: a blank test, numeric parsers that fall back to zero instead of throwing, and
 * conversion of degree and minute fields into decimal form.
 */
package com.talrivel.WQTaxi.tools;

import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * 字符串帮助类
 */
public class StringUtils {
	private static DecimalFormat df = new java.text.DecimalFormat("000");
	private static DecimalFormat ff = new java.text.DecimalFormat("00");
	
	/**
	 * 判断是否为空
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null, empty or malformed text returns 0 because every parse exception is swallowed. The
	 * float and double versions below behave the same way.
	 */
	public static int getIntValue(String str) {
		int retInt = 0;
		try {
			retInt = Integer.parseInt(str);
		} catch (Exception e) {
			
		}
		
		return retInt;
	}
	
	public static float getFloatValue(String str) {
		float retFloat = 0f;
		try {
			retFloat = Float.parseFloat(str);
		} catch (Exception e) {
			
		}		
		return retFloat;		
	}
	
	public static double getDoubleValue(String str) {
		double retDouble = 0;
		try {
			retDouble = Double.parseDouble(str);
		} catch (Exception e) {
			
		}		
		return retDouble;		
	}
	
	public static float getFloatValue(EditText edtText) {
		return getFloatValue(edtText.getText().toString());
	}
	
	/**
	 * 度分转换 
	 * @param edtDu
	 * @param edtFeng
	 * @return
	 */
	public static double getDuFen(EditText edtDu, EditText edtFeng) {
		double dufen = 0;
		try {
			
			String strDufen = StringUtils.getIntValue(edtDu.getText().toString()) + "." + ff.format(StringUtils.getIntValue(edtFeng.getText().toString())); // 分占两位：5分为.05
			// The result packs minutes into the fraction rather than dividing by 60, so degrees 30
			// and minutes 5 give 30.05. Minutes above 99 print in full, so 123 gives 30.123.
			dufen = getDoubleValue(strDufen);
		} catch (Exception e) {
		} 
		return dufen;
	}
	
	public static double convertToDecimal(double du,double fen){
		// The sign comes from du alone and fen's sign is dropped, so du -30 and fen 30 give -30.5.
		if (du < 0) {
			return -(Math.abs(du) +Math.abs(fen)/60);
		}else{
			return Math.abs(du) +Math.abs(fen)/60;
		}
		
	}
	
}
