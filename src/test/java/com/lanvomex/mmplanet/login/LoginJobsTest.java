/*
 * Robolectric tests for account screens, run against the test backend `server` from BackendTest.
 * Most tests reach `LoginActivity` as a guest through the Cart tab. They read SMS codes the server
 * generated with `lastSmsCode`, and then check the result in three places: the account manager's
 * token and phone, the IM manager's login user, and the server's `db()` tables. `db()` is read
 * only while holding its lock. Logout and an expired token are checked from a saved session
 * instead.
 */
package com.lanvomex.mmplanet.login;

import static com.lanvomex.mmplanet.AppHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.AuthorizedLoginInfo;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.setting.SettingActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: phone login, third-party sign-in and phone binding, agreements, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppHarness.BackendTest {
    /**
     * One phone number serves every test; the asserts show the server maps it to user "10001".
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        // Logs the IM manager out with no callback, so each test's login-user assert starts from
        // no user.
        V2TIMManager.getInstance().logout(null);
    }

    /**
     * An empty token is what the tests treat as logged out.
     */
    private static String token() {
        return AppProxyFactory.getInstance().getAccountManager().getToken();
    }


    /**
     * Resolves the id within the given window view and replaces the field's text.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Login as a logged-out user reaches it: the Cart tab. */
    private LoginActivity openLogin() {
        // Without a saved session the app runs as a guest, so tapping the Cart tab leads to login.
        MainActivity main = AppHarness.startApp(server);
        main.findViewById(R.id.main_cart_layout).performClick();
        return AppHarness.next(main, LoginActivity.class);
    }

    private String userOfToken() {
        // The lock on `db()` guards the server's tables while reading. `tokens` maps a token to
        // its user id, so a missing token yields null.
        synchronized (server.db()) {
            return server.db().tokens.get(token());
        }
    }

    /** Phone + SMS code; the agreement must be ticked; the token is kept and IM logged in. */
    @Test
    public void phoneLogin() {
        LoginActivity login = openLogin();
        View screen = login.getWindow().getDecorView();
        // `rl_login` switches the screen to the code-login panel.
        login.findViewById(R.id.rl_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code_login).getVisibility());
        type(screen, R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_code).performClick();
        toast("验证码发送成功");
        // Once a code is sent, the button is disabled and its text becomes a countdown, so the
        // poll waits for digits only.
        assertFalse(login.findViewById(R.id.tv_code).isEnabled());
        AppHarness.runUntil(() -> ((TextView) login.findViewById(R.id.tv_code)).getText().toString().matches("\\d+"));
        // Uses the code the server actually generated for this phone.
        type(screen, R.id.et_code, server.lastSmsCode(PHONE));
        login.findViewById(R.id.tv_login).performClick();
        // Logging in before ticking the agreement is refused with a toast. `tv_agree` then ticks
        // it, and the second tap goes through.
        toast("请先阅读《用户注册协议》和《隐私政策》,并同意协议内容");
        login.findViewById(R.id.tv_agree).performClick();
        login.findViewById(R.id.tv_login).performClick();
        // Login completes asynchronously; the activity finishing marks success.
        AppHarness.runUntil(login::isFinishing);
        assertEquals("10001", userOfToken());
        assertEquals(PHONE, AppProxyFactory.getInstance().getAccountManager().getPhone());
        assertEquals("10001", V2TIMManager.getInstance().getLoginUser());
    }

    /** Phone login checks: a bad phone, an empty code and a wrong code each keep the user out. */
    @Test
    public void phoneLoginChecks() {
        LoginActivity login = openLogin();
        View screen = login.getWindow().getDecorView();
        login.findViewById(R.id.rl_login).performClick();
        login.findViewById(R.id.tv_agree).performClick();
        // A seven-digit number is rejected before any code is requested.
        type(screen, R.id.et_phone, "1380000");
        login.findViewById(R.id.tv_code).performClick();
        toast("请输入正确的手机号码!");
        type(screen, R.id.et_phone, PHONE);
        // With a valid phone but an empty code, login is refused.
        login.findViewById(R.id.tv_login).performClick();
        toast("请输入验证码！");
        login.findViewById(R.id.tv_code).performClick();
        toast("验证码发送成功");
        String sent = server.lastSmsCode(PHONE);
        // Picks a code that differs from the sent one, so the server must reject it.
        type(screen, R.id.et_code, sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        toast("验证码错误");
        assertFalse(login.isFinishing());
        // The refused attempts leave no token stored.
        assertEquals("", token());
    }

    /** The agreement links open WebActivity on their pages. */
    @Test
    public void agreementPages() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_secret_agree).performClick();
        // The privacy-policy link opens `WebActivity` with the matching title and page.
        WebActivity web = AppHarness.next(login, WebActivity.class);
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://papp.app.example/#/pages/app/privacyPolicy",
                shadowOf((WebView) web.findViewById(R.id.core_web_view)).getLastLoadedUrl());
    }

    /** Sign-in buttons show only for installed platforms; a tap needs the agreement; the stand-in then answers "not available". */
    @Test
    public void thirdPartySignIn() {
        LoginActivity login = openLogin();
        // With no platform app installed, every sign-in button starts hidden.
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_weixin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_qq).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_weibo).getVisibility());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = SHARE_MEDIA.WEIXIN.getAppPackage();
        // Installs the platform's package in the shadow package manager. Visibility is decided
        // when login opens, so the screen is closed and reopened.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login.finish();
        login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_login_weixin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_qq).getVisibility());
        login.findViewById(R.id.iv_login_weixin).performClick();
        // A sign-in tap without the agreement ticked is refused.
        toast("请阅读并同意《用户注册协议》与《隐私政策》");
        login.findViewById(R.id.tv_agree).performClick();
        login.findViewById(R.id.iv_login_weixin).performClick();
        // After the agreement, the tap reaches the platform, which reports failure and leaves no
        // token.
        toast("失败：第三方平台不可用");
        assertEquals("", token());
    }

    /** Code 201699 for an unbound sign-in opens BindPhoneActivity; binding logs in, links the account, closes Login. */
    @Test
    public void bindPhone() {
        LoginActivity login = openLogin();
        AuthorizedLoginInfo info = new AuthorizedLoginInfo();
        info.setAuthorizeType("WX");
        info.setUid("wx-union-1");
        info.setName("微信用户");
        // Calls `authorizedLogin` directly with a made-up identity, skipping the platform, so the
        // server sees an unbound uid.
        login.authorizedLogin(info);
        BindPhoneActivity bind = AppHarness.next(login, BindPhoneActivity.class);
        View screen = bind.getWindow().getDecorView();
        // Tapping bind with an empty phone fails the phone check.
        bind.findViewById(R.id.tv_login).performClick();
        toast("请输入正确的手机号码!");
        type(screen, R.id.et_phone, PHONE);
        bind.findViewById(R.id.btn_code).performClick();
        toast("验证码发送成功");
        type(screen, R.id.et_code, server.lastSmsCode(PHONE));
        bind.findViewById(R.id.tv_login).performClick();
        AppHarness.runUntil(bind::isFinishing);
        // On success the bind screen finishes with result code 13.
        assertEquals(13, shadowOf(bind).getResultCode());
        assertEquals("10001", userOfToken());
        assertEquals("10001", V2TIMManager.getInstance().getLoginUser());
        synchronized (server.db()) {
            // The server records the platform type and uid as "WX:wx-union-1" in the user's
            // `thirdUids`.
            assertTrue(server.db().users.get("10001").get("thirdUids").toString().contains("WX:wx-union-1"));
        }
        // The result is handed to login by hand, and result code 13 makes it finish too.
        shadowOf(login).receiveResult(bind.getIntent(), 13, new Intent());
        assertTrue(login.isFinishing());
    }

    /** Mine → settings → log out ends IM, clears the token and opens Login. */
    @Test
    public void logout() {
        AppHarness.savedSession(server, PHONE);
        MainActivity main = AppHarness.startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        // The Mine page loads asynchronously, so the test waits until its settings entry exists.
        AppHarness.runUntil(() -> main.findViewById(R.id.tv_setting) != null);
        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = AppHarness.next(main, SettingActivity.class);
        // Logging out opens login and finishes settings; the token and IM user are both cleared.
        setting.findViewById(R.id.tv_login_out).performClick();
        AppHarness.next(setting, LoginActivity.class);
        assertTrue(setting.isFinishing());
        assertEquals("", token());
        assertNull(V2TIMManager.getInstance().getLoginUser());
    }

    /** A logout code from the backend (201000: the token is no longer valid) returns to Login. */
    @Test
    public void expiredToken() {
        AppHarness.savedSession(server, PHONE);
        MainActivity main = AppHarness.startApp(server);
        synchronized (server.db()) {
            // Clearing the server's tokens invalidates the saved session, so the next request is
            // answered with a logout code.
            server.db().tokens.clear();
        }
        // Opening Mine makes a request, which now sends the app to login and clears the local
        // session.
        main.findViewById(R.id.main_mine_layout).performClick();
        AppHarness.next(main, LoginActivity.class);
        assertEquals("", token());
        assertNull(V2TIMManager.getInstance().getLoginUser());
    }
}
