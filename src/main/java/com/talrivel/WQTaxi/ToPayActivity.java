/*
 * Payment screen for one order: it reads the order number, amount and pro_type from the launching
 * intent and shows the payment rows allowed by the static Allowpay and User_Money values. The user
 * picks WeChat (the default, pay_type "2"), Alipay ("1") or balance ("0"), and may pick a coupon
 * from a list fetched the first time the coupon row is tapped. The pay button sends the chosen
 * method with the coupon id. Alipay results come back to the handler as message 19999, and other
 * code can post WeChat results (29999) through sendMessage on the static Instance. Every success
 * sets result 1113 and finishes; the back key or a child result of 1111 sets 1114 instead.
 */
package com.talrivel.WQTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.alipay.ZFBPayResult;
import com.talrivel.WQTaxi.alipay.ZFBPayUtil;
import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.http.HttpRequestMineCoupon;
import com.talrivel.WQTaxi.http.HttpRequestPayCash;
import com.talrivel.WQTaxi.http.HttpResultCoupon;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.tools.HttpResult;
import com.talrivel.WQTaxi.wxapi.WXPayUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ToPayActivity extends BaseActivity {
	private RelativeLayout img_topay_back;
	private TextView tv_order_amount ,btn_topay_pay ,
	tv_balance_title, tv_coupon_title, tv_coupon;
	private IWXAPI msgApi;
	private ImageView raDio_topay_balance , raDio_topay_wx, raDio_topay_alipay, raDio_topay_coupon;
	private RelativeLayout rl_balance, rl_alipay, rl_wechat,rl_coupon;
	private String order_id, order_sn;
	private double order_amount_total;
	public List<HttpResultCoupon> modList = null;
	public ArrayList<String> LocalList = null;
	private Activity activity = this;
	/**
	 * Stays -1 unless the intent supplies it; a negative value hides the balance and coupon rows
	 * in initData, and the value is passed unchanged to every payment request.
	 */
	private int pro_type = -1;
	/**
	 * Set in initView and cleared in onDestroy, so it is null whenever no payment screen is alive;
	 * outside code uses it to reach sendMessage.
	 */
	public static ToPayActivity Instance;
	private View iv_alipay_line, iv_balance_line ,iv_coupon_line;
	// 支付模式记录
	private String pay_type = "2";
	//优惠券id
	private String coupons = "";
	/**
	 * Comma-separated flags in row order balance, Alipay, WeChat, where "0" hides that row; at
	 * least two entries are required because initView reads index 1 without a length check. With
	 * two entries the WeChat flag is absent and its row stays visible.
	 */
	public static String Allowpay = "1,2";
	/**
	 * Parsed with Double.parseDouble in initData, so it must hold a number; zero or less hides the
	 * balance row.
	 */
	public static String User_Money = "0";
	public static String Coupon_Num = "0";
	@Override
	protected void initView() {
		Instance = ToPayActivity.this;
		msgApi = WXAPIFactory.createWXAPI(this, WXPayUtil.WX_APP_ID);
		msgApi.registerApp(WXPayUtil.WX_APP_ID);
		setContentView(R.layout.activity_payment_mall);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		img_topay_back = (RelativeLayout) findViewById(R.id.img_topay_back);
		tv_balance_title = (TextView) findViewById(R.id.tv_balance_title);
		tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		btn_topay_pay = (TextView) findViewById(R.id.btn_topay_pay);
		raDio_topay_balance = (ImageView) findViewById(R.id.raDio_topay_balance);
		raDio_topay_wx = (ImageView) findViewById(R.id.raDio_topay_wx);
		raDio_topay_alipay = (ImageView) findViewById(R.id.raDio_topay_alipay);
		raDio_topay_coupon = (ImageView) findViewById(R.id.raDio_topay_coupon);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		iv_balance_line = findViewById(R.id.iv_balance_line);
		iv_alipay_line = findViewById(R.id.iv_alipay_line);
		iv_coupon_line = findViewById(R.id.iv_coupon_line);
		
		// Example: "1,0" hides only the Alipay row and its divider, and "0,1,0" hides balance and
		// WeChat; the default "1,2" hides nothing.
		String[] Allow_Pay_Modes = Allowpay.split(",");
		if (Allow_Pay_Modes.length > 2 && Allow_Pay_Modes[2].equals("0"))
			rl_wechat.setVisibility(View.GONE);
		if (Allow_Pay_Modes[1].equals("0")) {
			iv_alipay_line.setVisibility(View.GONE);
			rl_alipay.setVisibility(View.GONE);
		}
		if (Allow_Pay_Modes[0].equals("0")) {
			iv_balance_line.setVisibility(View.GONE);
			rl_balance.setVisibility(View.GONE);
		}
		tv_balance_title.setText("当前账户余额为" + User_Money + "元");
		tv_coupon_title.setText("当前可用优惠券" + Coupon_Num + "张");

	}

	@Override
	protected void initListener() {
		img_topay_back.setOnClickListener(this);
		btn_topay_pay.setOnClickListener(this);
		raDio_topay_balance.setOnClickListener(this);
		raDio_topay_alipay.setOnClickListener(this);
		raDio_topay_wx.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_balance.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		pro_type = intent.getIntExtra("pro_type", -1);
		order_id = intent.getStringExtra("order_id");
		order_sn = intent.getStringExtra("order_sn");
		order_amount_total = intent.getDoubleExtra("order_amount_total", 0.00);
		// The amount is formatted as a double and its suffix is stripped. For 25.0 this gives
		// "25.0元", then ".0元" is removed to give "25"; for 25.5 only "元" is removed, leaving
		// "25.5".
		tv_order_amount.setText((order_amount_total + "元")
				.replace(".00元", "").replace(".0元", "").replace("元", ""));
		// A missing pro_type hides balance and coupons even when Allowpay enables balance. These
		// checks run after initView, so they can only hide rows, never reshow them.
		if (pro_type < 0) {
			iv_balance_line.setVisibility(View.GONE);
			rl_balance.setVisibility(View.GONE);
			iv_coupon_line.setVisibility(View.GONE);
			rl_coupon.setVisibility(View.GONE);
		}
		// Hiding the balance row does not change pay_type, which starts at "2", so no balance
		// payment can be selected while the row is hidden.
		if (Double.parseDouble(User_Money) <= 0) {
			iv_balance_line.setVisibility(View.GONE);
			rl_balance.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the thread that created the activity, so results posted here can safely touch views
	 * and finish the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 支付宝回调信息
			case 19999:
				@SuppressWarnings("unchecked")
				ZFBPayResult payResult = new ZFBPayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				System.out.println("resultInfo" + resultInfo);
				// 判断resultStatus 为9000则代表支付成功
				if (resultStatus.equals("9000")) {
					// setResult comes before finish so the caller receives 1113; a pending status
					// (8000) and every other status keep the screen open.
					setResult(1113);
					finish();

					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (resultStatus.equals("8000")) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// 其余状态按支付取消处理
					Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
				}
				break;
			// 微信支付_回调信息
			case 29999:
				// errCode 0 is success; -1 and -2 get their own texts, and any other code shows an
				// empty toast.
				BaseResp resp = (BaseResp) msg.obj;
				String mesg = "";
				if (resp.errCode == 0) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					setResult(1113);
					finish();
				} else {
					if (resp.errCode == -1)
						mesg = "已取消支付";
					else if (resp.errCode == -2)
						mesg = "支付失败";
					Toast.makeText(activity, mesg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * Lets code that only holds Instance pass a result Message onto this activity's handler
	 * thread.
	 */
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
	//余额支付
	public void payBlance(String orderNumber, double price, int pro_type, String coupons,String appToken){
		AjaxParams params = new AjaxParams();
		params.put("orderNumber", orderNumber);
		params.put("price", price+"");
		params.put("pro_type", pro_type+"");
		params.put("coupons", coupons);	
		params.put("appToken", appToken);
		FinalHttp http = new FinalHttp();
		String url = HttpRequest.basePath+"/pay/payBlance";

		http.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				try {
					JSONObject json = new JSONObject(t.toString());

					if (json.getInt("code") == 200) {
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
						setResult(1113);
						finish();
					}else{
						String message = json.getString("message");
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("TAG", "失败");
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	//第三方线下支付
	protected void payCash() {
		HttpRequestPayCash request = new HttpRequestPayCash();
		request.setPro_type(pro_type);
		request.setOrder_sn(order_sn);
		request.setOrder_amount(order_amount_total);
		// genParams runs after all setters, because the request object itself is posted as the
		// parameters and getFuncName supplies the URL.
		request.genParams();
		new FinalHttp().post(request.getFuncName(), request,
				new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object json) {
				super.onSuccess(json);
				try {
					JSONObject jsons = new JSONObject(json.toString());
					if (jsons.getInt("code") == 200) {
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
						setResult(1113);
						finish();
					}else {
						String message = jsons.getString("message");
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			// A network failure here shows nothing to the user; only the JSON outcomes produce
			// toasts.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.img_topay_back:
			ToPayActivity.this.finish();
			break;
		// 微信支付
		case R.id.rl_wechat:
		case R.id.raDio_topay_wx:
			raDio_topay_balance.setImageResource(R.mipmap.icon_pay_deselected);
			raDio_topay_wx.setImageResource(R.mipmap.icon_pay_selected);
			raDio_topay_alipay.setImageResource(R.mipmap.icon_pay_deselected);
			pay_type = "2";
			break;
		// 支付宝支付
		case R.id.rl_alipay:
		case R.id.raDio_topay_alipay:
			raDio_topay_balance.setImageResource(R.mipmap.icon_pay_deselected);
			raDio_topay_alipay.setImageResource(R.mipmap.icon_pay_selected);
			raDio_topay_wx.setImageResource(R.mipmap.icon_pay_deselected);
			pay_type = "1";
			break;
		case R.id.rl_coupon:
			// modList stays null until a fetch with code 200 sets it. After an empty list, later
			// taps go to CouponChoose, which returns without refetching; a response whose data is
			// null leaves modList null, so the next tap fetches again.
			if (modList == null) {
				getPayInfo();
			} else {
				CouponChoose();
			}
			break;
		// 余额支付
		case R.id.rl_balance:
		case R.id.raDio_topay_balance:
			pay_type = "0";
			raDio_topay_balance.setImageResource(R.mipmap.icon_pay_selected);
			raDio_topay_alipay.setImageResource(R.mipmap.icon_pay_deselected);
			raDio_topay_wx.setImageResource(R.mipmap.icon_pay_deselected);
			break;

		case R.id.btn_topay_pay:
			if (pay_type.equals("2")) {
				WXPayUtil.getPrePay(order_sn, order_amount_total, pro_type, coupons,"WQRentCarPay", activity, msgApi);
			} else if (pay_type.equals("1")) {
				ZFBPayUtil.getPrePay(order_sn, order_amount_total,  pro_type,
						coupons,"WQRentCarPay", activity, handler);

			} else if (pay_type.equals("3")) {
				payCash();
			} else if (pay_type.equals("0")) {
				payBlance(order_sn, order_amount_total,pro_type, coupons,"WQRentCarPay");
			}
			break;
		}
	}

	/**
	 * Requests the cached user's coupons with status "1". The response string is parsed twice:
	 * first as the generic HttpResult to check the code, then as HttpResultCoupon for the list.
	 */
	public void getPayInfo() {
		HttpRequestMineCoupon mineCouponHttpReq = new HttpRequestMineCoupon();
		mineCouponHttpReq.setUid(CacheUtils.getUID(this));
		mineCouponHttpReq.setStatus("1");
		mineCouponHttpReq.genParams();
		FinalHttp fhttp = new FinalHttp();
		fhttp.post(mineCouponHttpReq.getFuncName(), mineCouponHttpReq,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object json) {
						super.onSuccess(json);
						Gson gson = new Gson();
						HttpResult pojoHttpResp = gson.fromJson(
								(String) json, HttpResult.class);
						// The code arrives as a string; a non-numeric value throws here, and only
						// 200 counts as success.
						int code = Integer.parseInt(pojoHttpResp.getCode());
						if (200 == code) {
							HttpResultCoupon pojoMineCoupons = gson.fromJson(
									(String) json, HttpResultCoupon.class);
							modList = pojoMineCoupons.data;
							if (modList != null && modList.size() > 0) {
								LocalList = new ArrayList<String>();
								// Labels are added in modList order with "不使用优惠券" appended last,
								// so dialog index i matches modList index i and index
								// modList.size() means "no coupon".
								for (int index = 0; index < modList.size(); index++) {
									String coupon_txt = modList.get(index).coupon_name
											+ "(可抵扣"
											+ modList.get(index).amount
											+ "元)";
									LocalList.add(coupon_txt);
								}
							    LocalList.add("不使用优惠券");
								// On success with coupons, the chooser opens straight away, so the
								// first tap on the coupon row fetches the list and shows it.
								CouponChoose();
							}
							// The count shown replaces the static Coupon_Num text with the fetched
							// size, or 0 when data was null.
							tv_coupon_title.setText("当前可用优惠券" + (modList == null ? 0 : modList.size()) + "张");
						} else {
							Toast.makeText(activity,
									pojoHttpResp.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(activity, "获取优惠券数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Shows LocalList as a picker. Any exception while building or showing the dialog is
	 * swallowed, so a failure just leaves the current coupon choice as it was.
	 */
	private void CouponChoose() {
		try {
			if (modList == null || modList.size() == 0) {
				return;
			}
			CharSequence[] items = LocalList.toArray(new CharSequence[LocalList
					.size()]);
			if (items == null || items.length == 0) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择优惠券");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The label is checked before modList.get, because the last index equals
					// modList.size() and would be out of range for modList.
					if (LocalList.get(which).equals("不使用优惠券")) {
						coupons = "";
						tv_coupon.setText("不使用优惠券");
						tv_coupon_title.setText("当前可用优惠券" + modList.size() + "张");
						} else {
						tv_coupon.setText("使用优惠券");
						HttpResultCoupon coupon = modList.get(which);
						coupons = coupon.getId()+"";
						
						// Example: a 10 coupon on a 25 order shows a remaining 15 (25 - 10). A
						// coupon larger than the total shows that no change is given, and an equal
						// one shows full payment; the total sent to payment stays
						// order_amount_total in all three cases.
						if (coupon.amount < order_amount_total) {
							tv_coupon_title.setText("可抵扣"+coupon.amount+"元，仍需支付" + (order_amount_total-coupon.amount) + "元");
						}else if(coupon.amount > order_amount_total)
							tv_coupon_title.setText("该券含"+coupon.amount+"元可足额支付,不找零");
						else {
							tv_coupon_title.setText("该券含"+coupon.amount+"元可足额支付");
						}
					}
				}
			});
			builder.create();
			builder.show();
			} catch (Exception ex) {
				// 弹框失败时忽略
			}
	}

	/**
	 * Only the first press of the back key counts; held repeats fall through to the default
	 * handling. Backing out reports 1114 rather than the success code 1113.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(1114);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Clears the static reference so outside code can no longer post to a destroyed screen.
		Instance = null;
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, and requestCode is ignored. A child result of 1111
		// closes this screen with 1114, and any other result is ignored without calling super.
		switch (resultCode) {
		case 1111:
			setResult(1114);
			finish();
			break;
		}
	}
}
