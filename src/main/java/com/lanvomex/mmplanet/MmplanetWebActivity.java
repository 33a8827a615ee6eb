/*
 * WebActivity subclass that exposes a JS object named android to the page. The listener and the
 * starting html are kept in static fields from launchWeb until the page closes, because neither
 * can travel in the Intent. The page's callback reports back once and then finishes the activity.
 */
package com.lanvomex.mmplanet;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lanvomex.mmplanet.common.js.JSInterface;

/**
 * 与网页交互的网页页面：网页通过 JS 对象 android 调用 closePage(内容) 关闭页面，内容回调给 OnListener.onConfirm。
 * 带 html 打开时（如商品详情编辑器），网页可用 android.getContent() 取得初始内容。
 */
public class MmplanetWebActivity extends WebActivity {

    public interface OnListener {
        void onConfirm(String html);
    }

    /**
     * 监听不能放进 Intent，保存到页面关闭
     */
    private static OnListener sListener;
    private static String sContent;

    public static void launchWeb(Context context, String title, String url) {
        launchWeb(context, title, url, false, null, null);
    }

    /**
     * @param withContent 为 true 时把 html 提供给网页作初始内容
     */
    public static void launchWeb(Context context, String title, String url, boolean withContent,
                                 String html, OnListener listener) {
        // A later launch overwrites both statics, so only the most recent caller is kept.
        sListener = listener;
        sContent = withContent ? html : null;
        launchWeb(context, MmplanetWebActivity.class, title, url);
    }

    @Override
    public void initView() {
        super.initView();
        // JavascriptInterface calls arrive on a WebView background thread, so the listener and
        // finish() are posted to the UI thread.
        mWebView.addJavascriptInterface(new PageInterface().setJsCallBack(msg -> runOnUiThread(() -> {
            // The listener is taken and cleared before it runs, so a second callback from the page
            // reaches no one.
            OnListener listener = sListener;
            sListener = null;
            if (listener != null) {
                listener.onConfirm(msg);
            }
            finish();
        })), "android");
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only when the activity is really ending; a recreation such as a
        // rotation keeps them for the new instance.
        if (isFinishing()) {
            sListener = null;
            sContent = null;
        }
        super.onDestroy();
    }

    public static class PageInterface extends JSInterface {

        @JavascriptInterface
        public String getContent() {
            // The page always receives a string, which is empty when no content was given.
            return sContent == null ? "" : sContent;
        }
    }
}
