/*
 * Adapts a list of messages into rows showing title, time and HTML-rendered content. The type
 * given at construction picks the variant: with type 1 each row also shows a read or unread label,
 * and with any other value that label is hidden. The list is kept by reference, not copied.
 */
package com.talrivel.WQTaxi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.WQTaxi.R;
import com.talrivel.WQTaxi.bean.GetMsgBean;

import java.util.List;

/**
 * 消息(type 0)和通知(type 1)列表：标题、时间、内容；通知显示已读/未读
 */
public class MsgAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<GetMsgBean.MsgBean> msgList;
	/**
	 * Fixed for the adapter's life; 1 shows the read label, and any other value hides it.
	 */
	private int type;

	public MsgAdapter(Activity context, List<GetMsgBean.MsgBean> msgList, int type) {
		this.msgList = msgList;
		this.type = type;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.item_msg, parent, false);
		GetMsgBean.MsgBean msg = msgList.get(position);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_has_read = (TextView) view.findViewById(R.id.tv_has_read);

		tv_title.setText(msg.title);
		tv_add_time.setText(msg.add_time);
		// Html.fromHtml turns the content's markup into styled text, so tags are not shown as
		// literal text.
		tv_content.setText(Html.fromHtml(msg.content));

		// 只有通知可点开并标记已读
		if (type == 1) {
			// Only the exact string "1" counts as read; null, "0" or anything else shows a red
			// "未读".
			boolean read = "1".equals(msg.read);
			tv_has_read.setVisibility(View.VISIBLE);
			tv_has_read.setText(read ? "已读" : "未读");
			tv_has_read.setTextColor(read ? Color.GRAY : Color.RED);
		} else {
			// Visibility is set on every call in both branches, so the result never depends on the
			// layout's default.
			tv_has_read.setVisibility(View.GONE);
		}

		return view;
	}

}
