/*
 * Tests rules that the screens rely on, one group per test: the truck fare shown as the map's end
 * point moves, and the driving time slot for each hour; how "lon,lat" strings parse and when a
 * point counts as zero; NaviActivity's texts per business while an order waits and after a
 * no-driver push; small helpers (a coupon list label, bean serialization, degrees and minutes, a
 * wheel's item count shrinking, network availability); a countdown dialog replaced by another;
 * sound after a failed sound; and the hand-off to an installed Gaode app. Each test sets up its
 * own user, statics or views.
 */
package com.talrivel.WQTaxi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.talrivel.WQTaxi.adapter.MineCouponAdapter;
import com.talrivel.WQTaxi.bean.DirverInfoBean;
import com.talrivel.WQTaxi.bean.GetOrderBean;
import com.talrivel.WQTaxi.bean.GetPushMsgBean;
import com.talrivel.WQTaxi.bean.GetTaskBean;
import com.talrivel.WQTaxi.bean.MapInfoBean;
import com.talrivel.WQTaxi.bean.OrderData;
import com.talrivel.WQTaxi.tools.DialogUtils;
import com.talrivel.WQTaxi.tools.MediaUtils;
import com.talrivel.WQTaxi.tools.StringUtils;
import com.talrivel.WQTaxi.tools.Utils;
import com.talrivel.WQTaxi.track.model.CurrentTask;
import com.talrivel.WQTaxi.track.utils.CommonUtil;
import com.talrivel.WQTaxi.track.utils.NetUtil;
import com.talrivel.WQTaxi.wheel.ArrayWheelAdapter;
import com.talrivel.WQTaxi.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: the fare's ranges and driving hours, coordinate parsing, status texts per business. */
public class RulesTest extends AppTest {

    /** 小面包车 (seed config): 30 yuan within 5 km, 3 a km more up to 100 km, 2.5 a km more beyond. */
    @Test
    public void truckFareHasThreeRangesAndDrivingFaresHaveTimeSlots() {
        LocationClient.setDevicePosition(20.05, 109.75); // 43 km west of 海口新海港, so that ends can be 100 km away
        loggedIn("13800007777");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = start(MainActivity.class);
        // Both the located start address and the fee config must be in before a fare can be shown.
        waitFor("the start address and the config", () -> text(main, R.id.tv_start).length() > 0
                && !MainActivity.FeeTypes.get("TRUCK").isEmpty());
        click(main, R.id.ll_use_truck);
        click(main, R.id.iv_cartype);
        // The first car type in the dialog is the 小面包车 whose fare ranges are described above.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // After this tap, moving the map sets the end point, and the shown distance and fare
        // follow it.
        click(main, R.id.tv_end_btn);
        double[][] ends = {{20.05, 109.77}, {20.05, 110.2}, {19.94, 110.88}};
        // Fares are shown in whole yuan: 30 + 3 x 42.1 = 156.3 appears as 156, and 30 + 2.5 x
        // 113.8 = 314.5 as 315.
        String[] shown = {"约2.1km, 预估￥30", "约47.1km, 预估￥156", "约118.8km, 预估￥315"}; // 30; 30+3x42.1; 30+2.5x113.8
        for (int i = 0; i < ends.length; i++) {
            main.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(ends[i][0], ends[i][1])));
            // Lets the map move and the fare update run before the text is read.
            idle();
            assertEquals(shown[i], text(main, R.id.tv_start_point_s2) + text(main, R.id.tv_start_point_s3));
        }

        // Hours on each side of the slot edges: 6 is still early morning, 7 and 21 are daytime, 22
        // and 23 are night.
        int[] hours = {0, 6, 7, 21, 22, 23};
        String[] slots = {"凌晨代驾(0-6点)", "凌晨代驾(0-6点)", "白天代驾(7-21点)", "白天代驾(7-21点)", "夜间代驾(22-23点)", "夜间代驾(22-23点)"};
        for (int i = 0; i < hours.length; i++)
            assertEquals(slots[i], MainActivity.getTimeType(hours[i]).type_name);
    }

    @Test
    public void coordinatesParseAsLonLatAndMissingOnesAreZero() {
        // The first number is the longitude and the second the latitude.
        LatLng p = CommonUtil.LngLat("110.357961,20.050497");
        assertEquals(20.050497, p.latitude, 0);
        assertEquals(110.357961, p.longitude, 0);
        // Empty, null and non-numeric strings all parse to the zero point.
        assertTrue(CommonUtil.isZeroPoint(CommonUtil.LngLat("")));
        assertTrue(CommonUtil.isZeroPoint(CommonUtil.LngLat(null)));
        assertTrue(CommonUtil.isZeroPoint(CommonUtil.LngLat("abc")));
        assertTrue(CommonUtil.isZeroPoint(null));
        assertTrue(CommonUtil.isZeroPoint(CommonUtil.ZeroPoint));
        // A point whose latitude alone is non-zero does not count as zero.
        assertFalse(CommonUtil.isZeroPoint(new LatLng(20.05, 0)));
    }

    /** NaviActivity, opened on a waiting order of each business, then the push that no driver took it (status -3). */
    @Test
    public void orderScreenNamesTheBusinessWhileWaitingAndWhenNoDriverCame() {
        loggedIn("13800008888");
        // initConfig is called directly, since this test never starts MainActivity.
        MainActivity.initConfig();
        // Indexed by pro_type 0, 1 and 2.
        String[] names = {"货车", "快递员", "司机"};
        for (int b = 0; b < 3; b++) {
            OrderData o = new OrderData();
            // Each pass uses its own order id ("900", "901", "902"), so each push matches only the
            // order opened in that pass.
            o.order_id = "90" + b;
            o.pro_type = b;
            o.lonlat_start = "110.357961,20.050497";
            o.lonlat_end = "110.327872,20.043934";
            // NaviActivity is given the order both as CurrentTask.CurOrder and through its intent
            // extras.
            CurrentTask.CurOrder = o;
            NaviActivity navi = start(NaviActivity.class, new Intent(app, NaviActivity.class).putExtra("status", 0)
                    .putExtra("pro_type", b).putExtra("order_id", o.order_id)
                    .putExtra("lonlat_start", o.lonlat_start).putExtra("lonlat_end", o.lonlat_end));
            assertEquals("等待接单", text(navi, R.id.tv_home_title));
            assertEquals("正在为您寻找" + names[b], text(navi, R.id.tv_wait_title));
            assertEquals("取消订单", text(navi, R.id.tv_op_cancle));
            // The status object is nested as an escaped string inside type, the JSON form of a
            // status push.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
                    "{\"type\":\"{\\\"status\\\":-3,\\\"order_id\\\":\\\"" + o.order_id + "\\\"}\",\"txt\":\"\"}"));
            waitFor("the push", () -> text(navi, R.id.tv_op_cancle).equals("重新下单"));
            assertEquals("附近没有空闲" + names[b] + "，稍后可重新下单", text(navi, R.id.tv_wait_title));
            // After the no-driver push the title stays the same; only the hint and the button
            // change.
            assertEquals("等待接单", text(navi, R.id.tv_home_title));
        }
    }

    /** The plain helpers: an expired order's label, beans passed between screens, degrees-minutes, a wheel given fewer items, no mobile radio. */
    @Test
    public void helpersKeepWhatTheyAreGiven() throws IOException {
        OrderData expired = new OrderData();
        expired.status = -3;
        // An order with status -3 is labelled as expired in this list item.
        TextView label = new MineCouponAdapter(app, Collections.singletonList(expired)).getView(0, null, null)
                .findViewById(R.id.txt_itemmod_whetherfinish);
        assertEquals("已过期", label.getText().toString());

        GetOrderBean order = new GetOrderBean();
        // order.new DataBean() is an inner-class instance that holds a reference to order, so
        // order and its data are written together.
        order.data = Collections.singletonList(order.new DataBean());
        GetPushMsgBean push = new GetPushMsgBean();
        push.data = Collections.singletonList(push.new DataBean());
        GetTaskBean task = new GetTaskBean();
        task.data = expired;
        MapInfoBean map = new MapInfoBean();
        map.data = map.new DataBean();
        map.data.cars = Collections.singletonList(new DirverInfoBean());
        map.data.orders = Collections.singletonList(expired);
        for (Object bean : Arrays.asList(order, push, task, map))
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);

        EditText du = new EditText(app), fen = new EditText(app);
        du.setText("20");
        fen.setText("5");
        // The minutes are divided by 100 and added to the degrees: 5 gives 20.05 and 50 gives
        // 20.5.
        assertEquals(20.05, StringUtils.getDuFen(du, fen), 0);
        fen.setText("50");
        assertEquals(20.5, StringUtils.getDuFen(du, fen), 0);

        WheelView days = new WheelView(app);
        days.setViewAdapter(new ArrayWheelAdapter<>(app, new String[]{"29日", "30日", "31日"}));
        // Index 2 is the last of three items.
        days.setCurrentItem(2);
        days.setViewAdapter(new ArrayWheelAdapter<>(app, new String[]{"28日", "29日"}));
        // With only two items, the current item is clamped to the last index, 1.
        assertEquals(1, days.getCurrentItem());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No mobile network info at all, as on a device without a mobile radio; the check must
        // still return an answer.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetUtil.isNetworkAvailable(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetUtil.isNetworkAvailable(app));
    }

    /** A countdown dialog ("地图加载失败") replaced by another: the new one stays closable, the old countdown clicks nothing. */
    @Test
    public void replacedDialogLeavesTheNewOneAlone() {
        Activity a = start(Activity.class);
        int[] reloads = {0};
        // The {delay:3} placeholder makes a 3-second countdown whose end would run the reload
        // listener.
        DialogUtils.showDialog(a, "地图加载失败，{delay:3}秒后重新加载", "取消", "立即重载", null, v -> reloads[0]++);
        DialogUtils.showDialog(a, "您确定退出程序吗？", "取消", "退出", null, null);
        Dialog exit = DialogUtils.mDialog;
        // Five seconds is past the replaced dialog's countdown, so its reload would have run by
        // now if it had stayed live.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, reloads[0]);
        // DialogUtils.mDialog still holds the exit dialog, so closeDialog acts on it.
        assertSame(exit, DialogUtils.mDialog);
        DialogUtils.closeDialog();
        assertFalse(exit.isShowing());
    }

    /** A sound that fails to play (a missing asset) leaves the next push's sound playable. */
    @Test
    public void soundPlaysAfterAFailedOne() {
        // Every source reports a 1000 ms duration and no preparation delay, so playback can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaUtils.playMusic(app, "no_such_sound");
        MediaUtils.playMusic(app, "ding");
        assertTrue(MediaUtils.mediaPlayer.isPlaying());
    }

    /** Navigation hand-off to an installed Gaode map app opens it instead of asking to install it. */
    @Test
    public void gaodeNavigationOpensTheInstalledApp() {
        // Only the package name is needed for the package manager to report the app as installed.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(gaode);
        Activity a = start(Activity.class);
        // setNavigator shows a dialog for choosing a map app; the Gaode row is tapped next.
        Utils.setNavigator(a, "海口火车站", new LatLng(20.050497, 110.357961), "万绿园", new LatLng(20.0320, 110.3290));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode).performClick();
        assertEquals("com.autonavi.minimap", nextStarted().getPackage());
    }
}
