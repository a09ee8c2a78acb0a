/*
 * Binds a list of HttpResultCoupon records to list rows. Each getView call inflates item_coupon
 * and fills it from the record at that position: name, content, end time, amount and a status
 * label. The list is held by reference, so the count and the rows follow whatever the caller puts
 * in it.
 */
package com.talrivel.WQTaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.WQTaxi.R;
import com.talrivel.WQTaxi.http.HttpResultCoupon;

import java.util.List;

public class CouPonAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	private List<HttpResultCoupon> rcList;

	public CouPonAdapter(Context context, List<HttpResultCoupon> rcList) {
		this.rcList = rcList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return rcList.size();
	}

	@Override
	public Object getItem(int position) {
		return rcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and no parent is passed.
		View view = inflater.inflate(R.layout.item_coupon, null);
		
		TextView txt_itemcp_taxicoupons=(TextView) view.findViewById(R.id.txt_itemcp_taxicoupons);
		TextView txt_coupon_content=(TextView) view.findViewById(R.id.txt_coupon_content);
		TextView txt_itemcp_validtime=(TextView) view.findViewById(R.id.txt_itemcp_validtime);
		TextView txt_itemcp_price=(TextView) view.findViewById(R.id.txt_itemcp_price);
		TextView txt_itemcp_price2=(TextView) view.findViewById(R.id.txt_itemcp_price2);
		
		txt_itemcp_taxicoupons.setText(rcList.get(position).getCoupon_name());
		txt_coupon_content.setText(rcList.get(position).getCoupon_content());
		txt_itemcp_validtime.setText(rcList.get(position).getEnd_time());
		// Appending an empty string turns the amount into text, whatever its type.
		txt_itemcp_price.setText(rcList.get(position).getAmount()+"");
		
		// Status 2 shows as used, 0 as voided and 1 as unused. Any other value leaves the label as
		// the layout set it.
		if (rcList.get(position).getStatus()==2) {
			txt_itemcp_price2.setText("已使用");
		}else if (rcList.get(position).getStatus()==0) {
			txt_itemcp_price2.setText("已作废");
		}else if (rcList.get(position).getStatus()==1) {
			txt_itemcp_price2.setText("未使用");
		}
		
		return view;
	}

}
