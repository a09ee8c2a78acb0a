/*
 * Tests the message, notice and address screens against the in-process BackendServer, checking
 * both what the lists show and what the server stores. row() reads a row by building a fresh
 * adapter view. tap() calls performItemClick. longPress() sends real touch events so that the
 * list's long-click path runs. Paged lists answer 2 s after onLoad or onRefresh, so later()
 * advances the main looper by that much before it waits. saved() seeds addresses straight into the
 * server's list for a uid, without any app request.
 */
package com.talrivel.WQTaxi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and notices, addresses, and a list screen refused by the server. */
public class MessageAddressTest extends AppTest {

    @Test
    public void messagesNoticesAndOpeningANotice() {
        loggedIn("13800000011");
        // The screen opens on the notices, three of which are seeded on the server.
        MessageActivity a = start(MessageActivity.class);
        ListView lv = a.findViewById(R.id.lv_order);
        waitFor("the notices", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals("余额支付上线", row(lv, 0, R.id.tv_title));
        assertEquals("未读", row(lv, 0, R.id.tv_has_read));
        // tv_msg switches the list to messages and tv_notice switches it back; each switch reloads
        // the list from the server.
        click(a, R.id.tv_msg);
        waitFor("the messages", () -> "订单评价有礼".equals(row(lv, 0, R.id.tv_title)));
        click(a, R.id.tv_notice);
        waitFor("the notices again", () -> "余额支付上线".equals(row(lv, 0, R.id.tv_title)));

        tap(lv, 0);
        MessageDetailsActivity d = follow(MessageDetailsActivity.class);
        assertEquals("通知详情", text(d, R.id.tv_title));
        // The details are loaded with loadDataWithBaseURL, so the shadow's last call holds the
        // HTML that is shown.
        String shown = shadowOf((WebView) d.findViewById(R.id.wv_msg_details)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("现已支持账户余额支付"));
        // The read mark goes to the server and appears in the row only when the list reloads.
        waitFor("the notice marked read", () -> "已读".equals(row(lv, 0, R.id.tv_has_read)));
        // Index 5 of server.messages is the notice that was opened; read is stored as the string
        // "1".
        assertEquals("余额支付上线", server.messages.get(5).title);
        assertEquals("1", server.messages.get(5).read);
    }

    @Test
    public void loadMoreAfterAFailedFirstPageLoadsTheFirstPage() throws Exception {
        loggedIn("13800000015");
        for (int i = 0; i < 10; i++) { // 13 notices: two pages
            BackendServer.Message m = new BackendServer.Message();
            m.type = 1;
            m.title = "通知" + i;
            // The seconds field is the single digit i, so i must stay below 10.
            m.add_time = "2024-01-01 00:00:0" + i;
            server.messages.add(m);
        }
        // goOffline changes basePath, so the live value is saved and restored once the first
        // request has failed.
        String live = HttpRequest.basePath;
        goOffline();
        MessageActivity a = start(MessageActivity.class); // the first page fails: no network
        HttpRequest.basePath = live;
        ListView lv = a.findViewById(R.id.lv_order);
        // After a failed first page, load more must fetch page 1: ten rows, starting with the
        // seeded notice.
        a.onLoad(0);
        later(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        assertEquals("余额支付上线", row(lv, 0, R.id.tv_title));
    }

    @Test
    public void addAddressThroughSuggestions() {
        String uid = loggedIn("13800000012");
        MyAddressActivity my = start(MyAddressActivity.class);
        // Opens the address list to choose the home address.
        click(my, R.id.ll_home);
        AddressActivity list = follow(AddressActivity.class);
        click(list, R.id.imt_adds_add);
        AddAddressActivity add = follow(AddAddressActivity.class);
        type(add, R.id.edtTxt_addadd_search, "万绿园");
        // Idling lets the suggestion search answer before the list is read.
        idle();
        ListView suggestions = add.findViewById(R.id.liv_addadd_address);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("海口市", row(suggestions, 0, R.id.txt_itemadd_city));
        // Tapping the suggestion saves it on the server and finishes the add screen.
        tap(suggestions, 0);
        waitFor("the address saved", add::isFinishing);
        BackendServer.Address saved = server.addresses.get(uid).get(0);
        assertEquals("万绿园", saved.addr);
        assertEquals("海口市", saved.city);
        assertEquals(20.043934, saved.lat, 1e-6);
        assertEquals(110.327872, saved.lon, 1e-6);

        // A new AddressActivity is started after the add screen, not the earlier one resumed.
        AddressActivity again = follow(AddressActivity.class);
        ListView lv = again.findViewById(R.id.liv_adds_address);
        waitFor("the saved list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("万绿园", row(lv, 0, R.id.txt_itemads_small));

        // the new address, picked, reaches MyAddressActivity as home, with its coordinates
        for (Activity a : new Activity[] {add, again})
            assertTrue((a.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // Picking the row ends the list with a result; handBack delivers it to MyAddressActivity,
        // which caches the coordinates.
        tap(lv, 0);
        handBack(again, my);
        assertEquals("万绿园", text(my, R.id.tv_home_addr));
        // Home coordinates are cached as decimal strings.
        assertEquals("20.043934", CacheUtils.getHomeLat(app));
        assertEquals("110.327872", CacheUtils.getHomeLon(app));
    }

    @Test
    public void deleteOneAndPickAnotherAsHome() {
        String uid = loggedIn("13800000013");
        saved(uid, 1, "骑楼老街");
        saved(uid, 2, "海口钟楼");
        MyAddressActivity my = start(MyAddressActivity.class);
        click(my, R.id.ll_home);
        AddressActivity list = follow(AddressActivity.class);
        ListView lv = list.findViewById(R.id.liv_adds_address);
        waitFor("the saved list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The address seeded second is the first row.
        assertEquals("海口钟楼", row(lv, 0, R.id.txt_itemads_small));

        longPress(lv, 0);
        assertFalse(list.isFinishing()); // the long press is not also a tap
        // Confirms the delete dialog that the long press opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the address deleted", () -> lv.getAdapter().getCount() == 1);
        assertEquals(1, server.addresses.get(uid).size());
        assertEquals("骑楼老街", row(lv, 0, R.id.txt_itemads_small));

        // Tapping the remaining row finishes the list with a result.
        tap(lv, 0);
        assertTrue(list.isFinishing());
        // The result is delivered by hand, using the list's result code and intent as the request
        // from MyAddressActivity.
        shadowOf(my).receiveResult(new Intent(my, AddressActivity.class), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        waitFor("the server's answer", () -> "已设为家的地址".equals(toast()));
        // Type 1 marks the address as home on the server.
        assertEquals(1, server.addresses.get(uid).get(0).type);
        assertEquals("骑楼老街", text(my, R.id.tv_home_addr));
    }

    @Test
    public void addressListRefreshStartsAgainAtTheFirstPage() {
        String uid = loggedIn("13800000014");
        // Twelve addresses: a page of ten, then a page of two.
        for (int i = 1; i <= 12; i++)
            saved(uid, i, "地址" + i);
        AddressActivity list = start(AddressActivity.class);
        ListView lv = list.findViewById(R.id.liv_adds_address);
        waitFor("page 1", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        list.onLoad(0);
        later(() -> lv.getAdapter().getCount() == 12);
        list.onRefresh(0);
        // If refresh kept the page counter, the next load would ask for page 3 and the count would
        // stay at 10.
        later(() -> lv.getAdapter().getCount() == 10);
        list.onLoad(0); // page 2 again
        later(() -> lv.getAdapter().getCount() == 12);
    }

    @Test
    public void refusedAddressListShowsTheServersMessage() {
        CacheUtils.setUid(app, "999"); // a uid the server does not know
        MyAddressActivity my = start(MyAddressActivity.class);
        waitFor("the server's message", () -> "用户不存在".equals(toast()));
        // When the server refuses, no home address is shown.
        assertEquals("", text(my, R.id.tv_home_addr));
    }

    /**
     * Appends to the server's existing list for uid, bypassing the app.
     */
    private void saved(String uid, int id, String addr) {
        BackendServer.Address a = new BackendServer.Address();
        a.id = id;
        a.uid = uid;
        a.city = "海口市";
        a.addr = addr;
        server.addresses.get(uid).add(a);
    }

    /**
     * Builds a fresh view from the adapter rather than an on-screen child, so rows that are not
     * laid out can still be read.
     */
    private static String row(ListView lv, int position, int id) {
        View v = lv.getAdapter().getView(position, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** After the refresh layout's 2 s, until the list shows what the answer brings. */
    private void later(BooleanSupplier shown) {
        // Advances past the refresh layout's 2 s delay; waitFor then covers the network answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the answer", shown);
    }

    /** Holds a finger on the row past the long-press timeout, then lifts it. */
    private void longPress(ListView lv, int position) {
        // Only rows on screen have child views, so the position is offset by the first visible
        // one.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Tap timeout plus long-press timeout plus 100 ms, so the long-press check fires while the
        // finger is still down.
        long hold = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        // The up event keeps down time t, so it ends the same gesture.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void tap(ListView lv, int position) {
        // Calls the item click listener directly with a fresh row view; the id passed is the
        // position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }
}
