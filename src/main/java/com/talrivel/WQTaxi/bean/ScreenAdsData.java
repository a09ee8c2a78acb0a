/*
 * Holds a reply with an int code and a list of entries, each carrying a path and a type.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

/**
 * 图片轮播帮定
 * 
 * 
 */
public class ScreenAdsData {
	public String message;
	public int code;
	public List<DataBean> data;

	public class DataBean {
		public String path;
		public String type;
	}

}
