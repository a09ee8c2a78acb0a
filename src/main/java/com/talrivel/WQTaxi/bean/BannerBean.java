/*
 * Holds a reply with a code, a message and a list of entries, each with a description, a title and
 * a path.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

public class BannerBean {
	public String message;
	public String code;
	public List<DataBean> data;

	public class DataBean {
		public String description;
		public String title;
		public String path;
	}
}
