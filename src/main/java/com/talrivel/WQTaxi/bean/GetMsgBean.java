/*
 * Holds a message-list reply. Its code is an int rather than a string, and each MsgBean keeps all
 * its fields as strings.
 */
package com.talrivel.WQTaxi.bean;

import java.util.List;

public class GetMsgBean {
	public String message;
	public int code;
	public List<MsgBean> data;

	public class MsgBean {
		public String id;
		public String read;
		public String title;
		public String url;
		public String content;
		public String type;
		public String add_time;
	}
}
