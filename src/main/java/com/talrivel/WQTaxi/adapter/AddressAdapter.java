/*
 * Lists saved addresses for a ListView, one row per GetCollectAddr, showing its city and its
 * address. It keeps the caller's list by reference, so changes to that list appear once the
 * adapter is notified that the data changed.
 */
package com.talrivel.WQTaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.WQTaxi.R;
import com.talrivel.WQTaxi.bean.GetCollectAddr;

import java.util.List;

/**
 * 常用地址列表：城市 + 地址
 */
public class AddressAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<GetCollectAddr> adsList;

	public AddressAdapter(Context context, List<GetCollectAddr> adsList) {
		this.adsList = adsList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return adsList.size();
	}

	@Override
	public Object getItem(int position) {
		return adsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an address when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is offered; the two text views are looked up again on
		// every call.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.item_address, parent, false);

		TextView txt_itemads_city = (TextView) view.findViewById(R.id.txt_itemads_city);
		TextView txt_itemads_small = (TextView) view.findViewById(R.id.txt_itemads_small);

		txt_itemads_city.setText(adsList.get(position).getCity());
		txt_itemads_small.setText(adsList.get(position).getAddr());

		return view;
	}

}
