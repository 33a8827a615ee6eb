/*
 * Opens the system installer for a downloaded APK file. It uses a FileProvider content Uri on
 * Android N and later, and a file Uri before that.
 */
package com.lanvomex.mmplanet.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallApkUtil {

    /**
     * 与 AndroidManifest 中 FileProvider 的 authorities 一致
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.lanvomex.mmplanet.fileProvider";

    /**
     * 打开系统安装界面安装下载好的 apk
     */
    public static void installApk(File apkFile, Context context) {
        // A null or missing file is ignored without any message.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
