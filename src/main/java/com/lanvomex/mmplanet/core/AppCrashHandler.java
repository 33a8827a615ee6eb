/*
 * Records crashes to a log file. handleException gathers app and device details, but only when the
 * log file is missing after pruning, so each new file gets them once. It then appends the stack
 * traces and a timestamp to CrashFail.log under Downloads/<package name>, if external storage is
 * mounted. existFile prunes the file first, and every path depends on the mContext inherited from
 * CrashHandler.
 */
package com.lanvomex.mmplanet.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanvomex.framework.CrashHandler;
import com.lanvomex.mmplanet.utils.AppUtils;
import com.lanvomex.mmplanet.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppCrashHandler extends CrashHandler {
    /**
     * Lazily created by getInstance; the private constructor leaves it as the only way to get an
     * instance.
     */
    private static AppCrashHandler sInstance = null;

    public static AppCrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (AppCrashHandler.class) {
                if (sInstance == null) {
                    synchronized (AppCrashHandler.class) {
                        sInstance = new AppCrashHandler();
                    }
                }
            }
        }
        return sInstance;
    }

    private AppCrashHandler() {
    }

    @Override
    public boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        saveErrorMessages(ex, collectErrorMessages());
        return false;
    }

    /**
     * 获取设备软件、硬件信息
     *
     * @return 设备信息Map
     */
    private Map<String, String> collectErrorMessages() {
        Map<String, String> infos = new HashMap<String, String>();
        final boolean existFile = existFile();
        if (!existFile) {
            // This runs only when existFile found no log, because it deleted a stale one or none
            // existed, so device details head each new file.
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    String versionName = TextUtils.isEmpty(pi.versionName) ? "null"
                            : pi.versionName;
                    String versionCode = String.valueOf(pi.versionCode);
                    infos.put("appId", mContext.getPackageName());
                    infos.put("versionName", versionName);
                    infos.put("versionCode", versionCode);
                }
                infos.put("DeviceBrand", AppUtils.getDeviceBrand());
                infos.put("DeviceModel", AppUtils.getSystemModel());
                infos.put("AndroidVersion", AppUtils.getSystemVersion());
                // Reads every public static field of Build with get(null) and stores it under the
                // field's name; an IllegalAccessException skips just that field.
                Field[] fields = Build.class.getFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        field.setAccessible(true);
                        try {
                            infos.put(field.getName(), field.get(null)
                                    .toString());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    /**
     * Builds the report as key=value lines followed by the stack traces and then the time line. If
     * storage is not mounted, the report is built and then dropped.
     */
    public void saveErrorMessages(Throwable ex, Map<String, String> infos) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        try {
            // Prints each cause in the chain after the main trace, stopping when getCause returns
            // null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            sb.append(writer.toString());
        } finally {
            printWriter.close();
            try {
                writer.close();
            } catch (IOException e) {
                Log.e("AppCrashHandler", "saveErrorMessages:" + e.getMessage());
            }

        }

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        sb.append("time=").append(time).append("\n");

        // 如果有SDCard写入日志文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(getCrashFileName(mContext), "rw");
                // Seeking to the current length makes every crash append to the file rather than
                // overwrite it.
                raf.seek(raf.length());
                raf.writeBytes(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * @return 返回下载目录下的崩溃日志文件路径
     */
    public String getCrashFileName(Context context) {
        // mkdirs runs on every call, so the directory exists before the path is returned.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + context.getPackageName());
        //如果没有文件夹就创建
        dir.mkdirs();
        return dir.getPath() + "/CrashFail.log";
    }

    /**
     * 判断是否存在文件（不是本月或超过50KB的旧文件先删除）
     */
    private boolean existFile() {
        String crashFileName = getCrashFileName(mContext);
        File file = new File(crashFileName);
        if (file.exists()) {
            // Deletes the file when DateUtils.isEqualTime(lastModified, "MM") is false or the file
            // exceeds 1024 * 50 = 51200 bytes. Because the result checks exists() again, a deleted
            // file counts as missing.
            if (!DateUtils.isEqualTime(file.lastModified(), "MM") ||
                    file.length() > 1024 * 50) {
                file.delete();
            }
        }
        return file.exists();
    }

}
