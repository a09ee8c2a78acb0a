/*
 * Tests paying an ended 30-yuan order on ToPayActivity. Before each test, the backend moves a
 * fresh order through accept, start and end, and ToPayActivity's statics and the Alipay and WeChat
 * SDK answers are reset. payScreen reaches the pay screen the way a user does: it sets the
 * server's allowpay flags, starts MainActivity, waits until the flags reach
 * ToPayActivity.Allowpay, then goes through order details and the pay button. Each test then picks
 * a pay mode and checks the toast, the screen's result and what the server recorded for the order,
 * the balance and the coupons.
 */
package com.talrivel.WQTaxi;

import android.app.AlertDialog;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.tools.ActivityUtils;
import com.talrivel.WQTaxi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an ended order in ToPayActivity, opened by OrderDetailsActivity's pay button through MainActivity.goToPay. */
public class PayTest extends AppTest {
    private String uid, id;

    @Before
    public void endedOrder() throws Exception {
        // The statics are set again for every test, so that values left by a test started earlier
        // cannot leak in; "1,2" is the default that payScreenBeforeTheConfigurationOffersEveryMode
        // relies on.
        ToPayActivity.Allowpay = "1,2"; // the statics ToPayActivity is given before it starts
        ToPayActivity.User_Money = ToPayActivity.Coupon_Num = "0";
        // Both SDK hooks answer "not paid", so only the balance mode can complete a payment.
        PayTask.answerPaidForTest(false);
        WXAPIFactory.answerPaidForTest(false);
        uid = loggedIn("13800000008");
        id = placeOrder(uid);
        server.acceptOrder(id);
        server.startTrip(id);
        server.endTrip(id, 3); // within the first 5 km: 30 yuan
    }

    /**
     * The server's allowpay must be set before MainActivity starts, because the value is read from
     * the configuration that MainActivity loads; the wait ends only when ToPayActivity.Allowpay
     * equals it.
     */
    private ToPayActivity payScreen(String allowpay) {
        server.config.allowpay = allowpay;
        MainActivity main = start(MainActivity.class);
        waitFor("the configuration", () -> allowpay.equals(ToPayActivity.Allowpay));
        while (nextStarted() != null) ; // MainActivity's permission request
        // The server's Order and the app's OrderData are separate classes, so the order is
        // serialized with Gson and parsed back as OrderData through their shared JSON field names.
        ActivityUtils.goToOrderDetail(main, new Gson().fromJson(new Gson().toJson(server.orders.get(id)), OrderData.class));
        click(follow(OrderDetailsActivity.class), R.id.tv_pay);
        // The pay button fetches the user's balance before ToPayActivity starts, so this waits for
        // the start instead of following at once.
        waitFor("the user's balance", () -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(ToPayActivity.class);
    }

    @Test
    public void balanceWithCouponPaysTheOrder() {
        // "1,1,1" switches on all three mode rows: balance, Alipay and WeChat.
        ToPayActivity pay = payScreen("1,1,1");
        assertTrue(shown(pay.findViewById(R.id.rl_balance)) && shown(pay.findViewById(R.id.rl_alipay))
                && shown(pay.findViewById(R.id.rl_wechat)));
        assertEquals("30", text(pay, R.id.tv_order_amount));
        assertEquals("当前账户余额为200.0元", text(pay, R.id.tv_balance_title));
        // The two coupons are the ones the logged-in user starts with on the server.
        assertEquals("当前可用优惠券2张", text(pay, R.id.tv_coupon_title));
        click(pay, R.id.rl_coupon);
        waitFor("the coupon choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Each coupon is listed with its discount, in server order, followed by the choice not to
        // use one.
        assertArrayEquals(new CharSequence[] { "新用户专享券(可抵扣10.0元)", "出行优惠券(可抵扣5.0元)", "不使用优惠券" },
                shadowOf(choice).getItems());
        // Item 0 is the 10-yuan coupon: 30 - 10 leaves 20 to pay.
        shadowOf(choice).clickOnItem(0);
        assertEquals("可抵扣10.0元，仍需支付20.0元", text(pay, R.id.tv_coupon_title));
        click(pay, R.id.rl_balance);
        click(pay, R.id.btn_topay_pay);
        waitFor("the payment", pay::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(1113, shadowOf(pay).getResultCode());
        BackendServer.Order order = server.orders.get(id);
        assertEquals(1, order.pay_status);
        // The order moves from status 4 (ended, unpaid, as in shortBalanceIsRefused) to 5 once
        // paid.
        assertEquals(5, order.status);
        // The coupon covers 10 yuan and the balance the remaining 20: 200 - 20 = 180.
        assertEquals(180, server.users.get(uid).balance, 0.001);
        // Only the coupon that was chosen changes status; the other stays 1.
        assertEquals(2, server.coupons.get(uid).get(0).status); // used
        assertEquals(1, server.coupons.get(uid).get(1).status);
    }

    @Test
    public void alipayAndWechatAnswerUnpaid() {
        ToPayActivity pay = payScreen("1,1,1");
        click(pay, R.id.rl_alipay);
        click(pay, R.id.btn_topay_pay);
        // Alipay's unpaid answer ends in a cancel toast, and the screen stays open for another
        // try.
        waitFor("Alipay's answer", () -> "支付取消".equals(toast()));
        click(pay, R.id.rl_wechat);
        click(pay, R.id.btn_topay_pay);
        waitFor("WeChat", () -> shadowOf(app).peekNextStartedActivity() != null);
        // WXPayEntryActivity finishes right away after handing the WeChat answer on.
        assertTrue(follow(WXPayEntryActivity.class).isFinishing());
        idle();
        assertEquals("支付失败", toast()); // errCode -2, ToPayActivity's message 29999
        // Neither failed mode closes the screen, charges the balance or marks the order paid.
        assertFalse(pay.isFinishing());
        assertEquals(0, server.orders.get(id).pay_status);
        assertEquals(200, server.users.get(uid).balance, 0.001);
    }

    @Test
    public void shortBalanceIsRefused() {
        // 5 yuan is less than the 30-yuan fare, so the server refuses the balance payment.
        server.users.get(uid).balance = 5;
        ToPayActivity pay = payScreen("1,1,1");
        assertEquals("当前账户余额为5.0元", text(pay, R.id.tv_balance_title));
        click(pay, R.id.rl_balance);
        click(pay, R.id.btn_topay_pay);
        waitFor("the server's answer", () -> "余额不足".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, server.orders.get(id).pay_status);
        // The order stays at 4, ended but unpaid.
        assertEquals(4, server.orders.get(id).status);
        assertEquals(5, server.users.get(uid).balance, 0.001);
    }

    @Test
    public void configAllowpayDecidesTheRows() {
        ToPayActivity pay = payScreen("0,1,0"); // balance off, Alipay on, WeChat off
        assertFalse(shown(pay.findViewById(R.id.rl_balance)));
        assertTrue(shown(pay.findViewById(R.id.rl_alipay)));
        assertFalse(shown(pay.findViewById(R.id.rl_wechat)));
        assertTrue(shown(pay.findViewById(R.id.rl_coupon)));
    }

    @Test
    public void payScreenBeforeTheConfigurationOffersEveryMode() {
        ToPayActivity.User_Money = "200"; // Allowpay keeps its default "1,2"
        ToPayActivity pay = start(ToPayActivity.class, new Intent(app, ToPayActivity.class).putExtra("pro_type", 0)
                .putExtra("order_sn", server.orders.get(id).order_sn).putExtra("order_amount_total", 30.0));
        assertEquals("30", text(pay, R.id.tv_order_amount));
        assertTrue(shown(pay.findViewById(R.id.rl_balance)) && shown(pay.findViewById(R.id.rl_alipay))
                && shown(pay.findViewById(R.id.rl_wechat)));
        click(pay, R.id.rl_balance);
        click(pay, R.id.btn_topay_pay);
        waitFor("the payment", pay::isFinishing);
        assertEquals(1, server.orders.get(id).pay_status);
    }
}
