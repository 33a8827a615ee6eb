// Stand-in for the Umeng share SDK: shares a web page through the system share sheet (ACTION_SEND chooser) as title and URL text.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    /**
     * Opens the system chooser with the page title and URL as plain text. Does nothing without a
     * page or activity.
     */
    public void share() {
        if (mActivity == null || mWeb == null) {
            return;
        }
        String title = mWeb.getTitle();
        String url = mWeb.toUrl();
        String text = TextUtils.isEmpty(title) ? url : (TextUtils.isEmpty(url) ? title : title + "\n" + url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        mActivity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
