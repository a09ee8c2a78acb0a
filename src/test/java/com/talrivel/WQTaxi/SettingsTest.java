/*
 * Tests the settings screens and the personal info screen against the backend's records. Some
 * tests reach a screen through MainActivity's popup side menu (fromSideMenu), others start
 * SetActivity directly. The checks cover the profile's phone, balance and unused-coupon count, a
 * password change that logs the user out and lets another user log in, feedback stored on the
 * server, and the update check in both directions of the server's version.
 */
package com.talrivel.WQTaxi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.talrivel.WQTaxi.base.DDHCApplication;
import com.talrivel.WQTaxi.tools.CacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (password, feedback, update check) and personal information. */
public class SettingsTest extends AppTest {

    @Test
    public void personalInfoFromTheSideMenu() {
        String uid = loggedIn("13800000031");
        // The user starts with two coupons; the profile counts only the one still unused.
        server.coupons.get(uid).get(0).status = 2; // one of the two used
        fromSideMenu(R.id.ll_user_info);
        PersonInfoActivity info = follow(PersonInfoActivity.class);
        waitFor("the profile", () -> text(info, R.id.txt_info_phonenum).length() > 0);
        assertEquals("13800000031", text(info, R.id.txt_info_phonenum));
        assertEquals("200.0元", text(info, R.id.txt_info_money));
        assertEquals("1张", text(info, R.id.txt_info_coupon));
    }

    @Test
    public void changePasswordFromTheSideMenu() {
        String uid = loggedIn("13800000032");
        fromSideMenu(R.id.ll_setting);
        SetActivity set = follow(SetActivity.class);
        click(set, R.id.lLay_set_carttype);
        ChangePswActivity psw = follow(ChangePswActivity.class);
        // "123456" is accepted as the current password, so the change goes through.
        type(psw, R.id.et_old_psw, "123456");
        type(psw, R.id.et_new_psw, "654321");
        type(psw, R.id.et_psw_confirm, "654321");
        click(psw, R.id.btn_sure);
        // The server's record changes before the screen finishes and LoginActivity starts, so both
        // are awaited in that order.
        waitFor("the new password", () -> "654321".equals(server.users.get(uid).password));
        waitFor("the login screen", psw::isFinishing);
        LoginActivity login = follow(LoginActivity.class);
        // The cached uid is cleared to the empty string on logout.
        assertEquals("", CacheUtils.getUid(app));
        assertEquals("修改密码成功,请重新登录!", toast());
        String other = server.addUser("13800000035", "123456"); // another user logs in: the app goes on as that user
        logIn(login, "13800000035", "123456");
        waitFor("the login", () -> other.equals(CacheUtils.getUid(app)));
        // The new login updates the uid in both the cache and the application.
        assertEquals(other, DDHCApplication.getUid());
    }

    @Test
    public void feedbackReachesTheServer() {
        String uid = loggedIn("13800000033");
        SetActivity set = start(SetActivity.class);
        click(set, R.id.ll_feed_back);
        FeelBackActivity feed = follow(FeelBackActivity.class);
        type(feed, R.id.et_feel_back, "司机很准时");
        click(feed, R.id.tv_send);
        waitFor("the feedback sent", feed::isFinishing);
        assertEquals("反馈成功", toast());
        // Exactly one feedback, from this user, with the typed text.
        assertEquals(1, server.feedbacks.size());
        assertEquals(uid, server.feedbacks.get(0).uid);
        assertEquals("司机很准时", server.feedbacks.get(0).content);
    }

    @Test
    public void updateCheck() {
        loggedIn("13800000034");
        SetActivity set = start(SetActivity.class);
        // The installed version shown before any check.
        assertEquals("1.0", text(set, R.id.tv_version));

        // A newer server version makes the check offer an update dialog; its positive button
        // starts an ACTION_VIEW intent for the APK on the server.
        server.version = "1.1";
        click(set, R.id.ll_version);
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新版本：1.1，是否立即更新？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "download/WQTaxi.apk", download.getDataString());

        // With equal versions, the manual check only shows a toast.
        server.version = "1.0";
        click(set, R.id.ll_version);
        waitFor("the manual check's answer", () -> "当前已是最新版本".equals(toast()));
    }

    /** Opens MainActivity's side menu and taps the item. */
    private void fromSideMenu(int item) {
        // Granted first so MainActivity does not start a permission request before the side menu
        // is used.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity main = start(MainActivity.class);
        click(main, R.id.rl_user_icon);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // Lets the tap's activity start go through, so the caller can follow it.
        idle();
    }
}
