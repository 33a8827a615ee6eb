/*
 * Robolectric tests that drive the Mine tab and the Settings screens against the harness backend
 * `server`, checking both what the screens show and what ends up in `server.db()`. Each test
 * starts from `mine()`, which saves a login for a phone number, launches the app and opens Mine.
 * Most tests then go on through `settings()` into a sub-screen. Small static helpers read view
 * text, tap pay-pad keys, spin number pickers and wait for toasts, and `runUntil` holds each
 * assertion until the asynchronous responses have arrived. Stored results are read back with
 * `user()`, which copies a user record under the db lock.
 */
package com.lanvomex.mmplanet.setting;

import static com.lanvomex.mmplanet.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.AppHarness;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.core.AppCrashHandler;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.MineFragment;
import com.lanvomex.mmplanet.utils.MCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends AppHarness.BackendTest {

    /** Main ▸ Mine for the phone's user, once its header is filled. */
    private MainActivity mine(String phone) {
        // A null phone skips saving a session, so a caller that has already stored or edited its
        // own session keeps it as is.
        if (phone != null) savedSession(server, phone);
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        // Waits until Mine is inflated and the name has loaded, so every caller starts with a
        // filled header rather than a half-loaded fragment.
        runUntil(() -> main.findViewById(R.id.tv_my_wallet) != null && text(main, R.id.tv_name).length() > 0);
        return main;
    }

    /** The text of a view on the Mine tab (the home tab has views of the same ids). */
    public static String text(MainActivity main, int id) {
        // The whole activity tree is only a fallback; when a MineFragment is attached, the loop
        // narrows the search to its view, so an id shared with the home tab resolves to Mine's
        // copy. If several MineFragments exist, the last one in the list wins.
        View mine = main.findViewById(R.id.tv_my_wallet).getRootView();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
        // Throws if the id is absent or is not a TextView, which fails the test at the read rather
        // than later.
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject user(String id) {
        // Takes the same monitor the tests hold when they edit the db, and deep-copies the record
        // so assertions run on a snapshot that later writes cannot change.
        synchronized (server.db()) {
            return server.db().users.get(id).deepCopy();
        }
    }

    /** Taps the keys of the pay password pad. */
    public static void type(View pad, String digits) {
        // Taps one key per character, in order, finding each key by its label, so only digits the
        // pad shows can be typed; six digits make one full entry in these tests.
        for (char c : digits.toCharArray()) {
            find(pad, String.valueOf(c)).performClick();
        }
    }

    public static void waitToast(String text) {
        // Only the most recent toast is checked, so an earlier toast with the same text counts
        // only while nothing newer has appeared.
        runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mineShowsProfileBadgesAndBalance() {
        savedSession(server, "13800000002");
        // a login saved without a user type: Mine first fetches the user detail, then the balance
        LoginResponse saved = MCache.getUser();
        // The edited login is written back under the same key the cache reads, so Mine sees a
        // blank type; after the detail fetch the cached type must be SMALL_B.
        saved.setUserType("");
        AppProxyFactory.getInstance().getPrefManager().setObject("login_response_data", saved);
        // Null keeps the edited session instead of saving a fresh one over it.
        MainActivity main = mine(null);
        // The balance is fetched after the user detail, so the test waits for it specifically
        // rather than relying on the header having loaded.
        runUntil(() -> "1280.50".equals(text(main, R.id.tv_money)));
        assertEquals("SMALL_B", MCache.getUser().getUserType());
        assertEquals("优选店主", text(main, R.id.tv_name));
        assertEquals("小明优选店主", text(main, R.id.tv_introduction));
        runUntil(() -> "1".equals(text(main, R.id.tv_receive_msg)));
        // With a receive badge of 1 and nothing waiting for payment, the wait-pay badge stays
        // hidden instead of showing zero.
        assertEquals(View.GONE, main.findViewById(R.id.tv_wait_pay_msg).getVisibility());
    }

    @Test
    public void buyerHasNoWallet() {
        MainActivity main = mine("13800000001");
        main.findViewById(R.id.tv_my_wallet).performClick();
        // A buyer account gets a toast instead of the wallet screen.
        waitToast("请先注册成为商家");
        SettingActivity settings = settings(main);
        // The same buyer account also has the pay-password row hidden in Settings.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_change_pay_pwd).getVisibility());
    }

    @Test
    public void loggedOutMineLeadsToLogin() {
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        // `mine()` can't be used here because a logged-out header never gets a name; the test
        // waits for the login panel instead.
        runUntil(() -> main.findViewById(R.id.cl_login) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_login).getVisibility());
        main.findViewById(R.id.tv_setting).performClick();
        next(main, LoginActivity.class);
    }

    /** Selects a value on a picker column as a scroll would. */
    public static void pick(NumberPicker picker, int value) {
        // The old value is read before `setValue` so the listener is told the real previous value.
        int old = picker.getValue();
        picker.setValue(value);
        // `setValue` does not call the change listener, so the private listener field is read by
        // reflection and invoked by hand; a picker without a listener makes this throw.
        NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(picker, "mOnValueChangeListener");
        l.onValueChange(picker, old, value);
    }

    public static List<NumberPicker> pickers(View root, List<NumberPicker> out) {
        // Depth-first, children in index order, so the list follows layout order; the birthday
        // step relies on index 0, 1 and 2 being its three columns.
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                pickers(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void editPersonalInformationAndSignature() throws Exception {
        MainActivity main = mine("13800000002");
        main.findViewById(R.id.iv_edit).performClick();
        PersonalInformationActivity info = next(main, PersonalInformationActivity.class);
        EditText name = info.findViewById(R.id.et_name);
        // Waits for the profile to load before editing, otherwise the loaded name could overwrite
        // the typed one.
        runUntil(() -> name.getText().length() > 0);
        name.setText("新店主");
        info.findViewById(R.id.ll_sex).performClick();
        Dialog d = dialog();
        // Sets the sex column to index 0, which the assertion below expects to read 男.
        pick(pickers(d.getWindow().getDecorView(), new ArrayList<>()).get(0), 0);
        find(d.getWindow().getDecorView(), "确定").performClick();
        info.findViewById(R.id.ll_birthday).performClick();
        d = dialog();
        List<NumberPicker> p = pickers(d.getWindow().getDecorView(), new ArrayList<>());
        // Year, month and day: 1995, 6 and 1 must come out zero-padded as 1995-06-01.
        pick(p.get(0), 1995);
        pick(p.get(1), 6);
        pick(p.get(2), 1);
        find(d.getWindow().getDecorView(), "确定").performClick();
        info.findViewById(R.id.ll_area).performClick();
        d = dialog();
        // Confirmed without scrolling, so the area dialog's default selection is kept; it is
        // expected below as text and, after saving, as area code 110101.
        find(d.getWindow().getDecorView(), "确定").performClick();
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("1995-06-01", text(info, R.id.tv_birthday));
        assertEquals("北京市 市辖区 东城区", text(info, R.id.tv_area));

        info.findViewById(R.id.ll_personal_profile).performClick();
        // Robolectric does not run the started screen, so the test builds it from the captured
        // intent and later hands its result back by hand.
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        PersonalSignatureActivity sign = Robolectric.buildActivity(PersonalSignatureActivity.class, started).setup().get();
        assertEquals("小明优选店主", ((EditText) sign.findViewById(R.id.et_content)).getText().toString());
        ((EditText) sign.findViewById(R.id.et_content)).setText("新签名内容");
        sign.findViewById(R.id.tv_save).performClick();
        assertTrue(sign.isFinishing());
        shadowOf(info).receiveResult(started, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        // The five-character signature is shown shortened with a trailing ellipsis, while the full
        // text is what reaches the server below.
        assertEquals("新签名......", text(info, R.id.tv_personal_profile));

        // Saving sends all edits in one request and finishes the screen; the stored record and the
        // cached nickname both have to reflect it.
        info.findViewById(R.id.tv_right).performClick();
        runUntil(info::isFinishing);
        JsonObject u = user("10002");
        assertEquals("新店主", u.get("nickname").getAsString());
        assertEquals("男", u.get("sex").getAsString());
        assertEquals("1995-06-01", u.get("birthday").getAsString());
        assertEquals("110101", u.get("areaCode").getAsString());
        assertEquals("新签名内容", u.get("introduction").getAsString());
        assertEquals("新店主", MCache.getUser().getNickname());
    }

    @Test
    public void avatarUploadsToOssOnlyWithSettings() throws Exception {
        MainActivity main = mine("13800000002");
        main.findViewById(R.id.iv_edit).performClick();
        PersonalInformationActivity info = next(main, PersonalInformationActivity.class);
        runUntil(() -> text(info, R.id.et_name).length() > 0);
        // Granted up front so the photo flow is not stopped by runtime permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The source bytes 1,2,3 differ from the cropped bytes 4,5,6, so the final download proves
        // that the cropped file, not the picked one, was uploaded.
        File photo = new File(info.getFilesDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // first without OSS settings (OssUtils reports an error, the avatar stays), then pointed at the stand-in
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                // After round 0, the image URL is still empty: a failed upload leaves the avatar
                // unchanged.
                assertEquals("", ReflectionHelpers.getField(info, "imageUrl"));
                synchronized (server.db()) {
                    // Points the OSS endpoint at the server's base URL and stores the db's OSS
                    // config, read under the db lock.
                    AppProxyFactory.getInstance().getPrefManager().saveValue("oss_endpoint", server.baseUrl());
                    AppProxyFactory.getInstance().getPrefManager().setObject("oss_config", server.db().ossConfig);
                }
            }
            info.findViewById(R.id.tv_change_head).performClick();
            AlertDialog list = (AlertDialog) dialog();
            // List position 1 is the choice that opens the photo picker, as the next assertion
            // checks.
            list.getListView().performItemClick(null, 1, 1);
            Intent pickIntent = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(BGAPhotoPickerActivity.class.getName(), pickIntent.getComponent().getClassName());
            // The picker result is faked with the extra key the activity reads for the chosen
            // paths.
            Intent picked = new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath())));
            shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK, picked);
            Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // The crop intent names its output file; the test writes there to play the part of the
            // crop app.
            Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // what the cropper writes
            try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
                out.write(new byte[]{4, 5, 6});
            }
            shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
            // Waits for the latest dialog, the upload progress, to close so the next round or the
            // save starts from a settled screen.
            runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        info.findViewById(R.id.tv_right).performClick();
        runUntil(info::isFinishing);
        String url = user("10002").get("headerImage").getAsString();
        // The saved URL must sit under the server's upload path; fetching it then checks the
        // uploaded bytes.
        assertTrue(url, url.startsWith(server.baseUrl() + "/mmplanet/app/") && url.endsWith(".jpg"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertArrayEquals(new byte[]{4, 5, 6}, in.readAllBytes());
        }
    }

    /** Mine ▸ Settings. */
    private SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.tv_setting).performClick();
        return next(main, SettingActivity.class);
    }

    @Test
    public void setPayPasswordFirstTime() {
        synchronized (server.db()) {
            // Without a stored pay password, Settings goes straight to setting one instead of the
            // modify menu.
            server.db().users.get("10002").remove("payPwd");
        }
        MainActivity main = mine("13800000002");
        runUntil(() -> "1280.50".equals(text(main, R.id.tv_money)));
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.ll_change_pay_pwd).performClick();
        SetPayPassWordActivity set = next(settings, SetPayPassWordActivity.class);
        View pad = set.findViewById(R.id.pwd_view);
        // First entry 111111, confirmation 222222 mismatches; typing 111111 once more succeeds, so
        // the mismatch only repeats the confirmation step.
        type(pad, "111111");
        type(pad, "222222");
        waitToast("两次密码不一致,请再次输入新支付密码");
        type(pad, "111111");
        waitToast("添加支付密码成功");
        assertTrue(set.isFinishing());
        assertEquals("111111", user("10002").get("payPwd").getAsString());
    }

    @Test
    public void changePayPasswordWithOldOne() {
        MainActivity main = mine("13800000002");
        runUntil(() -> "1280.50".equals(text(main, R.id.tv_money)));
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.ll_change_pay_pwd).performClick();
        ModifyPaymentPasswordActivity modify = next(settings, ModifyPaymentPasswordActivity.class);
        modify.findViewById(R.id.ll_change_pwd).performClick();
        SetPayPassWordActivity set = next(modify, SetPayPassWordActivity.class);
        View pad = set.findViewById(R.id.pwd_view);
        // A wrong old password keeps the old-password step; 123456 is accepted as the user's
        // stored pay password, after which the title changes to the new-password prompt.
        type(pad, "000000");
        waitToast("密码错误");
        type(pad, "123456");
        runUntil(() -> "请设置新支付密码".equals(set.tvPayTitleTips.getText().toString()));
        type(pad, "654321");
        type(pad, "654321");
        waitToast("支付密码修改成功");
        assertEquals("654321", user("10002").get("payPwd").getAsString());
    }

    @Test
    public void resetPayPasswordBySms() {
        MainActivity main = mine("13800000002");
        runUntil(() -> "1280.50".equals(text(main, R.id.tv_money)));
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.ll_change_pay_pwd).performClick();
        ModifyPaymentPasswordActivity modify = next(settings, ModifyPaymentPasswordActivity.class);
        modify.findViewById(R.id.ll_change_pwd_by_phone).performClick();
        SetPayPassWordActivity set = next(modify, SetPayPassWordActivity.class);
        // Shows the account phone with its middle four digits masked.
        assertEquals("138****0002", set.tvPayTitleTips.getText().toString());
        View pad = set.findViewById(R.id.pwd_view);
        find(pad, "获取验证码").performClick();
        waitToast("验证码发送成功");
        // The code the server issued for this phone, used to enter it right after one wrong try.
        String code = server.lastSmsCode("13800000002");
        // Picks a six-digit value that is sure to differ from the real code.
        type(pad, code.equals("000000") ? "111111" : "000000");
        waitToast("验证码错误");
        type(pad, code);
        runUntil(() -> "请设置新支付密码".equals(set.tvPayTitleTips.getText().toString()));
        type(pad, "112233");
        type(pad, "112233");
        waitToast("支付密码修改成功");
        assertEquals("112233", user("10002").get("payPwd").getAsString());
    }

    private static String url(Activity from) {
        // Each call takes the next started activity off the queue, so successive taps are checked
        // one by one.
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra(WebActivity.KEY_INTENT_URL);
    }

    @Test
    public void helpCentreOpensFaqPages() {
        SettingActivity settings = settings(mine("13800000002"));
        settings.findViewById(R.id.ll_help).performClick();
        HelpCenterActivity help = next(settings, HelpCenterActivity.class);
        help.findViewById(R.id.ll_business_help).performClick();
        // The two help rows differ only in the path their web page URL ends with.
        assertTrue(url(help).endsWith("/businessHelp"));
        help.findViewById(R.id.ll_dealer_help).performClick();
        assertTrue(url(help).endsWith("/dealerHelp"));
    }

    @Test
    public void agreementsOpenWebPages() {
        SettingActivity settings = settings(mine("13800000002"));
        settings.findViewById(R.id.ll_registration_agreement).performClick();
        assertTrue(url(settings).endsWith("/userRule"));
        settings.findViewById(R.id.ll_privacy_policy).performClick();
        assertTrue(url(settings).endsWith("/privacyPolicy"));
    }

    @Test
    public void clearCache() throws Exception {
        MainActivity main = mine("13800000002");
        // 3 × 1024 = 3072 bytes in the cache dir, shown as 3KB; after clearing, the empty size is
        // shown as 0K.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "junk.bin"))) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = settings(main);
        assertEquals("3KB", text(settings, R.id.tv_clear_cache));
        settings.findViewById(R.id.ll_clear_cache).performClick();
        waitToast("清理完成!");
        assertEquals("0K", text(settings, R.id.tv_clear_cache));
        // A second clear with nothing left gives the nothing-to-clean toast instead.
        settings.findViewById(R.id.ll_clear_cache).performClick();
        waitToast("已经很干净了,不用清理了!");
    }

    @Test
    public void shareCrashLog() {
        SettingActivity settings = settings(mine("13800000002"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.ll_log_share).performClick();
        // No log exists before storage is mounted, so sharing only toasts.
        waitToast("暂无日志");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // public folders under the storage root, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Writes a crash log for a made-up exception with no extra device info.
        AppCrashHandler.getInstance().saveErrorMessages(new IllegalStateException("boom"), new HashMap<>());
        settings.findViewById(R.id.ll_log_share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is shared through the app's FileProvider authority rather than a raw file path.
        assertEquals("com.lanvomex.mmplanet.fileProvider", log.getAuthority());
        assertTrue(log.getPath().endsWith("/CrashFail.log"));
    }

    @Test
    public void aboutFeedbackAndCustomerService() {
        SettingActivity settings = settings(mine("13800000002"));
        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("MMPlanet", text(about, R.id.tv_app_name));
        assertEquals("V1.0", text(about, R.id.tv_version));
        settings.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        // An empty submit is refused with a prompt and the screen stays open.
        feedback.findViewById(R.id.tv_submit).performClick();
        waitToast("请输入您的意见或建议");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_submit).performClick();
        waitToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        settings.findViewById(R.id.ll_customer_service).performClick();
        CustomerServiceCenterActivity service = next(settings, CustomerServiceCenterActivity.class);
        service.findViewById(R.id.ll_service_platform).performClick();
        // The service platform row opens the chat screen.
        next(service, ChatMessageActivity.class);
    }
}
