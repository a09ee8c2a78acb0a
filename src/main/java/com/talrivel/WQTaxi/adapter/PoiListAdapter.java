/*
 * Adapts Baidu map search PoiInfo results into list rows that show each place's name and address,
 * reusing a recycled row when one is offered. The list is kept by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.talrivel.WQTaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.talrivel.WQTaxi.R;

import java.util.List;

/**
 * 周边地点列表：名称 + 地址
 */
public class PoiListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<PoiInfo> poiList;

	public PoiListAdapter(Context context, List<PoiInfo> poiList) {
		this.poiList = poiList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.item_poi_list, parent, false);

		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);

		tv_name.setText(poiList.get(position).name);
		tv_address.setText(poiList.get(position).address);

		return view;
	}

}
