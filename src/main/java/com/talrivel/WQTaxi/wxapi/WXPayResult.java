/*
 * Holds the prepay JSON reply that Gson fills in WXPayUtil by matching field names, so the private
 * field names must match the reply's keys. retCode and msg report the outcome. appid, partnerid,
 * prepayid, noncestr, timestamp and sign are copied into the request that WXPayUtil.pay builds.
 */
package com.talrivel.WQTaxi.wxapi;

public class WXPayResult
{
	private String prepayid;
	private String partnerid;
	private String noncestr;
	private String appid;
	private String timestamp;
	private String packagestr;
	private String sign;
	private String notify_url;
	/**
	 * Kept as a string and parsed to an int by the caller, where "0" means success.
	 */
	private String retCode;
	private String msg;

	public String getMsg()
	{
		return msg;
	}

	public String getNonceStr()
	{
		return noncestr;
	}

	public String getAppID()
	{
		return appid;
	}

	public void setAppID(String AppID)
	{
		this.appid = AppID;
	}

	public String getPackageStr()
	{
		return packagestr;
	}

	public String getPartnerId()
	{
		return partnerid;
	}

	public String getPrepayId()
	{
		return prepayid;
	}

	public String getRetCode()
	{
		return retCode;
	}

	public String getSign()
	{
		return sign;
	}

	public String getTimeStamp()
	{
		return timestamp;
	}

	public void setMsg(String Msg)
	{
		this.msg = Msg;
	}

	public void setNonceStr(String NonceStr)
	{
		this.noncestr = NonceStr;
	}

	public void setPackageStr(String PackageStr)
	{
		this.packagestr = PackageStr;
	}

	public void setPartnerId(String PartnerId)
	{
		this.partnerid = PartnerId;
	}

	public void setPrepayId(String PrepayId)
	{
		this.prepayid = PrepayId;
	}

	public void setRetCode(String RetCode)
	{
		this.retCode = RetCode;
	}

	public void setSign(String Sign)
	{
		this.sign = Sign;
	}

	public void setTimeStamp(String TimeStamp)
	{
		this.timestamp = TimeStamp;
	}
}
