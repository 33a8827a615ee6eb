/*
 * Abstract crash handler: a subclass's handleException says whether it dealt with the exception;
 * if so the app waits one second, finishes every tracked activity and kills the process, otherwise
 * the exception goes to the handler that was the default when init ran.
 */
package com.lanvomex.framework;

import android.content.Context;

public abstract class CrashHandler implements Thread.UncaughtExceptionHandler{
    private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类
    public Context mContext;

    public void init(Context context) {
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        if (!handleException(ex)) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ExitApplication.getInstance().exitApp(1);
        }
    }

    public abstract boolean handleException(Throwable ex);
}
