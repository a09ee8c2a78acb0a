/*
 * Holds a pricing reply with amount0 to amount4, bunkers, msg, regionName and retCode. All of them
 * are kept as strings, even where the sample above shows numbers such as 8.0.
 */
package com.talrivel.WQTaxi.bean;

/**
 * 
 * 
 * amount0 : 8.0
 * 
 * amount1 : 1.7
 * 
 * amount2 : 1.7
 * 
 * amount3 : 2.1
 * 
 * amount4 : 35.0
 * 
 * bunkers : 75.0
 * 
 * msg : 车型价格
 * 
 * regionName : 广州
 * 
 * retCode : 0
 * 
 */

public class GetTaxiAmount {

	public String amount0;

	public String amount1;

	public String amount2;

	public String amount3;

	public String amount4;

	public String bunkers;

	public String msg;

	public String regionName;

	public String retCode;

	@Override
	public String toString() {
		// Includes all nine fields in declaration order; any field that was never set shows as
		// null.
		return "GetTaxiAmount [amount0=" + amount0 + ", amount1=" + amount1
				+ ", amount2=" + amount2 + ", amount3=" + amount3
				+ ", amount4=" + amount4 + ", bunkers=" + bunkers + ", msg="
				+ msg + ", regionName=" + regionName + ", retCode=" + retCode
				+ "]";
	}

}
