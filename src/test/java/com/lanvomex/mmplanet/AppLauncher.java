package com.lanvomex.mmplanet;

import android.app.Dialog;

import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.SplashActivity;
import com.lanvomex.mmplanet.setting.NewVersionActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Starts the app under Robolectric, its host (README: mvn -q test-compile exec:java): the backend stand-in
 * in this process, then SplashActivity as a first launch goes: privacy consent, version check (the update is
 * put off), MainActivity. Prints what each screen shows and exits.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric leaves a non-daemon main thread behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        BackendServer server = AppHarness.startBackend();
        System.out.println("backend stand-in at " + server.baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = AppHarness.dialog();
        System.out.println("== SplashActivity, privacy dialog ==\n" + AppHarness.screen(agreement.getWindow().getDecorView()));
        agreement.findViewById(R.id.tv_right).performClick();
        NewVersionActivity update = AppHarness.next(splash, NewVersionActivity.class);
        System.out.println("== NewVersionActivity ==\n" + AppHarness.screen(update.getWindow().getDecorView()));
        update.findViewById(R.id.tv_cancel).performClick();
        MainActivity main = AppHarness.next(update, MainActivity.class);
        System.out.println("== MainActivity ==\n" + AppHarness.screen(main.getWindow().getDecorView()));
        server.stop();
    }
}
