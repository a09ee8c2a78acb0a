/*
 * Shows one order's details from values passed in the launching intent, and lets the user cancel,
 * pay, ask for a refund, rate the driver or bookmark the driver's car, each action being a
 * FinalHttp POST. initView binds the views and their listeners, and initData then reads the intent
 * extras, fills those views and sets flag from status, pro_type and pay_status, so initView has to
 * run first. The pay/cancel button reads flag at click time. A successful cancel, or result code
 * 1113 coming back from the payment screen, closes this screen with result 1113 for its caller.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.http.HttpRequestAddCollectCar;
import com.talrivel.WQTaxi.http.HttpRequestCommOrder;
import com.talrivel.WQTaxi.http.HttpRequestDelOrder;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.talrivel.WQTaxi.tools.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderdetialsActivity extends BaseActivity { // 订单详情页面
	private ImageView img_odetial_back;
	private LinearLayout lLay_odd_list; // 包含订单所有列表
	private LinearLayout lLay_odd_driver; // 司机信息列表
	private LinearLayout lLay_odd_drivergrade; // 评分列表
	private TextView tv_end_addr; // 终点
	private TextView tv_start_addr; // 起点
	private TextView tv_distance; // 距离
	private TextView tv_driver_phone; // 司机电话
	private EditText et_conment; // 留言
	private RatingBar rb_grade; // 评价星级
	private RatingBar rb_grade2; // 已提交的评价星级
	private TextView tv_submit_comment; // 提交评价
	private TextView tv_order_amount; // 订单价格

	public TextView tv_send; // 申请退款
	private LinearLayout lLay_odd_collect; // 收藏列表

	private ImageView iv_collect; // 收藏车辆按钮

	private TextView tv_driver_name; // 司机名字
	private TextView tv_plate_number; // 车牌号码
	private RatingBar rtBar_odd_smallstar; // 司机评分小星星
	private TextView tv_order_count; // 司机接单数
	private ImageView img_odd_head; // 司机头像

	/**
	 * One button serves both actions; its click handler in initView picks payment or cancellation
	 * from flag.
	 */
	private Button btn_odd_topay; // 前往支付或取消订单

	// 传过来的值
	private int pro_type = 0; // 是否提前下单：0为否，1为是
	private int status; // 订单状态值
	/**
	 * Stays -1 when the intent has no pay_status, and for an advance order in status 2 that value
	 * leads initData to offer cancellation instead of payment.
	 */
	private int pay_status = -1; // 提前下单支付状态:0为未支付

	private String car_code; // 车牌号
	private int count; // 累计接单数
	private String grade; // 司机评分
	private String driver_name; // 司机名字
	private String driver_pic; // 司机图片地址
	/**
	 * Starts from the intent's gradevalue and is overwritten by the rating bar listener, so an
	 * untouched bar submits the passed-in value, e.g. 4.5 is sent as "4.5".
	 */
	private double gradevalue = 0.0; // 评分值
	private String order_id; // 正在评分的订单id
	private String did; // 正在评分订单的司机id
	private String order_sn; // 订单编号
	private double order_amount_total; // 支付总费用
	private double order_amount; // 支付定金
	/**
	 * Stays -1 for statuses that initData does not match, and for a status-4 normal order with
	 * pay_status of 1 or more; a click then does nothing.
	 */
	private int flag = -1; // 记录跳转类型flag=1支付，flag=0取消

	/**
	 * 取消订单
	 * 
	 * @param order_id
	 */
	public void cancleOrder(String order_id) {
		// The request object carries the order id, and genParams runs after setOrder_id so the
		// posted body includes it.
		HttpRequestDelOrder cancleOrder = new HttpRequestDelOrder();
		cancleOrder.setOrder_id(order_id);
		cancleOrder.genParams();
		FinalHttp fh = new FinalHttp();
		fh.post(cancleOrder.getFuncName(), cancleOrder,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("服务端返回删除订单结果为：" + (String) t);
						Gson gson = new Gson();
						HttpResult baseResult = gson.fromJson((String) t,
								HttpResult.class);
						// On code 200 this screen returns 1113 and closes; any other code shows
						// the server message and leaves the screen open, and a network failure
						// only reaches the superclass, so the user sees nothing.
						if (Integer.parseInt(baseResult.getCode()) == 200) {
							OrderdetialsActivity.this.setResult(1113);
							OrderdetialsActivity.this.finish();
						} else {
							Toast.makeText(OrderdetialsActivity.this,
									baseResult.message, Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Sends the trimmed comment text, the current gradevalue as a string and status "true" for
	 * this order.
	 */
	protected void submitOrderComment() {
		HttpRequestCommOrder commOrder = new HttpRequestCommOrder();
		commOrder.setContent(et_conment.getText().toString().trim());
		commOrder.setGrade(gradevalue + "");
		commOrder.setStatus("true");
		commOrder.setOrder_id(order_id);
		commOrder.genParams();
		System.out.println("test:" + commOrder.getContent() + ","
				+ commOrder.getGrade() + "," + commOrder.getStatus() + ","
				+ commOrder.getStatus() + "," + commOrder.getOrder_id());
		FinalHttp fh = new FinalHttp();
		fh.post(commOrder.getFuncName(), commOrder, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t.toString());
					// On success the comment box stops taking key input and the editable rating
					// bar is swapped for the read-only one showing the submitted rating, matching
					// the already-rated layout that initData sets up.
					if (obj.getInt("code") == 200) {
						// 成功
						et_conment.setKeyListener(null);
						rb_grade2.setRating((float) gradevalue);
						rb_grade.setVisibility(View.GONE);
						rb_grade2.setVisibility(View.VISIBLE);
						tv_submit_comment.setText("已评价");
						tv_submit_comment.setClickable(false);
					}
					// The server message is shown whether the code was 200 or not; a JSON parse
					// error is only printed.
					Toast.makeText(OrderdetialsActivity.this,
							obj.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Writes to the "DDTruck" preferences file with commit, which writes synchronously before
	 * returning.
	 */
	public void saveUID(String UID) {
		SharedPreferences mySharedPreferences = getSharedPreferences("DDTruck",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("UID", UID);
		editor.commit();// 提交修改
	}

	/**
	 * Returns an empty string when no UID has been saved; the bookmark request sends this value as
	 * uid.
	 */
	public String getUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("DDTruck",
				MODE_PRIVATE);
		return mySharedPreferences.getString("UID", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any child screen returning 1113 closes this one and
		// passes 1113 on to the caller; ToPayActivity is started with request code 1113.
		switch (resultCode) {
		case 1113:
			OrderdetialsActivity.this.setResult(1113);
			OrderdetialsActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		// The layout has to be set before findViewById can find any of the views below.
		setContentView(R.layout.activity_orderdetials);
		lLay_odd_list = (LinearLayout) findViewById(R.id.lLay_odd_list);
		lLay_odd_driver = (LinearLayout) findViewById(R.id.lLay_odd_driver);
		lLay_odd_drivergrade = (LinearLayout) findViewById(R.id.lLay_odd_drivergrade);
		tv_end_addr = (TextView) findViewById(R.id.tv_end_addr);
		tv_start_addr = (TextView) findViewById(R.id.tv_start_addr);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_driver_phone = (TextView) findViewById(R.id.tv_driver_phone);
		tv_submit_comment = (TextView) findViewById(R.id.tv_submit_comment);
		// The activity itself is the listener here, and processClick handles this view id.
		tv_submit_comment.setOnClickListener(this);
		et_conment = (EditText) findViewById(R.id.et_conment);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);

		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);

		img_odetial_back = (ImageView) findViewById(R.id.img_odetial_back);

		tv_send = (TextView) findViewById(R.id.tv_send);
		// Posts the order id to users/userRefundOrder; a non-"200" code shows the server message
		// and keeps the screen, while success shows a toast and closes without setting a result.
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AjaxParams params = new AjaxParams();
				params.put("order_id", order_id);
				FinalHttp fh = new FinalHttp();
				fh.post(HttpRequest.basePath + "users/userRefundOrder", params,
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								HttpResult result = new Gson().fromJson((String) t, HttpResult.class);
								if (!"200".equals(result.getCode())) { // 服务端拒绝退款
									Toast.makeText(OrderdetialsActivity.this, result.message, Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(OrderdetialsActivity.this,
										"申请退款成功", Toast.LENGTH_SHORT).show();
								OrderdetialsActivity.this.finish();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		});

		img_odetial_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderdetialsActivity.this.finish();
			}
		});
		rb_grade2 = (RatingBar) findViewById(R.id.rb_grade2);
		rb_grade = (RatingBar) findViewById(R.id.rb_grade);
		// Every change on the bar, including the rating the user picks, is copied into gradevalue,
		// which submitOrderComment sends.
		rb_grade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean arg2) {
				gradevalue = rating;
			}
		});
		System.out.println("6666测试在viewinit方法取出的rating为：" + rb_grade.getRating());
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_plate_number = (TextView) findViewById(R.id.tv_plate_number);
		rtBar_odd_smallstar = (RatingBar) findViewById(R.id.rtBar_odd_smallstar);
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);
		img_odd_head = (ImageView) findViewById(R.id.img_odd_head);
		try { // 后台下载司机头像（driver_pic此时尚未从intent取出）
			Picasso.with(this).load(HttpRequest.picPath + getIntent().getStringExtra("driver_pic"))
					.into(img_odd_head);
		} catch (Exception e) {
			// A failed avatar load is only logged, and the screen carries on without the image.
			Utils.Log("OrderdetialsActivity.driver_pic", e);
		}

		lLay_odd_collect = (LinearLayout) findViewById(R.id.lLay_odd_collect);
		// The bookmark row starts hidden.
		lLay_odd_collect.setVisibility(View.GONE);
		lLay_odd_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Bookmarks the driver's car for the stored uid and this order's did; the icon
				// turns into the collected drawable only when the server answers "200", and any
				// other answer changes nothing on screen.
				HttpRequestAddCollectCar newcollectcar = new HttpRequestAddCollectCar();
				newcollectcar.setUid(getUID());
				System.out.println("uid:" + getUID());
				newcollectcar.setDid(did);
				System.out.println("我的订单传入的did为：" + did);
				newcollectcar.genParams();
				FinalHttp fh = new FinalHttp();
				fh.post(newcollectcar.getFuncName(), newcollectcar,
						new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								System.out.println("服务端返回添加搜藏车辆内容为："
										+ (String) t);
								if ("200".equals(new Gson().fromJson((String) t, HttpResult.class).getCode())) // 服务端保存成功才显示已收藏
									iv_collect
											.setImageResource(R.drawable.collect);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		});

		btn_odd_topay = (Button) findViewById(R.id.btn_odd_topay);
		btn_odd_topay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// flag 1 opens payment with the order's id, number, total and deposit, and
				// pro_type as "type", for result 1113; flag 0 cancels the order here.
				if (flag == 1) {
					Intent intent = new Intent(OrderdetialsActivity.this,
							ToPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("order_id", order_id);
					bundle.putString("order_sn", order_sn);
					bundle.putDouble("order_amount_total", order_amount_total);
					bundle.putDouble("order_amount", order_amount);
					bundle.putInt("type", pro_type);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1113);
				} else if (flag == 0) {
					cancleOrder(order_id);
				}

			}
		});

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Missing extras fall back to pro_type 0 (normal order), status 0 and pay_status -1.
		pro_type = intent.getIntExtra("pro_type", 0);
		status = intent.getIntExtra("status", 0);
		pay_status = intent.getIntExtra("pay_status", -1);

		car_code = intent.getStringExtra("car_code");
		count = intent.getIntExtra("count", 0);
		grade = intent.getStringExtra("grade");
		driver_name = intent.getStringExtra("driver_name");
		driver_pic = intent.getStringExtra("driver_pic");
		gradevalue = intent.getDoubleExtra("gradevalue", 0.0);
		order_id = intent.getStringExtra("order_id");
		did = intent.getStringExtra("did");
		String mobile = intent.getStringExtra("mobile");
		// The refund link appears only for status 5.
		if (status == 5) {
			tv_send.setVisibility(View.VISIBLE);
		} else {
			tv_send.setVisibility(View.GONE);
		}
		order_sn = intent.getStringExtra("order_sn");
		order_amount_total = intent.getDoubleExtra("order_amount_total", 0.0);
		order_amount = intent.getDoubleExtra("order_amount", 0.0);
		System.out.println("我的订单出入的订单id为" + order_id);
		String content = intent.getStringExtra("content");
		// 已有评价内容时只显示，不可再提交
		if (!TextUtils.isEmpty(content)) {
			rb_grade.setVisibility(View.GONE);
			rb_grade2.setVisibility(View.VISIBLE);
			rb_grade2.setRating((float) gradevalue);
			et_conment.setText(content);
			et_conment.setKeyListener(null);
			tv_submit_comment.setText("已评价");
			tv_submit_comment.setClickable(false);
		}

		// Below 5 the driver and rating sections are hidden; below 1 the whole list is hidden. For
		// status 3 the list shows but the driver section stays hidden, even though its texts are
		// still filled below.
		if (status < 5) {
			lLay_odd_driver.setVisibility(View.GONE);
			lLay_odd_drivergrade.setVisibility(View.GONE);
		}
		if (status < 1) {
			lLay_odd_list.setVisibility(View.GONE);
		} else {
			tv_driver_name.setText("司机:" + driver_name);
			tv_driver_phone.setText("电话:" + mobile);
			tv_plate_number.setText("车牌:" + car_code);
			// grade arrives as a string and is parsed for the small stars, e.g. "4.5" gives four
			// and a half stars.
			rtBar_odd_smallstar.setRating(Float.valueOf(grade));
			tv_order_count.setText(count + "单");
		}

		// Numbers are joined to the text as Java prints them, e.g. a total of 25.0 shows as
		// "价格:25.0元".
		tv_order_amount.setText("价格:" + order_amount_total + "元");
		tv_distance.setText("距离:"
				+ intent.getDoubleExtra("distance", 0.0) + "公里");
		tv_start_addr.setText("起点:"
				+ intent.getStringExtra("start_addr"));
		System.out.println(tv_end_addr + "终点:"
				+ intent.getStringExtra("end_addr"));
		tv_end_addr.setText("终点:"
				+ intent.getStringExtra("end_addr"));
		// 按订单状态、下单类型和支付状态决定按钮为支付或取消订单
		System.out.println(" ============ " + status);
		// Statuses 0 and 1 always offer cancellation, 3 and 5 hide the button, and -2 sets the
		// refund label but keeps the button hidden.
		if (status == 0) {
			flag = 0;
			btn_odd_topay.setText("取消订单");
			btn_odd_topay.setVisibility(View.VISIBLE);
		} else if (status == 1) {
			flag = 0;
			btn_odd_topay.setText("取消订单");
			btn_odd_topay.setVisibility(View.VISIBLE);
		} else if (status == 2) {
			// For an advance order in status 2, pay_status 0 shows pay (flag 1), -1 shows cancel
			// (flag 0), and 1 or more hides the button with flag left at -1.
			if (pro_type == 1) { // 是预约单
				if (pay_status == 0) {
					flag = 1;
					btn_odd_topay.setText("去支付");
					btn_odd_topay.setVisibility(View.VISIBLE);
				} else if (pay_status < 0) {
					flag = 0;
					btn_odd_topay.setText("取消订单");
					btn_odd_topay.setVisibility(View.VISIBLE);
				} else {
					btn_odd_topay.setVisibility(View.GONE);
				}
			} else {
				flag = 0;
				btn_odd_topay.setText("取消订单");
				btn_odd_topay.setVisibility(View.VISIBLE);
			}
		} else if (status == 3) {
			flag = 0;
			btn_odd_topay.setVisibility(View.GONE);
		} else if (status == 4) {
			if (pro_type == 1) { // 预约单
				flag = 0;
				btn_odd_topay.setVisibility(View.GONE);
			} else {
				// A normal order in status 4 with pay_status 0 or -1 shows pay; otherwise the
				// button keeps its layout state and flag stays -1.
				if (pay_status < 1) {
					flag = 1;
					btn_odd_topay.setText("去支付");
					btn_odd_topay.setVisibility(View.VISIBLE);
				}
			}
		} else if (status == 5) {
			flag = 0;
			btn_odd_topay.setVisibility(View.GONE);
		} else if (status == -2) {
			flag = 0;
			btn_odd_topay.setText("申请退款");
			btn_odd_topay.setVisibility(View.GONE);
		}
	}

	@Override
	protected void processClick(View view) {
		// Only the comment button is wired to this handler, so other ids fall through.
		switch (view.getId()) {
		case R.id.tv_submit_comment:
			submitOrderComment();
			break;
		default:
			break;
		}
	}
}
