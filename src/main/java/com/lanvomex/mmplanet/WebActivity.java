/*
 * Full-screen WebView page whose title and URL come from Intent extras. initView configures the
 * WebView and hooks its page-start, page-finish and progress callbacks to a progress bar. initData
 * shows the passed title and loads the URL, and the page's own title is used only when no title
 * was passed. Back navigation goes through the web history first, and the WebView is destroyed
 * with the activity.
 */
package com.lanvomex.mmplanet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 网页页面：标题和地址由 Intent 的 key_intent_title / key_intent_url 传入
 * （CommonClickableSpan 直接用这两个键）。标题为空时显示网页标题。
 */
public class WebActivity extends ParentActivity {

    public static final String KEY_INTENT_TITLE = "key_intent_title";
    public static final String KEY_INTENT_URL = "key_intent_url";

    protected WebView mWebView;
    private ProgressBar mProgressBar;
    private boolean mHasTitle;

    public static void launchWeb(Context context, String title, String url) {
        launchWeb(context, WebActivity.class, title, url);
    }

    /**
     * Protected and class-typed so subclasses such as MmplanetWebActivity can start themselves
     * with the same extras.
     */
    protected static void launchWeb(Context context, Class<? extends WebActivity> clazz, String title, String url) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY_INTENT_TITLE, title);
        intent.putExtra(KEY_INTENT_URL, url);
        if (!(context instanceof Activity)) {
            // startActivity from a non-Activity context, such as the application, requires
            // NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        // ParentActivity.initView does nothing, but the call keeps any later base setup.
        super.initView();
        mWebView = findViewById(R.id.core_web_view);
        mProgressBar = findViewById(R.id.core_web_progress);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for pages to call interfaces that subclasses add.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this lays pages out at their own viewport width and zooms
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again for every navigation, including links followed inside the page.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, matching the ProgressBar's default maximum.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Set in initData before loadUrl is called, so a passed title is never overwritten
                // by the page title.
                if (!mHasTitle && title != null) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra(KEY_INTENT_TITLE);
        // Needs mWebView from initView; an empty or missing URL leaves the view blank.
        mHasTitle = !TextUtils.isEmpty(title);
        // An empty title still calls setTitle, which builds the title bar and wires the back
        // button before the page loads.
        setTitle(mHasTitle ? title : "");
        String url = getIntent().getStringExtra(KEY_INTENT_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 网页能后退时先后退
     */
    @Override
    protected void launchBack() {
        // Goes back one page in the WebView while history exists, and closes the activity only at
        // the first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.launchBack();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stops loading before destroy, and the field is set to null so launchBack afterwards
            // skips the WebView.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
