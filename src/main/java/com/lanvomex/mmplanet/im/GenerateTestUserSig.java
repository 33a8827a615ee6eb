/*
 * Supplies the IM SDKAppID: a value stored in preferences under PREF_KEY_SDK_APP_ID wins, and
 * SDKAPPID is used only when none is stored.
 */
package com.lanvomex.mmplanet.im;

import com.lanvomex.framework.AppProxyFactory;

/**
 * IM 的 SDKAppID。用户票据由后台在登录时下发（tmToken），客户端不生成。
 */
public class GenerateTestUserSig {

    /**
     * IM SDKAppID 的设置项，未设置时用 SDKAPPID。
     */
    public static final String PREF_KEY_SDK_APP_ID = "im_sdk_app_id";

    public static final int SDKAPPID = 0;

    public static int getSdkAppId() {
        // Read on every call, so a changed preference applies the next time this is called.
        return AppProxyFactory.getInstance().getPrefManager().getValue(PREF_KEY_SDK_APP_ID, SDKAPPID);
    }
}
