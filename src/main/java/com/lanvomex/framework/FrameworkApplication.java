package com.lanvomex.framework;

import android.app.Application;

/**
 * Base application: keeps the running instance so that framework classes reach a Context without
 * being handed one.
 */
public class FrameworkApplication extends Application {

    private static FrameworkApplication sApplication;

    public static FrameworkApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }
}
