package com.lanvomex.mmplanet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvomex.framework.AppProxyFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.core.IPrefManager;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.SplashActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;
import com.lanvomex.mmplanet.utils.UiTools;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The host's part for the launcher and the tests: the backend stand-in in this process, the main looper run
 * while answers come back from its threads, and the screen printed as text.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /**
     * The base of a test class that runs against a backend stand-in of its own: started before each test,
     * stopped after it. A class's further setup goes in its own @Before method, which JUnit runs after this one.
     */
    public abstract static class BackendTest {
        /** The backend stand-in of the running test. */
        protected BackendServer server;

        /** Starts the backend stand-in before each test. */
        @Before
        public void startServer() {
            server = startBackend();
        }

        /** Stops the backend stand-in after each test. */
        @After
        public void stopServer() {
            server.stop();
        }
    }

    /** Starts the backend stand-in on a free loopback port and points the app's host setting at it. */
    public static BackendServer startBackend() {
        forgetEarlierRuns();
        BackendServer server = BackendServer.start(0);
        AppProxyFactory.getInstance().getPrefManager().saveValue(IConstant.IPref.PREF_KEY_NET_URL, server.baseUrl());
        return server;
    }

    /**
     * Robolectric gives each test a new application and new folders, while static fields live on: drop those that
     * still point at an earlier test's folders or windows (FileProvider's cached roots, the app's loading dialog)
     * or keep its memory (ImManager: groups quit, remarks), as a new process would.
     */
    private static void forgetEarlierRuns() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field loading = UiTools.class.getDeclaredField("mProgressDialog");
            loading.setAccessible(true);
            loading.set(null, null);
            Field im = ImManager.class.getDeclaredField("sImManager");
            im.setAccessible(true);
            im.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The state a previous run leaves after a phone login (what LoginActivity saves), for a user of the
     * backend stand-in; privacy consent already given, as on any launch after the first.
     */
    public static void savedSession(BackendServer server, String phone) {
        try {
            OkHttpClient client = new OkHttpClient();
            post(client, server, "/app/base/V1.0/sendSms", "{\"data\":{\"phone\":\"" + phone + "\"}}");
            String answer = post(client, server, "/app/user/appUser/V1.0/checkAndLogin",
                    "{\"data\":{\"phone\":\"" + phone + "\",\"validCode\":\"" + server.lastSmsCode(phone) + "\"}}");
            LoginResponse login = new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("data"), LoginResponse.class);
            IPrefManager prefs = AppProxyFactory.getInstance().getPrefManager();
            prefs.saveValue("user_token", login.getToken());
            prefs.saveValue("user_phone", login.getMobile());
            prefs.setObject("login_response_data", login);
            prefs.saveValue(IConstant.IPref.IS_AGREE_PRIVACY_AGREEMENT, true);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String post(OkHttpClient client, BackendServer server, String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Starts the app from SplashActivity and returns MainActivity once it opens. The backend's newest version
     * is made the running one, so no update screen comes between.
     */
    public static MainActivity startApp(BackendServer server) {
        synchronized (server.db()) {
            server.db().appVersion.addProperty("versionNumber", "1.0");
        }
        AppProxyFactory.getInstance().getPrefManager().saveValue(IConstant.IPref.IS_AGREE_PRIVACY_AGREEMENT, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash, MainActivity.class);
    }

    /** Starts the app signed in with the phone and goes Main ▸ 我的 ▸ 我的店铺. */
    public static MyShopActivity myShop(BackendServer server, String phone) {
        savedSession(server, phone);
        MainActivity main = startApp(server);
        main.findViewById(R.id.main_mine_layout).performClick();
        runUntil(() -> main.findViewById(R.id.tv_my_shop) != null);
        main.findViewById(R.id.tv_my_shop).performClick();
        return next(main, MyShopActivity.class);
    }

    /** Runs the main looper (its clock included) until the condition holds; fails after 30 s. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 30 s");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and builds that one as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * Waits for the activity to start the running one's class and hands the intent on as the system does: in
     * onNewIntent where the manifest gives that activity a launch mode other than the standard one, else to a
     * new instance.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, T running) {
        Intent intent = started(from, running.getClass());
        try {
            if (from.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
                return running;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        return (T) Robolectric.buildActivity(running.getClass(), intent).setup().get();
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
        }
        return started[0];
    }

    /** The dialog now showing, once one shows. */
    public static Dialog dialog() {
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the activity's window. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view under root showing exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view in the activity's window showing exactly this text, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text (a list row) as a finger would: the nearest view that takes clicks gets it. */
    public static void tap(View root, String text) {
        runUntil(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The view tree with ids and texts, one view a line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        print(view, "", out);
        return out.toString();
    }

    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
