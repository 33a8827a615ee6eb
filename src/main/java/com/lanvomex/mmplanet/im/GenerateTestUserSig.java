package com.lanvomex.mmplanet.im;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.core.IPrefManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地生成 IM 用户票据（后台未下发 tmToken 时使用）。
 * 票据 = base64(JSON{标识, sdkAppId, 时间, 有效期, HMAC-SHA256 签名})，签名密钥为本机安装时生成并保存在设置中的密钥。
 */
public class GenerateTestUserSig {

    /**
     * IM SDKAppID 的设置项，未设置时用 SDKAPPID。
     */
    public static final String PREF_KEY_SDK_APP_ID = "im_sdk_app_id";
    /**
     * 签名密钥的设置项，首次使用时随机生成。
     */
    public static final String PREF_KEY_SECRET_KEY = "im_secret_key";

    public static final int SDKAPPID = 0;

    /**
     * 票据有效期（秒），7 天
     */
    public static final int EXPIRETIME = 604800;

    public static int getSdkAppId() {
        return AppProxyFactory.getInstance().getPrefManager().getValue(PREF_KEY_SDK_APP_ID, SDKAPPID);
    }

    public static String genTestUserSig(String userId) {
        long time = System.currentTimeMillis() / 1000;
        int sdkAppId = getSdkAppId();
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + sdkAppId + "\n"
                + "TLS.time:" + time + "\n"
                + "TLS.expire:" + EXPIRETIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(getSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

            JSONObject json = new JSONObject();
            json.put("TLS.ver", "2.0");
            json.put("TLS.identifier", userId);
            json.put("TLS.sdkappid", sdkAppId);
            json.put("TLS.expire", EXPIRETIME);
            json.put("TLS.time", time);
            json.put("TLS.sig", sig);
            return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException | java.security.GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static synchronized String getSecretKey() {
        IPrefManager prefManager = AppProxyFactory.getInstance().getPrefManager();
        String key = prefManager.getValue(PREF_KEY_SECRET_KEY, "");
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            key = sb.toString();
            prefManager.saveValue(PREF_KEY_SECRET_KEY, key);
        }
        return key;
    }
}
