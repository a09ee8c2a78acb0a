/*
 * Tests order history, order details with rating, cancel and complaint, and the coupon list.
 * Orders are built on the BackendServer through placeOrder and the server's accept, start and end
 * calls before MainActivity starts. Each list screen is reached from MainActivity and resumed
 * through answered(). answered() holds the activity after onCreate until its first answer arrives,
 * so a late reply cannot undo later paging. Rows are read from laid-out children after idling.
 * drag() sends touch gestures to the refresh layout to refresh or load more, then waits the
 * listener's 2 s.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.http.HttpResultCoupon;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history with its details (rating, cancel, complaint), and the coupons list. */
public class OrderHistoryTest extends AppTest {
    /**
     * Set for each test by home() before it runs; placeOrder and the server's per-user lists use
     * it.
     */
    private String uid;
    private MainActivity main;

    @Before
    public void home() {
        uid = loggedIn("13800000009");
    }

    private void startMain() {
        main = start(MainActivity.class);
        while (nextStarted() != null) ; // MainActivity's permission request
    }

    /** An order the driver ended and the user paid (status 5). */
    private String paidOrder() throws Exception {
        // The order goes through the server's place, accept, start and end calls; payment is then
        // set directly, giving status 5.
        String id = placeOrder(uid);
        server.acceptOrder(id);
        server.startTrip(id);
        server.endTrip(id, 3);
        server.orders.get(id).pay_status = 1;
        server.orders.get(id).status = 5;
        return id;
    }

    private ListView orders() {
        click(main, R.id.rl_myorder_layout); // 订单
        return answered(MineOrderActivity.class);
    }

    /** The list screen that the app started, resumed after onCreate's answer: onCreate and onResume both ask for the
     *  page, and an answer that comes late would scroll the list back while a test loads more. */
    private ListView answered(Class<? extends Activity> cls) {
        // The controller holds the started screen after onCreate only; the later lifecycle steps
        // run once its answer is in.
        ActivityController<? extends Activity> c = created(cls, followed(cls));
        ListView list = c.get().findViewById(R.id.xListView);
        waitFor("onCreate's answer", () -> list.getAdapter() != null);
        ListAdapter first = list.getAdapter();
        c.start().postCreate(null).resume().visible();
        // Each answer installs a new adapter object, so a changed adapter marks onResume's answer.
        waitFor("onResume's answer", () -> list.getAdapter() != first);
        return list;
    }

    private ListView shows(ListView list, int count) {
        waitFor(count + " items", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** The row on the screen. */
    private View row(ListView list, int position) {
        // Idling lays out the list so getChildAt finds the row; a position that is not on screen
        // gives null.
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String item(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private OrderDetailsActivity open(ListView list, int position) {
        // Clicks the on-screen row, so the position must be visible.
        list.performItemClick(row(list, position), position, position);
        return follow(OrderDetailsActivity.class);
    }

    /** Drags the finger over the refresh layout: down (dy > 0) refreshes, up loads more; the listener waits 2 s. */
    private void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts so the finger ends near the top: dy -300 moves from 310 to 10, and dy 300 moves
        // from 10 to 310.
        float y = dy > 0 ? 10 : 10 - dy;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Move and up follow within 100 ms at a fixed x of 50.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void historyListsTheOrdersAndTheRatingReachesTheServer() throws Exception {
        String paid = paidOrder();
        // A second order, only accepted, which lists first.
        String open = placeOrder(uid);
        server.acceptOrder(open);
        startMain();
        ListView list = shows(orders(), 2);
        assertEquals("用户确认", item(list, 0, R.id.txt_itemmod_whetherfinish)); // newest first
        assertEquals("支付成功", item(list, 1, R.id.txt_itemmod_whetherfinish));
        assertEquals("海口火车站", item(list, 1, R.id.tv_start_addr));
        assertEquals("司机：王师傅", item(list, 1, R.id.tv_driver_name));
        OrderDetailsActivity details = open(list, 1);
        assertEquals("支付成功", text(details, R.id.tv_status));
        // The grade section is shown for a paid order.
        assertTrue(shown(details.findViewById(R.id.lLay_odd_drivergrade)));
        ((RatingBar) details.findViewById(R.id.rb_grade)).setRating(4);
        type(details, R.id.et_conment, "师傅很准时");
        click(details, R.id.tv_submit_comment);
        BackendServer.Order order = server.orders.get(paid);
        // The rating moves the server order to status 6 and stores the grade and the comment.
        waitFor("the rating", () -> order.status == 6);
        assertEquals(4, order.grade, 0);
        assertEquals("师傅很准时", order.content);
        waitFor("the answer", () -> "已评价".equals(text(details, R.id.tv_submit_comment)));
        assertEquals("评价成功", toast());
    }

    @Test
    public void detailsComplainAndCancel() throws Exception {
        String id = placeOrder(uid);
        server.acceptOrder(id);
        startMain();
        OrderDetailsActivity details = open(shows(orders(), 1), 0);
        assertEquals("前往接驾", text(details, R.id.tv_status));
        // The complaint screen gets the order id and the driver's id as extras.
        click(details, R.id.tv_complaint);
        FeelBackActivity feedback = follow(FeelBackActivity.class);
        assertEquals(id, feedback.getIntent().getStringExtra("order_id"));
        assertEquals(101, feedback.getIntent().getIntExtra("did", 0)); // the driver
        type(feedback, R.id.et_feel_back, "司机迟到");
        click(feedback, R.id.tv_send);
        waitFor("the complaint", () -> !server.feedbacks.isEmpty());
        assertEquals(id, server.feedbacks.get(0).order_id);
        // The server stores did as a string.
        assertEquals("101", server.feedbacks.get(0).did);
        assertEquals(uid, server.feedbacks.get(0).uid);
        // tv_cash cancels the order, finishes the details page, and sets the server status to -1.
        click(details, R.id.tv_cash);
        waitFor("the cancel", details::isFinishing);
        assertEquals(-1, server.orders.get(id).status);
    }

    @Test
    public void historyRefreshesAndLoadsMore() throws Exception {
        for (int i = 0; i < 11; i++)
            server.orders.get(placeOrder(uid)).status = -1; // cancelled, so the next may be placed
        // The first key is taken as the oldest order, which is expected as the last row after page
        // 2.
        String oldest = server.orders.keySet().iterator().next();
        startMain();
        ListView list = shows(orders(), 10);
        View layout = ((MineOrderActivity) list.getContext()).findViewById(R.id.srl_layout);
        list.setSelection(9); // the list scrolled to its end
        idle();
        drag(layout, -300); // load more: page 2 after the first
        shows(list, 11);
        // Each order is cancelled, so each row shows 无效订单.
        assertEquals("无效订单", item(list, 0, R.id.txt_itemmod_whetherfinish));
        assertEquals(oldest, ((OrderData) list.getAdapter().getItem(10)).order_id);
        drag(layout, 300); // refresh: the first page again
        assertEquals(list.getAdapter().getCount(), list.getCount()); // while it reloads, the list knows its rows are gone
        shows(list, 10);
        list.setSelection(9);
        idle();
        drag(layout, -300); // page 2 again, not page 3
        shows(list, 11);
    }

    @Test
    public void couponsListRefreshesAndLoadsMore() throws Exception {
        List<BackendServer.Coupon> coupons = server.coupons.get(uid);
        // The second seeded coupon is marked used, status 2.
        coupons.get(1).status = 2;
        // Ten more coupons make 12 in all: a page of ten, then a page of two.
        for (int i = 0; i < 10; i++) {
            BackendServer.Coupon c = new BackendServer.Coupon();
            c.id = 100 + i;
            c.coupon_name = "满减券" + i;
            c.amount = 3;
            c.status = 1;
            coupons.add(c);
        }
        startMain();
        click(main, R.id.rl_user_icon);
        // The coupon entry sits in the popup window that the user icon opens.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_user_coupon).performClick();
        ListView list = shows(answered(MineCouponActivity.class), 10);
        MineCouponActivity screen = (MineCouponActivity) list.getContext();
        assertEquals("新用户专享券", item(list, 0, R.id.txt_itemcp_taxicoupons));
        // The amount is shown with a decimal, as 10.0.
        assertEquals("10.0", item(list, 0, R.id.txt_itemcp_price));
        assertEquals("未使用", item(list, 0, R.id.txt_itemcp_price2));
        assertEquals("已使用", item(list, 1, R.id.txt_itemcp_price2));
        View layout = screen.findViewById(R.id.srl_layout);
        list.setSelection(9); // the list scrolled to its end
        idle();
        drag(layout, -300); // load more: page 2 under page 1
        shows(list, 12);
        // Load more appends page 2 below page 1, so the seeded coupon stays first and the last
        // added is at index 11.
        assertEquals("新用户专享券", ((HttpResultCoupon) list.getAdapter().getItem(0)).coupon_name);
        assertEquals("满减券9", ((HttpResultCoupon) list.getAdapter().getItem(11)).coupon_name);
        drag(layout, 300); // refresh
        shows(list, 10);
        list.setSelection(9);
        idle();
        drag(layout, -300); // page 2 again, not page 3
        shows(list, 12);

        goOffline(); // offline, the refresh clears the rows
        drag(layout, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frames
        assertEquals(0, list.getChildCount()); // and the list shows none of them
    }
}
