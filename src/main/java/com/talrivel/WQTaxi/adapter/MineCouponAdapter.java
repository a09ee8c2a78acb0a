/*
 * Turns OrderData records into order list rows built from item_mineorder. Each getView call first
 * derives a status label from status, subscribe, pro_type and pay_status. It then inflates the row
 * and fills in the date, type icons, addresses, amount, distance, driver, phone and cargo fields,
 * hiding the optional ones that are empty. The list is held by reference and read by position.
 */
package com.talrivel.WQTaxi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.WQTaxi.R;
import com.talrivel.WQTaxi.bean.OrderData;

import java.util.List;

public class MineCouponAdapter extends BaseAdapter {

	private List<OrderData> modList;
	LayoutInflater inflater;

	public MineCouponAdapter(Context context, List<OrderData> modList) {
		this.modList = modList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return modList.size();
	}

	@Override
	public Object getItem(int position) {
		return modList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderData order = modList.get(position);
		
		
		int _status = order.status;
		int _pay_status = order.pay_status;
		int _pro_type = order.pro_type;
		String subscribe_time = order.subscribe_time;
		
		String status = "";
		// Status -2 means refund requested, -1 invalid and 0 not yet accepted. From 3 to 5 the
		// wording depends on whether pro_type is 1 (delivery wording) or not (ride wording). A
		// status above 5 matches no branch and leaves the label empty.
		if (_status == -2) {
			status = "申请退款";
		} else if (_status == -1) {
			status = "无效订单";
		} else if (_status == 0) {
			status = "未接单";
		} else if (_status == 1) {
			// In status 1, a subscribed order (subscribe above zero) reads as waiting to start;
			// otherwise it reads as driver confirmed.
			if (order.subscribe > 0) {
				status = "等待开始";
			} else {
				status = "司机确认";
			}
		} else if (_status == 2) {
			if (_pro_type == 1) {
				// Only pro_type 1 looks at pay_status here. A pay_status other than 0, 1 or 2
				// leaves the label empty.
				if (_pay_status == 0) {
					status = "等待收件";
				} else if (_pay_status == 1) {
					status = "等待支付";
				} else if (_pay_status == 2) {
					status = "用户确认";
				}
			} else {
				status = "用户确认";
			}
		} else if (_status == 3) {
			if (_pro_type == 1) {
				status = "正在送货";
			} else {
				status = "确认上车";
			}
		} else if (_status == 4) {
			if (_pro_type == 1) {
				status = "等待签收";
			} else {
				status = "待支付";
			}
		} else if (_status == 5) {
			if (_pro_type == 1) {
				status = "收货成功";
			} else {
				status = "支付成功";
			}
		} else if (_status <= -3) { // -3及以下为已过期订单
			status = "已过期";
		}
		
		// A new row is inflated on each call, and no parent is passed.
		View view = inflater.inflate(R.layout.item_mineorder, null);
		
		TextView txt_itemmod_datetime = (TextView) view.findViewById(R.id.txt_itemmod_datetime);
		TextView txt_itemmod_whetherfinish = (TextView) view.findViewById(R.id.txt_itemmod_whetherfinish);
		TextView txt_start_address = (TextView) view.findViewById(R.id.tv_start_addr);
		TextView txt_itemmod_address = (TextView) view.findViewById(R.id.txt_itemmod_address);
		TextView tv_order_amount = (TextView) view.findViewById(R.id.tv_order_amount);
		TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		
		TextView tv_driver_name = (TextView)view.findViewById(R.id.tv_driver_name);
		TextView tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
		
		TextView huo1 = (TextView)view.findViewById(R.id.huo1);
		TextView huo2 = (TextView)view.findViewById(R.id.huo2);
		TextView huo3 = (TextView)view.findViewById(R.id.huo3);
		
		ImageView iv_type = (ImageView)view.findViewById(R.id.iv_type);
		
		if (order.subscribe > 0) {
			iv_type.setImageResource(R.mipmap.icon_order_book);
		}else{
			iv_type.setImageResource(R.mipmap.icon_order_real);
		}
		// Subscribed orders show their booked time until status reaches 2. For example, subscribe
		// 1 with status 1 shows subscribe_time, while status 3 shows add_time.
		if ((order.subscribe > 0) && (order.status < 2)) {
			txt_itemmod_datetime.setText(order.subscribe_time);
		}else{
			txt_itemmod_datetime.setText(order.add_time);
		}
	
		ImageView im_pro_type = (ImageView) view.findViewById(R.id.pro_type);
		if (order.pro_type == 1) {
			im_pro_type.setImageResource(R.mipmap.icon_order_pro_1);
		}else if (order.pro_type == 2) {
			im_pro_type.setImageResource(R.mipmap.icon_order_pro_2);
		}else{
			im_pro_type.setImageResource(R.mipmap.icon_order_pro_0);
		}
		
		// This phone text is replaced further down when mobile is non-empty, and the view is
		// hidden when mobile is empty.
		tv_mobile.setText("电话："+order.mobile);
		txt_itemmod_address.setText(order.addr_end);
		txt_start_address.setText(order.addr_start);
		txt_itemmod_whetherfinish.setText(status);
		tv_order_amount.setText("￥" + order.order_amount_total);
		// Distance is shown as stored, without rounding, with a km suffix.
		tv_distance.setText(order.distance+"km");
		
		if(TextUtils.isEmpty(order.driver_name)){
			tv_driver_name.setVisibility(View.GONE);
		}else{
			tv_driver_name.setText("司机："+order.driver_name);
		}
		if(TextUtils.isEmpty(order.mobile)){
			tv_mobile.setVisibility(View.GONE);
		}else{
			tv_mobile.setText("手机："+order.mobile);
		}
		// 货物信息：类型、重量、数量，没有时隐藏
		if(("无".equals(order.huo_type))||(TextUtils.isEmpty(order.huo_type))){
			// Each cargo field is hidden when it is empty or equals the marker 无. A row may
			// therefore show any subset of type, weight and count.
			huo1.setVisibility(View.GONE);
		}else{
			huo1.setText("货型："+order.huo_type);
		}
		if("无".equals(order.huo_weight)||(TextUtils.isEmpty(order.huo_weight))){
			huo2.setVisibility(View.GONE);
		}else{
			huo2.setText(order.huo_weight+"kg");
		}
		if("无".equals(order.huo_size)||(TextUtils.isEmpty(order.huo_size))){
			huo3.setVisibility(View.GONE);
		}else{
			huo3.setText("x"+order.huo_size);
		}
		return view;
	}

}
