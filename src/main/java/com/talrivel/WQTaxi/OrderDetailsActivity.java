/*
 * Shows one order's details and lets the user cancel it, pay, complain, call the driver, see the
 * price breakdown and rate the driver. onCreate calls viewInit, which reads every value once from
 * the launching Intent's extras Bundle and sets the text, icons and visibility from the integer
 * status and pay_status. Cancelling and commenting post to the server with FinalHttp in delOrder
 * and submitOrderComment. Their AjaxCallBack either closes the screen or makes the comment area
 * read-only. order_id and gradevalue are the fields the click handlers and these requests share,
 * and paying and the price breakdown hand the same Bundle to MainActivity.Instance.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.http.HttpRequestCommOrder;
import com.talrivel.WQTaxi.http.HttpRequestDelOrder;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.tools.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tv_start;
	private TextView tv_end;
	private RatingBar rat_oederdetail;
	private TextView tv_home, tv_cash, tv_pay;
	/**
	 * grade holds the order's rating as text, built from a double extra in viewInit and used only
	 * to fill rat_oederdetail.
	 */
	private String addr_start, addr_end, grade;

	private String order_id;
	/**
	 * did and uid are read from the extras only so they can be forwarded to FeelBackActivity when
	 * the complaint text is tapped.
	 */
	private int did, uid;

	private RatingBar rtBar_odd_smallstar;
	private RatingBar rb_grade;
	private TextView tv_submit_comment;
	private EditText et_conment;
	private LinearLayout lLay_odd_driver;
	private LinearLayout lLay_odd_drivergrade;
	private RatingBar rb_grade2;
	/**
	 * Stores the star value the user last picked on rb_grade. It stays 0 if the bar is never
	 * touched, and submitOrderComment sends it as the grade.
	 */
	private double gradevalue = 0;
	private int flag = -1;
	private Button btn_odd_topay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView adds content, so
		// these two lines must keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_details);
		viewInit();
	}

	public void viewInit() {
		// Every lookup and binding sits in one try, so any exception is only logged. A missing
		// extras Bundle, for example, leaves the screen partly filled instead of crashing it.
		try {
			Bundle bundle = getIntent().getExtras();
			addr_start = bundle.getString("addr_start");
			addr_end = bundle.getString("addr_end");
			// Appending "" to the double gives strings such as "4.5". A missing key yields 0.0, so
			// the string becomes "0.0" and the rating bar shows 0.
			grade = bundle.getDouble("grade") + "";
			order_id = bundle.getString("order_id");
			did = bundle.getInt("did");
			uid = bundle.getInt("uid");
			final String mobile = bundle.getString("mobile");
			final int status = bundle.getInt("status");
			final int pay_status = bundle.getInt("pay_status");
			final int pro_type = bundle.getInt("pro_type");

			ll_back = (LinearLayout) findViewById(R.id.ll_back);

			tv_start = (TextView) findViewById(R.id.tv_start);
			tv_end = (TextView) findViewById(R.id.tv_end);
			rat_oederdetail = (RatingBar) findViewById(R.id.rat_oederdetail);

			TextView tv_complaint = (TextView) findViewById(R.id.tv_complaint);
			// Opens FeelBackActivity with the order id and both user ids, so that screen knows
			// which order the complaint is about.
			tv_complaint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailsActivity.this,
							FeelBackActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("did", did);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			});

			tv_home = (TextView) findViewById(R.id.tv_home);
			tv_home.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_cash = (TextView) findViewById(R.id.tv_cash);
			tv_cash.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Beyond the status values, 3 or above gets a toast that the trip has started.
					// 1 or 2 sends the cancel request. 0 and negative values get a toast that the
					// order is already cancelled.
					if (status > 2)
						Toast.makeText(OrderDetailsActivity.this, "订单行程已开始，无法取消",
								Toast.LENGTH_SHORT).show();
					else if (status == 1 || status == 2)
						delOrder(order_id);
					else
						Toast.makeText(OrderDetailsActivity.this, "订单已取消",
								Toast.LENGTH_SHORT).show();
				}
			});
			tv_pay = (TextView) findViewById(R.id.tv_pay);
			tv_pay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unpaid orders (pay_status below 1) hand the whole extras Bundle to
					// MainActivity.Instance.goToPay, so the payment screen sees the same keys as
					// this one.
					if (pay_status < 1)
						MainActivity.Instance.goToPay(OrderDetailsActivity.this,
								bundle);
					else
						Toast.makeText(OrderDetailsActivity.this, "订单已支付",
								Toast.LENGTH_SHORT).show();

				}
			});

			tv_start.setText(addr_start);
			tv_end.setText(addr_end);
			rat_oederdetail.setRating(TextUtils.isEmpty(grade) ? 0 : Float
					.valueOf(grade));

			TextView tv_driver_nick = (TextView) findViewById(R.id.tv_driver_nick);
			tv_driver_nick.setText(bundle.getString("nickname", ""));
			TextView tv_driver_plate = (TextView) findViewById(R.id.tv_driver_plate);
			tv_driver_plate.setText(bundle.getString("car_code", ""));
			String head_pic = bundle.getString("head_pic", "");
			RoundedImageView riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
			if (!TextUtils.isEmpty(head_pic)) {
				// Builds a rounded avatar with a white 3dp border and 30dp corners. The picture
				// URL is HttpRequest.picPath followed by the head_pic value, and fit() scales it
				// to the view.
				Transformation transformation = new RoundedTransformationBuilder()
						.borderColor(Color.WHITE).borderWidthDp(3)
						.cornerRadiusDp(30).oval(false).build();
				Picasso.with(OrderDetailsActivity.this)
						.load(HttpRequest.picPath + head_pic).fit()
						.transform(transformation).into(riv_avatar);
			} else
				riv_avatar.setImageResource(R.mipmap.icon_tmp_avatar);

			ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
			iv_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call. Nothing happens when mobile is null or empty.
					if (mobile != null && !mobile.equals("")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + mobile));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}

				}
			});

			ll_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					OrderDetailsActivity.this.finish();
				}
			});

			ImageView im_pro_type = (ImageView) findViewById(R.id.pro_type);
			// pro_type 1 and 2 have their own icons, and any other value gets the icon_order_pro_0
			// image.
			if (pro_type == 1)
				im_pro_type.setImageResource(R.mipmap.icon_order_pro_1);
			else if (pro_type == 2)
				im_pro_type.setImageResource(R.mipmap.icon_order_pro_2);
			else
				im_pro_type.setImageResource(R.mipmap.icon_order_pro_0);

			TextView tv_stoppiont = (TextView) findViewById(R.id.tv_stoppiont);
			TextView tv_car_type = (TextView) findViewById(R.id.tv_car_type);
			TextView tv_total_distance = (TextView) findViewById(R.id.tv_total_distance);
			TextView tv_payment_method = (TextView) findViewById(R.id.tv_payment_method);
			TextView tv_tips_money = (TextView) findViewById(R.id.tv_tips_money);
			TextView tv_order_time = (TextView) findViewById(R.id.tv_order_time);
			TextView tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
			TextView tv_time = (TextView) findViewById(R.id.tv_time);
			ImageView iv_type = (ImageView) findViewById(R.id.iv_type);
			LinearLayout ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
			TextView tv_status = (TextView) findViewById(R.id.tv_status);
			TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
			// The breakdown is offered only once status is above 3. The title with the paid or
			// unpaid suffix is written into the shared Bundle before it is passed to
			// showPriceDetail.
			tv_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (status > 3) {
						bundle.putString("title", new StringBuilder("订单计费明细")
								.append(pay_status > 0 ? "[已支付]" : "[未支付]")
								.toString());
						MainActivity.Instance
								.showPriceDetail(OrderDetailsActivity.this,
										bundle);
					}
				}
			});
			ll_cancel.setVisibility(View.GONE);

			String show_time;
			// Booked orders (subscribe > 0) show their booked time and the book icon. Other orders
			// show start_time and the real-time icon.
			if (bundle.getInt("subscribe") > 0) {
				show_time = bundle.getString("subscribe_time", "");
				iv_type.setImageResource(R.mipmap.icon_order_book);
			} else {
				show_time = bundle.getString("start_time", "");
				iv_type.setImageResource(R.mipmap.icon_order_real);
			}

			// An empty time or the all-zero datetime falls back to add_time, the time the order
			// was created.
			if (show_time == null || show_time.equals("")
					|| show_time.equals("0000-00-00 00:00:00"))
				show_time = bundle.getString("add_time", "");
			tv_time.setText(show_time);

			// Maps status to its label, running from -3 or lower (expired) up to 6 (commented).
			// Status 5 splits on pay_status. Only 6 shows ll_cancel, filled with the "content"
			// extra. Values above 6 leave tv_status unchanged.
			if (status <= -3) // -3及以下为已过期订单
				tv_status.setText("已过期");
			else if (status == -2)
				tv_status.setText("被申诉");
			else if (status == -1)
				tv_status.setText("订单取消");
			else if (status == 0)
				tv_status.setText("未确认");
			else if (status == 1)
				tv_status.setText("司机确认");
			else if (status == 2)
				tv_status.setText("前往接驾");
			else if (status == 3)
				tv_status.setText("行程开始");
			else if (status == 4)
				tv_status.setText("等待支付");
			else if (status == 5) {
				if (pay_status > 0)
					tv_status.setText("支付成功");
				else
					tv_status.setText("未支付");
			} else if (status == 6) {
				tv_status.setText("已评论");
				ll_cancel.setVisibility(View.VISIBLE);
				tv_cancel_reason.setText(bundle.getString("content", ""));
			}

			int stoppiont = bundle.getInt("stoppiont", 0);
			// For example, stoppiont 2 gives "需停留2次". Zero or a missing key leaves the text as the
			// layout set it.
			if (stoppiont > 0)
				tv_stoppiont
						.setText(new StringBuilder("需停留").append(stoppiont)
								.append("次").toString());

			String huo_type = bundle.getString("huo_type", "");
			String huo_size = bundle.getString("huo_size", "");
			String huo_weight = bundle.getString("huo_weight", "");
			LinearLayout ll_car_type = (LinearLayout) findViewById(R.id.ll_car_type);
			// The cargo row is hidden when huo_type is empty, null or "无". Otherwise size and the
			// weight with a ton suffix are appended, each one only if it is non-empty and not "无".
			if (huo_type == null || huo_type.equals("")
					|| huo_type.equals("无")) {
				ll_car_type.setVisibility(View.GONE);
			} else {
				ll_car_type.setVisibility(View.VISIBLE);
				String s = "送货类型：";
				if (!TextUtils.isEmpty(huo_type) && !huo_type.equals("无"))
					s += huo_type;
				if (!TextUtils.isEmpty(huo_size) && !huo_size.equals("无"))
					s += " " + huo_size;
				if (!TextUtils.isEmpty(huo_weight) && !huo_weight.equals("无"))
					s += " " + huo_weight + "吨";
				tv_car_type.setText(s);
			}

			double tip = bundle.getDouble("tip", 0);
			String xf = "";
			// A tip of 5.0 gives "(含小费5.0)". This suffix is added to the estimated and running
			// amounts but not to the final paid amount.
			if (tip > 0)
				xf = new StringBuilder("(含小费").append(tip).append(")")
						.toString();
			// pro_type 1 always shows the estimated order_amount_total. Other orders show the
			// estimate below status 3, totalprice at status 3, and order_amount_total as the paid
			// amount above 3. A missing key shows 0.0.
			if (pro_type == 1) {
				tv_tips_money.setText(new StringBuilder("预计金额：￥")
						.append(bundle.getDouble("order_amount_total"))
						.append(xf).toString());
			} else if (status < 3)
				tv_tips_money.setText(new StringBuilder("预计金额：￥")
						.append(bundle.getDouble("order_amount_total"))
						.append(xf).toString());
			else if (status == 3) {
				tv_tips_money.setText(new StringBuilder("订单费用：￥")
						.append(bundle.getDouble("totalprice")).append(xf)
						.toString());
			} else if (status > 3)
				tv_tips_money.setText(new StringBuilder("支付金额：￥")
						.append(bundle.getDouble("order_amount_total"))
						.toString());
			tv_payment_method.setText("支付方式：" + bundle.getString("pay_name", ""));
			// From status 2 on, the recorded total_distance is shown; before that the planned
			// distance is shown. Both are rounded up, so 12.3 is displayed as "13.0公里".
			if (status >= 2) {
				double dist = bundle.getDouble("total_distance", 0);
				tv_total_distance.setText(new StringBuilder("实际行程：")
						.append(Math.ceil(dist)).append("公里").toString());
			} else {
				double dist = bundle.getDouble("distance", 0);
				tv_total_distance.setText(new StringBuilder("订单行程：")
						.append(Math.ceil(dist)).append("公里").toString());
			}

			LinearLayout ll_time = (LinearLayout) findViewById(R.id.ll_time);
			// The completion-time row appears only from status 4, when end_time is expected to be
			// set.
			if (status >= 4) {
				ll_time.setVisibility(View.VISIBLE);
				tv_order_time.setText("完成时间："
						+ bundle.getString("end_time", ""));
			} else {
				ll_time.setVisibility(View.GONE);
			}

			// Cancelling is enabled only for status 1 or 2, which matches the checks in its click
			// handler. Negative statuses also change the button label to say the order is
			// cancelled.
			if (status == 1 || status == 2) {
				tv_cash.setEnabled(true);
				tv_cash.setBackgroundResource(R.drawable.button_bg_sms);
			} else {
				if (status < 0)
					tv_cash.setText("订单已取消");
				tv_cash.setEnabled(false);
				tv_cash.setBackgroundResource(R.drawable.button_bg_gray);
			}

			// Above status 3 the cancel button gives way to the pay and detail buttons. Pay is
			// greyed out and disabled when pay_status is exactly 1.
			if (status > 3) {
				tv_cash.setVisibility(View.GONE);
				tv_pay.setVisibility(View.VISIBLE);
				tv_detail.setVisibility(View.VISIBLE);
				tv_pay.setEnabled(pay_status == 1 ? false : true);
				if (pay_status == 1) {
					tv_pay.setText("订单已支付");
					tv_pay.setBackgroundResource(R.drawable.button_bg_gray);
				} else
					tv_pay.setBackgroundResource(R.drawable.button_bg_sms);
			} else {
				tv_cash.setVisibility(View.VISIBLE);
				tv_pay.setVisibility(View.GONE);
				tv_pay.setEnabled(pay_status == 1 ? true : false);
				tv_detail.setVisibility(View.GONE);
			}

			rb_grade = (RatingBar) findViewById(R.id.rb_grade);
			rb_grade2 = (RatingBar) findViewById(R.id.rb_grade2);
			tv_submit_comment = (TextView) findViewById(R.id.tv_submit_comment);
			// The activity itself is the listener here. processClick below maps this id to
			// submitOrderComment.
			tv_submit_comment.setOnClickListener(this);
			et_conment = (EditText) findViewById(R.id.et_conment);
			LinearLayout lLay_odd_drivergrade = (LinearLayout) findViewById(R.id.lLay_odd_drivergrade);
			LinearLayout lLay_odd_driver = (LinearLayout) findViewById(R.id.lLay_odd_driver);
			// The rating and comment area appears only for status above 4 with pay_status 1. If a
			// comment already exists, it is shown, the EditText is made non-editable by clearing
			// its key listener, and the submit text stops responding to clicks.
			if (status > 4 && pay_status == 1) {
				lLay_odd_drivergrade.setVisibility(View.VISIBLE);
				lLay_odd_driver.setVisibility(View.VISIBLE);
				String content = bundle.getString("content");
				if (!TextUtils.isEmpty(content)) {
					rb_grade.setVisibility(View.GONE);
					rb_grade2.setVisibility(View.VISIBLE);
					et_conment.setText(content);
					et_conment.setKeyListener(null);

					tv_submit_comment.setText("已评价");
					tv_submit_comment.setClickable(false);
				}
			} else {
				lLay_odd_drivergrade.setVisibility(View.GONE);
				lLay_odd_driver.setVisibility(View.GONE);
			}

			rb_grade
					.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean arg2) {
							// Only the user's selection is kept here. The value is sent when the
							// comment is submitted.
							gradevalue = rating;
						}
					});

		} catch (Exception e) {
			Utils.Log("OrderDetailsActivity.initView", e);
		}

	}

	/**
	 * Posts a cancel request for the given order. A response with code "200" (compared as a
	 * string) closes this screen. Any other code shows the server's message. Malformed JSON is
	 * only printed, and a network failure gives the user no feedback.
	 */
	public void delOrder(String order_id) {
		HttpRequestDelOrder delOrder = new HttpRequestDelOrder();
		delOrder.setOrder_id(order_id);
		// setOrder_id is called before genParams, so the id is already set when the request
		// parameters are built.
		delOrder.genParams();
		System.out.println(delOrder.toString());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(delOrder.getFuncName(), delOrder,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("服务端返回删除订单结果为：" + (String) t);
						try {
							JSONObject json = new JSONObject(t.toString());
							String code = json.getString("code");
							if ("200".equals(code)) {
								finish();
							} else {
								Toast.makeText(OrderDetailsActivity.this,
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
	 * These three BaseActivity hooks are left empty. All setup happens in viewInit, called from
	 * onCreate.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * Sends the trimmed comment text, gradevalue as text (4.0 becomes "4.0") and status "true" for
	 * order_id. genParams runs after all setters.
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
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(commOrder.getFuncName(), commOrder,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t.toString());
							// Here the code is read as an int, unlike delOrder. On 200 the area
							// switches to read-only the same way viewInit does for an existing
							// comment, and rb_grade2 shows the submitted stars.
							if (json.getInt("code") == 200) {
								et_conment.setKeyListener(null);

								rb_grade2.setRating((float) gradevalue);
								rb_grade.setVisibility(View.GONE);
								rb_grade2.setVisibility(View.VISIBLE);

								tv_submit_comment.setText("已评价");
								tv_submit_comment.setClickable(false);
							}
							// The server's message is shown whether or not the code was 200, so a
							// rejected comment is reported through this toast.
							Toast.makeText(OrderDetailsActivity.this,
									json.getString("message"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							Utils.Log("submitOrderComment", e);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit_comment:
			submitOrderComment();
			break;

		default:
			break;
		}
	}

}
