/*
 * Helpers for sharing. isAppInstalled looks for an exact package name among the installed
 * packages, and getUMWeb builds the link card, falling back to the app logo when no image is
 * given. share sends a local file, or the given string as text, through the system chooser, using
 * getUri to turn the file into a URI that fits the platform level. ShareBoardDialog uses the first
 * two helpers.
 */
package com.lanvomex.mmplanet.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.List;

public class ShareUtils {

    /**
     * Package names passed to isAppInstalled by the share dialog.
     */
    public static final String PACKAGE_WEIXIN = "com.tencent.mm";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WEIBO = "com.sina.weibo";

    /**
     * 判断是否安装某客户端应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Stays false unless a match is found, so a digits-only name, a null package list or no
        // match all return false.
        boolean isInstall = false;
        // A name made only of digits skips the package lookup entirely.
        if (!TextUtils.isDigitsOnly(packageName)) {
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packName = packageInfos.get(i).packageName;
                    // The comparison is exact and case-sensitive, and the first match ends the
                    // loop.
                    if (packName.equals(packageName)) {
                        isInstall = true;
                        break;
                    }
                }
            }
        }
        return isInstall;
    }

    /**
     * 构建分享内容
     */
    public static UMWeb getUMWeb(Context context, String shareTitle, String shareUrl, String shareImgUrlStr, String shareDesc) {
        // The image is first built from the string and then replaced when the string is empty or
        // null, so a missing image falls back to the app's logo icon.
        UMImage umImage = new UMImage(context, shareImgUrlStr);
        if(TextUtils.isEmpty(shareImgUrlStr)) {
            umImage = new UMImage(context, R.mipmap.icon_logo);
        }
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareDesc);//描述
        web.setThumb(umImage);//缩略图
        return web;

    }

    /**
     * 分享文件到社交平台，文件不存在时按文本分享
     *
     */
    public static void share(Activity application, int requestCode, String imagePath) {
        // FLAG_ACTIVITY_NEW_TASK is set first, but on API 24 and above getUri calls setFlags
        // again, which replaces these flags instead of adding to them.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A null or empty path shows a toast and returns before any chooser is launched.
        if (TextUtils.isEmpty(imagePath)) {
            Toaster.getInstance().showToast("path is null !");
            return;
        }

        File imgFile = new File(imagePath);

        // Both branches use ACTION_SEND. An existing file is attached as a stream, while any other
        // string, for example a link, is sent as plain text.
        if (imgFile.exists()) {
            intent.setAction(Intent.ACTION_SEND);
            Uri uri = getUri(intent, imgFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, imagePath);
        }
        // The wildcard type is used for both files and text, so the chooser offers every app that
        // accepts ACTION_SEND.
        intent.setType("*/*");
        // The chooser's result comes back to the activity's onActivityResult under requestCode.
        application.startActivityForResult(Intent.createChooser(intent, "分享"),requestCode);
    }

    /**
     * Sets flags on the intent as a side effect, so it must run before the intent is sent.
     * FileProvider.getUriForFile throws IllegalArgumentException when the file is not under a path
     * configured for this authority.
     */
    public static Uri getUri(Intent intent, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            // A content URI needs a read grant so that the receiving app can open the file.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(RuntimeApplication.getRuntimeApplication(), "com.lanvomex.mmplanet.fileProvider", file);
        } else {
            // Below API 24 a plain file URI is used, with no provider or grant.
            uri = Uri.fromFile(file);
        }
        return uri;
    }



}
