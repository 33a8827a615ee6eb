/*
 * Static getters that return the Build fields for brand, model and OS release string.
 */
package com.lanvomex.mmplanet.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class AppUtils {

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
