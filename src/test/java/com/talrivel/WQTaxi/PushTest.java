/*
 * Tests how the app reacts to push messages by sending itself broadcasts shaped like JPush's: the
 * action plus EXTRA_EXTRA, a JSON object with "type" and "txt" strings. A status push carries
 * either a JSON object in type or a bare status in type with the order id in txt, and
 * MainActivity's message line is checked after each one. Before each status push the server moves
 * the order too, so the app's polling agrees with the push. A system-message push and an opened
 * notification are checked by the activity each one starts.
 */
package com.talrivel.WQTaxi;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages through the manifest's JPushReciever, as JPush sends them. */
public class PushTest extends AppTest {

    @Test
    public void statusPushInBothPayloadForms() {
        String uid = loggedIn("13800000041");
        String order = acceptedOrder(uid);
        MainActivity main = home();
        // Status 2 (accepted) is the starting point before the trip pushes.
        waitFor("the order's status", () -> "司机正来接您，请耐心等待".equals(text(main, R.id.tv_msg)));

        // type a JSON object with status and order id (the server moves too, so that the 5 s poll agrees)
        server.startTrip(order);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"status\":3,\"order_id\":\"" + order + "\"}", "");
        waitFor("the JSON push's status", () -> "行程开始,点击查看详情".equals(text(main, R.id.tv_msg)));
        // plain text: the status in type, the order id in txt
        server.endTrip(order, 3);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "4", order);
        waitFor("the plain push's status", () -> "行程结束，请支付".equals(text(main, R.id.tv_msg)));
        // MainActivity keeps the last status in a static field, here 4 after the plain push.
        assertEquals(4, MainActivity.OrderStatus);
    }

    @Test
    public void systemMessagePushAndOpenedNotification() {
        // Type "1" is a system message; "100" in txt is sent with it in both pushes.
        loggedIn("13800000042");
        home();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "1", "100");
        assertEquals(MessageActivity.class.getName(), started().getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1", "100");
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The opened notification starts MainActivity from a receiver, which is not an activity
        // context, so FLAG_ACTIVITY_NEW_TASK is required.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** MainActivity, with the location permissions granted as a user would. */
    private MainActivity home() {
        // With these permissions granted beforehand, MainActivity does not start its permission
        // request, which would otherwise be the next started activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return start(MainActivity.class);
    }

    /** An order of the user that the nearest driver has accepted (status 2). */
    private String acceptedOrder(String uid) {
        // The order goes straight into the server's map under the fixed id "10001", so a second
        // call in the same test would replace the first order; uid must be numeric for parseInt.
        BackendServer.Order o = new BackendServer.Order();
        o.order_id = "10001";
        o.order_sn = "2024050610001";
        o.uid = Integer.parseInt(uid);
        o.addr_start = "骑楼老街";
        o.addr_end = "海口钟楼";
        o.lonlat_start = "110.357961,20.050497";
        o.lonlat_end = "110.358664,20.053104";
        server.orders.put(o.order_id, o);
        server.acceptOrder(o.order_id);
        return o.order_id;
    }

    /**
     * Gson escapes the values, so a JSON object passed as type arrives as a string nested inside
     * the extra. setPackage limits the broadcast to the app's own receivers.
     */
    private void push(String action, String type, String txt) {
        JsonObject extra = new JsonObject();
        extra.addProperty("type", type);
        extra.addProperty("txt", txt);
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()));
    }

    private Intent started() {
        AtomicReference<Intent> next = new AtomicReference<>();
        // updateAndGet keeps the first non-null intent, so an intent taken from the queue on one
        // poll is not lost when a later poll finds the queue empty.
        waitFor("a started activity", () -> next.updateAndGet(i -> i != null ? i : nextStarted()) != null);
        return next.get();
    }
}
