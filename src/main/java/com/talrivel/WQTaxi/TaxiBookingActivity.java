/*
 * Order confirmation screen. It takes start and end coordinates, addresses, task type and an
 * optional car type from the launching intent. The user can change either end, the departure time,
 * the car type and the tip, and each change calls updatePrice to recompute distance and
 * total_price from the shared fields. Confirming checks the fields each task type needs and
 * returns everything in a Bundle under result 5555. The back arrow and the back key return 9999.
 * tasktype indexes TASK_TYPES, so it must be 0, 1 or 2.
 */
package com.talrivel.WQTaxi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.bean.TypeDataBean;
import com.talrivel.WQTaxi.tools.DistanceUtils;
import com.talrivel.WQTaxi.tools.Utils;
import com.talrivel.WQTaxi.views.SelectTimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 确认订单（预约）页面：出发时间、车型、预估价格、小费、货物和收件人，确认后返回5555由NaviActivity下单
 */
public class TaxiBookingActivity extends BaseActivity {

	/**
	 * 选择出发时间的回调（SelectTimePopupWindow）
	 */
	public static interface SelectTimeCallBack {
		/**
		 * The callback below expects day to be "现在", "明天" or another label meaning today, hour to
		 * end in "点" and minute to end in "分".
		 */
		void callBackData(String day, String hour, String minute);
	}

	/**
	 * Indexed by tasktype; the string is the key into MainActivity.LocalList and
	 * MainActivity.FeeTypes.
	 */
	private static final String[] TASK_TYPES = { "TRUCK", "EXPRESS", "DRIVING" }; // 0零担 1快递 2代驾

	private TextView tv_setout, tv_where, txt_book_setouttime, tv_btn_cartype, tv_price;
	private EditText huo1, huo2, huo3, tv_reciver, tv_phone, tv_recivercode;
	private View rl_five_yuan, rl_ten_yuan, rl_fifteen_yuan;

	private double latitude_start, longitude_start, latitude_end, longitude_end;
	private String addr_start, addr_end;
	private int tasktype; // 业务类型
	private TypeDataBean CHS_CarType = null; // 当前选择的车型
	private String time = ""; // 预约时间，空为现在出发
	/**
	 * -1 means leave now; the driving fare then uses the current hour instead.
	 */
	private int hour = -1; // 预约时间的小时
	private String tip = "0"; // 小费
	/**
	 * Rounded to one decimal place in updatePrice.
	 */
	private double distance = 0; // 公里
	/**
	 * Stays 0 for express orders, and that 0 is what submitOrder sends.
	 */
	private double total_price = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_taxi_booking);
		tv_setout = (TextView) findViewById(R.id.tv_setout);
		tv_where = (TextView) findViewById(R.id.tv_where);
		txt_book_setouttime = (TextView) findViewById(R.id.txt_book_setouttime);
		tv_btn_cartype = (TextView) findViewById(R.id.tv_btn_cartype);
		tv_price = (TextView) findViewById(R.id.tv_price);
		huo1 = (EditText) findViewById(R.id.huo1);
		huo2 = (EditText) findViewById(R.id.huo2);
		huo3 = (EditText) findViewById(R.id.huo3);
		tv_reciver = (EditText) findViewById(R.id.tv_reciver);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		tv_recivercode = (EditText) findViewById(R.id.tv_recivercode);
	}

	@Override
	protected void initListener() {
		setViewClick(R.id.img_book_back);
		setViewClick(R.id.tv_setout);
		setViewClick(R.id.tv_where);
		setViewClick(R.id.lLay_book_setouttime);
		setViewClick(R.id.tv_btn_cartype);
		// setViewClick returns the view, and it is kept so setTip can recolour the three tip
		// buttons.
		rl_five_yuan = setViewClick(R.id.rl_five_yuan);
		rl_ten_yuan = setViewClick(R.id.rl_ten_yuan);
		rl_fifteen_yuan = setViewClick(R.id.rl_fifteen_yuan);
		setViewClick(R.id.btn_sure);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		latitude_start = intent.getDoubleExtra("latitude_start", 0);
		longitude_start = intent.getDoubleExtra("longitude_start", 0);
		addr_start = intent.getStringExtra("addr_start");
		latitude_end = intent.getDoubleExtra("latitude_end", 0);
		longitude_end = intent.getDoubleExtra("longitude_end", 0);
		addr_end = intent.getStringExtra("addr_end");
		// Defaults to 0 when absent; the value is used straight away as an index into TASK_TYPES.
		tasktype = intent.getIntExtra("TaskType", 0);
		if (intent.hasExtra("CarTypeid")) { // 首页已选车型
			// Looked up only when the caller passed CarTypeid; otherwise CHS_CarType stays null
			// until the user picks a type.
			CHS_CarType = MainActivity.getCartype(TASK_TYPES[tasktype], intent.getIntExtra("CarTypeid", 0));
		}

		tv_setout.setText(addr_start);
		tv_where.setText(addr_end);
		if (tasktype == 2) { // 代驾没有货物
			hide(getViewById(R.id.ll_message));
		}
		if (tasktype != 1) { // 只有快递有收件人
			hide(getViewById(R.id.ll_reciver));
		}
		// The first estimate runs only after both ends and the car type are filled in, because it
		// reads them.
		updatePrice();
	}

	@Override
	protected void processClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.img_book_back:
			setResult(9999); // 取消
			finish();
			break;
		case R.id.tv_setout: // 修改起点
			intent = new Intent(this, SelectAddressActivity.class);
			intent.putExtra("book_tag", "set_out");
			intent.putExtra("lat", latitude_start);
			intent.putExtra("lng", longitude_start);
			// onActivityResult switches on the result code, not this request code, so the start is
			// updated only when the address screen finishes with 2223.
			startActivityForResult(intent, 2223);
			break;
		case R.id.tv_where: // 修改终点
			intent = new Intent(this, SelectAddressActivity.class);
			intent.putExtra("book_tag", "where");
			intent.putExtra("lat", latitude_end);
			intent.putExtra("lng", longitude_end);
			startActivityForResult(intent, 2224);
			break;
		case R.id.lLay_book_setouttime: // 出发时间
			new SelectTimePopupWindow(this, selectTimeCallBack).showAtLocation(
					(View) findViewById(R.id.taxi_booking_layout), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_btn_cartype: // 车型
			CarTypeChoose();
			break;
		case R.id.rl_five_yuan:
			setTip("5");
			break;
		case R.id.rl_ten_yuan:
			setTip("10");
			break;
		case R.id.rl_fifteen_yuan:
			setTip("15");
			break;
		case R.id.btn_sure:
			submitOrder();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(9999); // 取消
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including a plain cancel, is ignored, and the previous ends and
		// price remain.
		switch (resultCode) {
		case 2223: // 起点
			latitude_start = data.getDoubleExtra("latitude", 0);
			longitude_start = data.getDoubleExtra("longitude", 0);
			addr_start = data.getStringExtra("address");
			tv_setout.setText(addr_start);
			updatePrice();
			break;
		case 2224: // 终点
			latitude_end = data.getDoubleExtra("latitude", 0);
			longitude_end = data.getDoubleExtra("longitude", 0);
			addr_end = data.getStringExtra("address");
			tv_where.setText(addr_end);
			updatePrice();
			break;
		default:
			break;
		}
	}

	SelectTimeCallBack selectTimeCallBack = new SelectTimeCallBack() {
		@Override
		public void callBackData(String day, String h, String minute) {
			// "现在" resets both time fields, so the order goes out with an empty time.
			if ("现在".equals(day)) {
				time = "";
				hour = -1;
				txt_book_setouttime.setText("现在");
			} else {
				// An hour label without "点" shows a toast and keeps the previous time and price.
				if (!h.endsWith("点")) {
					Toast.makeText(TaxiBookingActivity.this, "请选择出发时间", Toast.LENGTH_SHORT).show();
					return;
				}
				Calendar c = Calendar.getInstance();
				// Example: day "明天", h "9点", minute "30分" gives tomorrow at 09:30, so hour becomes
				// 9 and time becomes "yyyy-MM-dd 09:30". A minute without "分" gives :00, and an
				// unrecognised day means today.
				c.add(Calendar.DAY_OF_MONTH, "明天".equals(day) ? 1 : ("后天".equals(day) ? 2 : 0));
				hour = Integer.parseInt(h.replace("点", ""));
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute.endsWith("分") ? Integer.parseInt(minute.replace("分", "")) : 0);
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
				txt_book_setouttime.setText(time);
			}
			// The estimate is refreshed because the driving fare depends on hour.
			updatePrice();
		}
	};

	// 车型选择
	private void CarTypeChoose() {
		final String taskType = TASK_TYPES[tasktype];
		final ArrayList<String> list = MainActivity.LocalList.get(taskType);
		// When the names for this task type are not loaded, a config fetch starts and the user is
		// asked to retry, because no dialog can be built.
		if (list == null || list.size() == 0) {
			MainActivity.getConfig();
			Toast.makeText(this, "正在获取车型，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择车型");
		builder.setItems(list.toArray(new CharSequence[list.size()]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String typeName = list.get(which);
				// Matches by display name among the fee types for the same task type, and the
				// first match wins. If none matches, CHS_CarType keeps its previous value.
				for (TypeDataBean cartype : MainActivity.FeeTypes.get(taskType).values()) {
					if (typeName.equals(cartype.type_name)) {
						CHS_CarType = cartype;
						break;
					}
				}
				updatePrice();
			}
		});
		builder.show();
	}

	// 距离和预估价格，计价同MainActivity.UpdateCarTypeLCFee
	private void updatePrice() {
		// Dividing by 1000 gives the kilometres the field holds and the fee fields are compared
		// with.
		distance = DistanceUtils.getDistance(longitude_start, latitude_start, longitude_end, latitude_end) / 1000;
		// Rounds to one decimal: 12.345 becomes round(123.45) = 123, and 123 / 10.0 = 12.3.
		distance = Math.round(distance * 10) / 10.0;
		tv_btn_cartype.setText(CHS_CarType == null ? "点击选择车型" : CHS_CarType.type_name);
		total_price = 0;
		// Express orders get no estimate, so total_price is left at 0.
		if (tasktype == 1) { // 快递
			tv_price.setText("约" + distance + "km, 快递费用需现场评估");
			return;
		}
		TypeDataBean fee = CHS_CarType;
		if (tasktype == 2) { // 代驾费用分时段计算
			// Driving fares come from the time band of the chosen hour, or the current hour when
			// leaving now. If no band is found, a flat 36 is used.
			fee = MainActivity.getTimeType(hour >= 0 ? hour : Utils.hour());
			if (fee == null) {
				total_price = 36;
			}
		}
		if (fee != null) {
			// Example: rate 10, lc 3, amount_0 2, distance 12.3 gives 10 + 2 × 9.3 = 28.6, shown
			// as "29" by %.0f.
			if (distance <= fee.lc) {
				// 起步里程以内按起步价
				total_price = fee.rate;
			} else if (distance <= 100) {
				// 起步里程到100公里按amount_0计价
				total_price = fee.rate + fee.amount_0 * (distance - fee.lc);
			} else { // 100公里以外按outerfee计价
				// Beyond 100 km, the whole distance past lc is charged at outerfee, not only the
				// part over 100 km.
				total_price = fee.rate + fee.outerfee * (distance - fee.lc);
			}
		}
		tv_price.setText("约" + distance + "km, 预估￥" + String.format("%.0f", total_price));
	}

	// 小费，再点一次取消
	private void setTip(String t) {
		// Tapping the selected amount again resets the tip to "0". All three buttons are then
		// recoloured, so at most one is green.
		tip = tip.equals(t) ? "0" : t;
		rl_five_yuan.setBackgroundColor("5".equals(tip) ? Color.GREEN : Color.TRANSPARENT);
		rl_ten_yuan.setBackgroundColor("10".equals(tip) ? Color.GREEN : Color.TRANSPARENT);
		rl_fifteen_yuan.setBackgroundColor("15".equals(tip) ? Color.GREEN : Color.TRANSPARENT);
	}

	// 确认下单：返回5555，由MainActivity打开NaviActivity提交订单
	private void submitOrder() {
		String reciver = tv_reciver.getText().toString().trim();
		String phone = tv_phone.getText().toString().trim();
		// Only truck orders require a car type. Driving orders may go without one because their
		// price comes from the time band, and express orders need a receiver name and phone
		// instead.
		if (tasktype == 0 && CHS_CarType == null) {
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tasktype == 1 && (TextUtils.isEmpty(reciver) || TextUtils.isEmpty(phone))) {
			Toast.makeText(this, "请输入收件人姓名和电话", Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("status", -100); // 新订单
		bundle.putInt("pro_type", tasktype);
		bundle.putInt("tasktype", tasktype);
		bundle.putString("addr_start", addr_start);
		bundle.putString("addr_end", addr_end);
		// Longitude comes before latitude in both lonlat strings.
		bundle.putString("lonlat_start", longitude_start + "," + latitude_start);
		bundle.putString("lonlat_end", longitude_end + "," + latitude_end);
		bundle.putString("time", time);
		bundle.putString("huo1", huo1.getText().toString().trim());
		bundle.putString("huo2", huo2.getText().toString().trim());
		bundle.putString("huo3", huo3.getText().toString().trim());
		// With no car type chosen, an empty name and id 0 are sent.
		bundle.putString("cartype", CHS_CarType == null ? "" : CHS_CarType.type_name);
		bundle.putInt("cartypeid", CHS_CarType == null ? 0 : CHS_CarType.type_id);
		bundle.putString("stoppiont", "0");
		bundle.putDouble("total_price", total_price);
		bundle.putDouble("distance", distance);
		bundle.putString("phone", phone);
		bundle.putString("reciver", reciver);
		bundle.putString("recivercode", tv_recivercode.getText().toString().trim());
		bundle.putString("tip", tip);
		bundle.putString("voice", "");
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(5555, data);
		finish();
	}
}
