/*
 * Drives booking from the home map against the in-process BackendServer under Robolectric. Each
 * test first calls booked(), which logs in, grants location permissions, picks a business tab,
 * pans the map to PARK as the end point, and confirms a car type and tip. That leaves a
 * NaviActivity waiting for the order and keeps the server's order in a field. Tests then move that
 * order through accept, start and end with server calls and check what MainActivity and
 * NaviActivity show. Updates reach the screens asynchronously, so checks go through waitFor rather
 * than a single idle.
 */
package com.talrivel.WQTaxi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.talrivel.WQTaxi.tools.DialogUtils;
import com.talrivel.WQTaxi.track.utils.CommonUtil;
import com.talrivel.WQTaxi.track.utils.MapUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking from the home map, following the order, navigation and calling the driver. */
public class BookingTest extends AppTest {
    /**
     * End point of every booking; the order's end coordinates must match it to within 1e-6.
     */
    private static final LatLng PARK = new LatLng(20.043934, 110.327872); // 万绿园
    /**
     * Home screen from the last booked() call; tests read its status bar text tv_msg and its
     * addresses.
     */
    private MainActivity main;
    /**
     * The server's record of the booked order; tests poll its fields, such as status, after the
     * app or the server changes them.
     */
    private BackendServer.Order order;
    /**
     * Kept so a test can itself take NaviActivity through pause, stop and destroy.
     */
    private ActivityController<NaviActivity> naviScreen;

    /** Start at the location fix, end by panning the map, 立即叫车, 小面包车 and a 10 yuan tip, confirmed. */
    private NaviActivity booked() {
        // The truck tab, whose waiting title must end with 货车.
        return booked(R.id.ll_use_truck, "货车");
    }

    /**
     * business is the view id of the tab clicked on the home screen; taskName is the word
     * NaviActivity's waiting title must end with.
     */
    private NaviActivity booked(int business, String taskName) {
        loggedIn("13800006666");
        // Granted before MainActivity starts so the location fix can fill tv_start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        main = start(MainActivity.class);
        // Booking needs both the start address from the location fix and the TRUCK fee types from
        // the config.
        waitFor("the start address and the config", () -> text(main, R.id.tv_start).length() > 0
                && !MainActivity.FeeTypes.get("TRUCK").isEmpty());
        click(main, business);
        // Enters end-point picking; panning the map then makes PARK the end, as the first test
        // checks.
        click(main, R.id.tv_end_btn);
        main.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(PARK));
        // Lets the map status change and its listeners run before the order is sent.
        idle();
        click(main, R.id.btn_send_order);
        TaxiBookingActivity booking = follow(TaxiBookingActivity.class);
        click(booking, R.id.tv_btn_cartype);
        // Item 0 of the car-type dialog, which the first test expects as car_type 1.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // An express order also needs a receiver name and phone before it can be confirmed.
        if (business == R.id.ll_use_express) {
            type(booking, R.id.tv_reciver, "王先生");
            type(booking, R.id.tv_phone, "13900000000");
        }
        // The tip, checked as order.tip 10 and counted in the 61 yuan price.
        click(booking, R.id.rl_ten_yuan);
        click(booking, R.id.btn_sure);
        // Passes the booking screen's result to MainActivity, which then starts NaviActivity.
        handBack(booking, main);
        // Built through a controller rather than follow() so the lifecycle handle stays in
        // naviScreen.
        naviScreen = created(NaviActivity.class, followed(NaviActivity.class));
        NaviActivity navi = naviScreen.start().postCreate(null).resume().visible().get();
        // Ready once the server holds an order and the page shows its search for this business.
        waitFor("the order", () -> !server.orders.isEmpty() && text(navi, R.id.tv_wait_title).equals("正在为您寻找" + taskName));
        // The first stored order is taken as this booking's order.
        order = server.orders.values().iterator().next();
        return navi;
    }

    @Test
    public void bookingPlacesTheOrderAndCancellingCancelsIt() {
        NaviActivity navi = booked();
        assertEquals(0, order.pro_type);
        assertEquals(1, order.car_type);
        assertEquals("小面包车", order.cartype);
        assertEquals(10, order.tip, 0);
        assertEquals(text(main, R.id.tv_start), order.addr_start);
        assertEquals(text(main, R.id.tv_end), order.addr_end);
        // The lonlat fields are strings; CommonUtil.LngLat turns them into LatLng for the 1e-6
        // comparisons.
        LatLng start = CommonUtil.LngLat(order.lonlat_start), end = CommonUtil.LngLat(order.lonlat_end);
        assertEquals(20.050497, start.latitude, 1e-6); // the device's position
        assertEquals(110.357961, start.longitude, 1e-6);
        assertEquals(PARK.latitude, end.latitude, 1e-6);
        assertEquals(PARK.longitude, end.longitude, 1e-6);

        int statusReceivers = 0; // the home's and the order page's, which the app's own broadcasts reach
        // Every receiver registered for either activity's action must be registered with
        // RECEIVER_NOT_EXPORTED, and there must be exactly two.
        for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers())
            if (r.intentFilter.hasAction("com.talrivel.WQTaxi.MainActivity.action")
                    || r.intentFilter.hasAction("com.talrivel.WQTaxi.NaviActivity.action")) {
                assertTrue((r.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                statusReceivers++;
            }
        assertEquals(2, statusReceivers);

        assertEquals("取消订单", text(navi, R.id.tv_op_cancle));
        click(navi, R.id.tv_op_cancle);
        // btn_pay is the confirm button of the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // Waits until the server records status -1 and the page is finishing.
        waitFor("the cancel on the server", () -> order.status == -1 && navi.isFinishing());
        naviScreen.pause().stop().destroy(); // left before the map check, 8 s after opening
        // idleFor runs every task posted on the main looper within the next 8 s, including that
        // delayed check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(DialogUtils.mDialog); // no map-failure dialog on the closed page
    }

    /** A cancel that the server refuses leaves the page open with the server's message; the traffic icon toggles. */
    @Test
    public void refusedCancelKeepsThePageAndTrafficToggles() {
        NaviActivity navi = booked();
        click(navi, R.id.iv_traffic);
        // The traffic layer is read from MapUtil's shared map instance, not from the activity.
        assertTrue(MapUtil.getInstance().mBaiduMap.isTrafficEnabled());
        server.acceptOrder(order.order_id);
        // Together with the accept above, this puts the order at status 3, which the refused
        // cancel must leave unchanged.
        server.startTrip(order.order_id); // the trip starts while the user cancels
        click(navi, R.id.tv_op_cancle);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // The server's refusal text is shown as a toast.
        waitFor("the refusal", () -> "订单行程已开始，无法取消".equals(toast()));
        assertFalse(navi.isFinishing());
        assertEquals(3, order.status);
    }

    /** MainActivity polls the order every 5 s (a java.util.Timer, real time) and tells NaviActivity. */
    @Test
    public void followingShowsEachStatusAndThePriceAtTheEnd() {
        NaviActivity navi = booked();
        server.acceptOrder(order.order_id);
        waitFor("accepted", () -> text(main, R.id.tv_msg).startsWith("司机正") // 来接您 or 在路上，还有 x 公里
                && text(navi, R.id.tv_wait_title).equals("货车正在路上，请耐心等候，距您还有"));
        assertEquals("请您等待服务", text(navi, R.id.tv_home_title));
        server.startTrip(order.order_id);
        waitFor("started", () -> text(main, R.id.tv_msg).startsWith("行程开始")
                && text(navi, R.id.tv_wait_title).equals("离 " + order.addr_end));
        assertEquals("行程开始", text(navi, R.id.tv_home_title));
        // The end distance of 12 drives the 61 yuan price checked below.
        server.endTrip(order.order_id, 12);
        // the status bar's texts come as broadcasts sent from threads: a late route update may show for a moment
        waitFor("the price", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_cartype_price) != null
                && text(main, R.id.tv_msg).equals("行程结束，请支付"));
        assertEquals("您的行程已结束,请支付", text(navi, R.id.tv_wait_title));
        // The price dialog that the wait above found.
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("行程结束，请前往支付", ((TextView) price.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("61元", ((TextView) price.findViewById(R.id.txt_cartype_price)).getText().toString()); // 30 + 3 x 7 + 10 tip
    }

    @Test
    public void navigationOffersToInstallBaiduMapAndCallDialsTheDriver() {
        NaviActivity navi = booked();
        server.acceptOrder(order.order_id);
        // Waits until the driver card shows the name from the server's order.
        waitFor("the driver", () -> text(navi, R.id.tv_driver_nick).startsWith(order.driver_name));
        click(navi, R.id.iv_navigator);
        // Chooses Baidu navigation; with no such app installed under Robolectric, the app offers
        // to install it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_baidu).performClick();
        idle();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(install).getMessage().toString());
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The intent started by confirming the install offer.
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://map.baidu.com/zt/client/index/", download.getDataString());

        // ACTION_DIAL only opens the dialer with the order's mobile number, so no call permission
        // is involved.
        click(navi, R.id.iv_call);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + order.mobile, dial.getDataString());
    }

    /** Express is priced at pick-up; paid then, the home bar shows the paid state while the courier delivers. */
    @Test
    public void expressPaidAtPickUpShowsThePaidState() {
        NaviActivity navi = booked(R.id.ll_use_express, "快递员");
        // Accepting an express order is enough for the courier's price to appear.
        server.acceptOrder(order.order_id);
        waitFor("the courier's price", () -> text(navi, R.id.tv_wait_title).equals("快递员已收件，请支付"));
        click(navi, R.id.tv_otder_pay);
        // The pay screen starts after the click, not during it, so follow() waits until it has
        // been started.
        waitFor("the pay screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        ToPayActivity pay = follow(ToPayActivity.class);
        click(pay, R.id.rl_balance);
        click(pay, R.id.btn_topay_pay);
        // The pay screen finishes once the balance payment returns; by then the server has
        // pay_status 1.
        waitFor("the payment", pay::isFinishing);
        assertEquals(1, order.pay_status);
        waitFor("the paid state", () -> text(main, R.id.tv_msg).equals("订单已支付,正在等待快递送货"));
    }
}
