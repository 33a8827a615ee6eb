/*
 * Keeps one shared WeChat API handle, creating it and registering the app on the first init or
 * getWechatAPI call, and returns that same handle on every later call.
 */
package com.lanvomex.mmplanet.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * description：微信SDK初始化
 */

public class WechatHelper {

    private static IWXAPI mWechatAPI;

    public static void init(Context context) {
        if (mWechatAPI == null) {
            mWechatAPI = WXAPIFactory.createWXAPI(context, null);
            mWechatAPI.registerApp("appId");
        }
    }

    public static IWXAPI getWechatAPI(Context context) {
        if (mWechatAPI == null) {
            init(context);
        }

        return mWechatAPI;
    }

}
