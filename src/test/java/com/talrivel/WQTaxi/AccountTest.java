/*
 * Robolectric tests that drive the registration, login, password reset and logout screens against
 * the BackendServer that AppTest starts. They check toasts, the uid stored through CacheUtils, and
 * which activity opens next. Each test types into views and clicks. It then uses waitFor, because
 * server answers come back on worker threads and are applied only when the main looper idles.
 * Reads of the server object show what the screens actually sent.
 */
package com.talrivel.WQTaxi;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivel.WQTaxi.http.HttpRequestDownOrder;
import com.talrivel.WQTaxi.tools.CacheUtils;
import com.talrivel.WQTaxi.tools.DialogUtils;
import com.talrivel.WQTaxi.tools.HttpRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgotten password, log out, and the rules they rest on. */
public class AccountTest extends AppTest {

    @Test
    public void registerWithTheSmsCode() {
        // An already registered phone, used first for the refusal and later as the recommender.
        server.addUser("13800000009", "123456");
        String phone = "13800000001";
        click(start(LoginActivity.class), R.id.tv_regist);
        RegistActivity regist = follow(RegistActivity.class);

        type(regist, R.id.edtTxt_regist_phonenum, "13800000009");
        click(regist, R.id.txt_regist_getcode);
        waitFor("the registered phone's refusal", () -> "该手机号已注册".equals(toast()));
        // No SMS code may be sent once the phone is found to be registered.
        assertNull(server.lastSmsCode("13800000009"));

        type(regist, R.id.edtTxt_regist_phonenum, phone);
        click(regist, R.id.txt_regist_getcode);
        waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);

        // Appending a digit guarantees a wrong code without depending on its value.
        type(regist, R.id.edtTxt_regist_code, code + "1");
        type(regist, R.id.edtTxt_regist_pwd, "abc123");
        type(regist, R.id.edtTxt_regist_surepwd, "abc123");
        click(regist, R.id.btn_regist_sure);
        waitFor("the wrong code's refusal", () -> "验证码错误".equals(toast()));
        assertNull(server.userByPhone(phone));
        // The screen clears the code field after the refusal, which is why every field is typed
        // again below.
        assertEquals("", text(regist, R.id.edtTxt_regist_code));

        type(regist, R.id.edtTxt_regist_phonenum, phone);
        type(regist, R.id.edtTxt_regist_code, code);
        type(regist, R.id.edtTxt_regist_pwd, "abc123");
        type(regist, R.id.edtTxt_regist_surepwd, "abc123");
        type(regist, R.id.edtTxt_regist_recommend, "13800000009");
        click(regist, R.id.btn_regist_sure);
        waitFor("the registration", () -> regist.isFinishing());
        BackendServer.User user = server.userByPhone(phone);
        assertEquals("abc123", user.password);
        // The recommender typed into the form is stored on the new user.
        assertEquals("13800000009", user.recommend);
        assertEquals("注册成功，前往登陆", toast());
    }

    @Test
    public void failedCodeRequestToastsOnRegister() throws Exception {
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.edtTxt_regist_phonenum, "13800000007");
        // Calling performClick without click() runs no idle, so the first request is still queued
        // when goOffline redirects basePath.
        regist.findViewById(R.id.txt_regist_getcode).performClick(); // the phone check goes out,
        goOffline(); // then the network drops before the code request
        waitFor("the failure toast", () -> "获取验证码失败".equals(toast()));
        assertNull(server.lastSmsCode("13800000007"));
    }

    @Test
    public void logInStoresTheUidAndOpensTheMap() {
        String uid = server.addUser("13800000002", "123456");
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "13800000002", "654321");
        waitFor("the wrong password's refusal", () -> "密码错误".equals(toast()));
        // An empty string means no uid is stored.
        assertEquals("", CacheUtils.getUid(app));
        // A refused login must not open any screen.
        assertNull(nextStarted());

        logIn(login, "13800000002", "123456");
        waitFor("the login", () -> uid.equals(CacheUtils.getUid(app)));
        assertTrue(login.isFinishing());
        assertFalse(follow(MainActivity.class).isFinishing());
    }

    @Test
    public void sessionDisplacedByAnotherDeviceEndsAtLogin() {
        String uid = loggedIn("13800000003");
        // Giving the user a different device on the server makes the stored login stale for this
        // phone.
        server.users.get(uid).device_id = "another-phone";
        MainActivity main = start(MainActivity.class);
        waitFor("the server's refusal", () -> "您的账号已在其他设备登录，请重新登录".equals(toast()));
        assertEquals("", CacheUtils.getUid(app));
        assertTrue(main.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void loginTheServerNoLongerKnowsBringsTheLoggedInElsewhereDialog() {
        // A uid that the server has no user for.
        CacheUtils.setUid(app, "9999");
        start(MainActivity.class);
        // MainActivity asks for the location permissions first (an intent with no component), then the answer opens login
        waitFor("the login screen", () -> shadowOf(app).peekNextStartedActivity().getComponent() != null);
        follow(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View sure = dialog.findViewById(R.id.tv_sure);
        // The dialog's message is expected as the first child of the layout that holds the sure
        // button.
        assertEquals("您的账号已在其他设备登录，请重新登录",
                ((TextView) ((ViewGroup) sure.getParent()).getChildAt(0)).getText().toString());
        assertEquals("", CacheUtils.getUid(app));
        sure.performClick();
        // The sure button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String uid = server.addUser("13800000004", "123456");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.img_login_forget);
        ForgetPasswordActitivy forget = follow(ForgetPasswordActitivy.class);
        type(forget, R.id.et_phone_num, "13800000004");
        click(forget, R.id.ll_get_captchas);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000004") != null);
        type(forget, R.id.et_captchas, server.lastSmsCode("13800000004"));
        type(forget, R.id.et_new_psw, "newpass");
        type(forget, R.id.et_confirm_psw, "newpass");
        click(forget, R.id.btn_confirm);
        waitFor("the reset", () -> forget.isFinishing());
        assertEquals("密码重置成功", toast());

        // The login screen is still usable after the reset screen finishes, and only the new
        // password should work.
        logIn(login, "13800000004", "newpass");
        waitFor("the login", () -> uid.equals(CacheUtils.getUid(app)));
    }

    @Test
    public void sideMenuLogOutReturnsToLogin() {
        loggedIn("13800000005");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_user_icon);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("13800000005", ((TextView) menu.findViewById(R.id.tv_phone)).getText().toString());
        menu.findViewById(R.id.logout).performClick();
        // DialogUtils.mDialog holds the confirm dialog. idle() runs the logout that the click
        // schedules before the asserts.
        DialogUtils.mDialog.findViewById(R.id.btn_yes).performClick();
        idle();
        assertEquals("", CacheUtils.getUid(app));
        assertTrue(main.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void genParamsSendsTheRequestsOwnNonNullFields() {
        HttpRequestDownOrder order = new HttpRequestDownOrder();
        order.setUid("1001"); // private
        order.cartype = "小面包车"; // public
        // A null field must be left out of the parameters entirely, not sent empty.
        order.setTip(null);
        order.genParams();
        String params = order.getParamString();
        assertTrue(params, params.contains("uid=1001"));
        // The value is sent percent-encoded as UTF-8.
        assertTrue(params, params.contains("cartype=%E5%B0%8F%E9%9D%A2%E5%8C%85%E8%BD%A6"));
        // A primitive field that was never set is still sent with its default value.
        assertTrue(params, params.contains("distance=0.0"));
        assertFalse(params, params.contains("tip="));
        // Only request fields become parameters; the function name goes into the URL instead.
        assertFalse(params, params.contains("funcName"));
        assertEquals(HttpRequest.basePath + "users/userSubmitOrder", order.getFuncName());
    }

    @Test
    public void failedNetworkCallToastsOnLogin() throws Exception {
        // The app is offline before the login request, so the only answer is the network failure.
        goOffline();
        server.addUser("13800000006", "123456");
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "13800000006", "123456");
        waitFor("the failure toast", () -> "请链接网络".equals(toast()));
        // The loading dialog reference is cleared after a failed call, so no spinner is left on
        // screen.
        assertNull(DialogUtils.loadingDialog);
        assertEquals("", CacheUtils.getUid(app));
        assertFalse(login.isFinishing());
    }
}
