/*
 * Validation helpers: an 11-digit phone pattern check, a connectivity check, HTTP status-class
 * tests, and a click throttle whose last accepted time is shared by every caller through a static
 * field.
 */
package com.lanvomex.mmplanet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public class CheckUtils {

    public static boolean isValidPhoneNumber(String s) {
        // matches needs the whole string to fit, so only exactly 11 digits with a leading 1 pass.
        return s.matches("1\\d{10}");
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            return netWorkInfo != null && netWorkInfo.isAvailable();
        }
    }


    /**
     * 是否为客户端错误
     */
    public static boolean isClientError(int code) {
        String pattern = "^4[0-9]{2}$";
        // The anchors require the code's decimal text to be exactly three digits starting with 4,
        // so 404 passes while 4040 or -404 fail.
        return Pattern.compile(pattern).matcher(String.valueOf(code)).find();
    }

    /**
     * 是否为服务器错误
     */
    public static boolean isSeverError(int code) {
        String pattern = "^5[0-9]{2}$";
        return Pattern.compile(pattern).matcher(String.valueOf(code)).find();
    }

    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime alone, so the 500 ms window runs from the last
        // accepted click. The first call passes because the field starts at 0.
        if (time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
