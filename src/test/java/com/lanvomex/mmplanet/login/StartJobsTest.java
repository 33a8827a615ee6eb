/*
 * Exercises the app's start-up path under Robolectric against the backend stub inherited from
 * AppHarness.BackendTest. It covers the splash screen's privacy-consent dialog, the version check
 * and update screen, the return of a saved login into IM, and the bottom tab bar of MainActivity.
 * Each test builds its activity fresh and drives it through view clicks and key events. It then
 * checks the stored consent preference, the application's private SDK-initialised flag, started
 * intents, toasts and the IM login user. Tests that must skip the dialog save the consent
 * preference before SplashActivity is built.
 */
package com.lanvomex.mmplanet.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.main.CartFragment;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.MessageFragment;
import com.lanvomex.mmplanet.main.SplashActivity;
import com.lanvomex.mmplanet.setting.NewVersionActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Start jobs: privacy consent, version check, saved login, bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppHarness.BackendTest {

    @Before
    public void setUp() {
        // Logging IM out before every test means getLoginUser can only report a user that the
        // test's own start-up logged in.
        V2TIMManager.getInstance().logout(null);
    }

    private static boolean consent() {
        // Reads the key that confirming the dialog sets to true; with nothing stored, as on a
        // first launch, the default false comes back.
        return AppProxyFactory.getInstance().getPrefManager().getValue("is_agree_privacy_agreement", false);
    }

    private static boolean sdkInited() throws Exception {
        // The flag is private to RuntimeApplication, so reflection is the only way the tests can
        // see whether SDK init ran; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        java.lang.reflect.Field f = RuntimeApplication.class.getDeclaredField("mSdkInited");
        f.setAccessible(true);
        return f.getBoolean(RuntimeApplication.getRuntimeApplication());
    }

    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment counts only if it is of the type, subclasses included, and visible, so a
            // tab fragment that stays added but is hidden gives false.
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** The first launch asks for consent; its links open WebActivity; confirming stores it, inits the SDKs, checks the version. */
    @Test
    public void firstLaunchConsent() throws Exception {
        // No consent is stored yet, so the splash screen opens the agreement dialog instead of
        // moving on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = AppHarness.dialog();
        // Nothing may be initialised before the user agrees.
        assertFalse(sdkInited());
        TextView content = agreement.findViewById(R.id.tv_content);
        // Gathers every clickable span over the whole text; exactly two links are expected, and
        // links[1], the second in span order, must open WebActivity with the privacy agreement
        // title.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is seen once.
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("《示例应用平台隐私协议》", web.getStringExtra(WebActivity.KEY_INTENT_TITLE));
        // tv_right is the confirm button; cancelConsent taps tv_left instead.
        agreement.findViewById(R.id.tv_right).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(consent());
        assertTrue(sdkInited());
        // With consent given, the version check runs, and the backend's version data must lead to
        // the update screen.
        AppHarness.next(splash, NewVersionActivity.class);
    }

    /** Cancelling the dialog finishes the app, stores nothing and starts no SDK. */
    @Test
    public void cancelConsent() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.dialog().findViewById(R.id.tv_left).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(consent());
        assertFalse(sdkInited());
    }

    /** An optional update downloads from the backend's URL and offers the install; putting it off re-enters IM for the saved login. */
    @Test
    public void optionalUpdate() throws Exception {
        // Seeds a stored login for this phone before start; the IM user "10001" asserted at the
        // end belongs to that session.
        AppHarness.savedSession(server, "13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NewVersionActivity update = AppHarness.next(splash, NewVersionActivity.class);
        assertEquals("发现新版本！ (V1.2.0)", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_cancel).getVisibility());
        // Storage write permission is granted before the tap, so the download does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.tv_update).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for; polling is needed
        // because the install intent is not started at once after the tap.
        AppHarness.runUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download is expected in the public Downloads directory, holding exactly the body the
        // backend stub serves.
        File apk = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/mm_planet.apk");
        assertEquals("placeholder apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // After the download the same button turns into the install action.
        assertEquals("安装", ((TextView) update.findViewById(R.id.tv_update)).getText().toString());
        // Choosing "later" after the download must still continue to MainActivity and the IM login
        // of the saved session.
        update.findViewById(R.id.tv_cancel).performClick();
        AppHarness.next(update, MainActivity.class);
        assertEquals("10001", V2TIMManager.getInstance().getLoginUser());
    }

    /** A forced update offers no "later" and keeps the back key. */
    @Test
    public void forcedUpdate() {
        // Every access to server.db() in these tests is synchronised on that object.
        synchronized (server.db()) {
            // A forceUpdate of "1" on the version record switches the update screen into its
            // forced mode.
            server.db().appVersion.addProperty("forceUpdate", "1");
        }
        // Consent is preset so the splash screen skips the dialog and goes straight to the version
        // check.
        AppProxyFactory.getInstance().getPrefManager().saveValue("is_agree_privacy_agreement", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NewVersionActivity update = AppHarness.next(splash, NewVersionActivity.class);
        assertEquals(View.GONE, update.findViewById(R.id.tv_cancel).getVisibility());
        // onKeyDown returning true means the back key was consumed, and the screen must stay open.
        assertTrue(update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(update.isFinishing());
    }

    /** When the version check fails (no backend), the app goes on to Main. */
    @Test
    public void versionCheckFails() {
        // With the backend stopped the version request cannot succeed, and start-up must still
        // reach MainActivity.
        server.stop();
        AppProxyFactory.getInstance().getPrefManager().saveValue("is_agree_privacy_agreement", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.next(splash, MainActivity.class);
    }

    /** Logged out, Messages and Cart open Login and keep Home; Mine switches; two backs exit. */
    @Test
    public void tabsLoggedOut() {
        // No session is seeded, so the app runs logged out.
        MainActivity main = AppHarness.startApp(server);
        assertTrue(main.findViewById(R.id.main_home_layout).isSelected());
        main.findViewById(R.id.main_message_layout).performClick();
        AppHarness.next(main, LoginActivity.class);
        main.findViewById(R.id.main_cart_layout).performClick();
        AppHarness.next(main, LoginActivity.class);
        // Neither Messages nor Cart took the selection, because both redirect to login.
        assertTrue(main.findViewById(R.id.main_home_layout).isSelected());
        main.findViewById(R.id.main_mine_layout).performClick();
        assertTrue(main.findViewById(R.id.main_mine_layout).isSelected());
        assertFalse(main.findViewById(R.id.main_home_layout).isSelected());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only shows the exit hint; waiting for that exact toast text proves the
        // screen is still open before the second press.
        AppHarness.runUntil(() -> "再点一次退出程序".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        // A second back after the hint finishes MainActivity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** A saved login re-enters IM at start; Cart, then Messages (storage granted) open. */
    @Test
    public void tabsLoggedIn() {
        AppHarness.savedSession(server, "13800000001");
        MainActivity main = AppHarness.startApp(server);
        assertEquals("10001", V2TIMManager.getInstance().getLoginUser());
        main.findViewById(R.id.main_cart_layout).performClick();
        // The cart fragment is shown asynchronously, so the check polls instead of asserting once.
        AppHarness.runUntil(() -> shown(main, CartFragment.class));
        // Messages is opened with both storage permissions already granted, so no permission
        // request stands in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.main_message_layout).performClick();
        // Both conditions are needed: the new tab must be visible and the previous tab's fragment
        // hidden.
        AppHarness.runUntil(() -> shown(main, MessageFragment.class) && !shown(main, CartFragment.class));
        assertTrue(main.findViewById(R.id.main_message_layout).isSelected());
    }
}
