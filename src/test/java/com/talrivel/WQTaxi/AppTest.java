package com.talrivel.WQTaxi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.tools.ActivityUtils;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.DialogUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;
import com.talrivel.WQTaxi.track.model.CurrentLocation;
import com.talrivel.WQTaxi.track.model.CurrentTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in backend on a free port, the app pointed at it, and the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        // Port 0 lets the system pick a free port.
        server.start(0);
        // Both the API and the picture paths point at this server.
        HttpRequest.basePath = HttpRequest.picPath = server.url();
        app = RuntimeEnvironment.getApplication();
        // CacheUtils keeps its preferences in a private static, which is nulled here so none carry
        // over from an earlier test.
        Field prefs = CacheUtils.class.getDeclaredField("mSharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Statics outlive a test in the same JVM, so each one is reset here to keep tests from
        // seeing each other's state.
        MainActivity.Instance = null;
        MainActivity.OrderStatus = -1;
        NaviActivity.Instance = null;
        LoginActivity.Instance = null;
        ToPayActivity.Instance = null;
        DDHCApplication.uid = null;
        DialogUtils.mDialog = DialogUtils.loadingDialog = null;
        ActivityUtils.mDialog = null;
        ActivityUtils.activities.clear();
        CurrentTask.CurOrder = null;
        CurrentTask.StartPos = CurrentTask.EndPos = CurrentTask.DriverPos = null;
        CurrentTask.addr_start = CurrentTask.addr_end = "";
        CurrentLocation.latlng = null;
        CurrentLocation.latitude = CurrentLocation.longitude = 0;
        CurrentLocation.city = CurrentLocation.address = "";
        // The same device position in every test, so location-driven screens behave the same.
        LocationClient.setDevicePosition(20.050497, 110.357961);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : started) {
            try {
                // Every activity built by a test is torn down, including those a test left
                // running.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed, or the screen's own teardown failed: the next test starts anew either way
            }
        }
        server.stop();
    }

    /** Runs what is due on the main thread. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (network answers come from worker threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked after each idle, with 10 ms sleeps between checks, for up to 8
        // seconds.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Makes a user on the server and stores the login as LoginActivity does. */
    protected String loggedIn(String phone) {
        String uid = server.addUser(phone, "123456");
        CacheUtils.setUid(app, uid);
        CacheUtils.putString(app, "phone_num", phone);
        return uid;
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Runs the full lifecycle up to visible, as a screen the user sees.
        return created(cls, intent).start().postCreate(null).resume().visible().get();
    }

    /** The activity created but not yet started, as the system has it between onCreate and onStart. */
    protected <T extends Activity> ActivityController<T> created(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // Recorded so stopServer() tears it down.
        started.add(c);
        return c.create();
    }

    /** The activity that the app asked the system to start, started as the system would. */
    protected <T extends Activity> T follow(Class<T> cls) {
        return start(cls, followed(cls));
    }

    /** The intent with which the app asked the system to start the activity; fails on any other. */
    protected Intent followed(Class<? extends Activity> cls) {
        Intent next = nextStarted();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName()))
            fail("expected " + cls.getSimpleName() + " to start, got " + next);
        return next;
    }

    protected void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.edtTxt_lg_phonenum, phone);
        type(login, R.id.edtTxt_lg_userpws, password);
        click(login, R.id.btn_lg_login);
    }

    protected Intent nextStarted() {
        // This consumes the intent; peekNextStartedActivity() leaves it in the queue.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Hands the result of a finished activity to the one that started it for a result, as the system would. */
    protected void handBack(Activity finished, Activity caller) {
        if (!finished.isFinishing()) fail(finished.getClass().getSimpleName() + " did not finish");
        // The caller's pending request is looked up by the finished activity's starting intent, so
        // this works only if the caller started it for a result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * No idle here; the click() that follows runs whatever the typing posted.
     */
    protected void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Places a 4 km truck order (car type 1) for the user through the server's users/userSubmitOrder; returns its order_id. */
    protected String placeOrder(String uid) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "users/userSubmitOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // pro_type 0 with cartype_id 1 and 4 km. The coordinates go longitude first.
            out.write(("uid=" + uid + "&pro_type=0&cartype_id=1&distance=4&addr_start=" + URLEncoder.encode("海口火车站", "UTF-8")
                    + "&addr_end=" + URLEncoder.encode("万绿园", "UTF-8")
                    + "&lonlat_start=110.357961,20.050497&lonlat_end=110.3290,20.0320").getBytes("UTF-8"));
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            // Reads order_id from the "data" object of the JSON answer.
            return new Gson().fromJson(in, JsonObject.class).getAsJsonObject("data").get("order_id").getAsString();
        }
    }

    /** Points the app at a closed port on this machine, as when the network drops. */
    protected void goOffline() throws IOException {
        // The socket is closed when the try block ends, so nothing listens on that port and
        // connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpRequest.basePath = "http://localhost:" + closed.getLocalPort() + "/";
        }
    }

    protected boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
