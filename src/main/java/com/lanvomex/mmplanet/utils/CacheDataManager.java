/*
 * Measures and clears the internal cache directory and, when external storage is mounted, the
 * external cache directory. The size is the recursive sum of file lengths, turned into text by
 * getFormatSize. Clearing removes everything inside each directory but keeps the directories
 * themselves.
 */
package com.lanvomex.mmplanet.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理（内部 cache 与外部 cache 目录）
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is only counted when storage is mounted, matching what clearAllCache
        // clears.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的内容（目录本身保留）
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error; the directory is then skipped.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            // Subdirectories are emptied first, because File.delete cannot remove a non-empty
            // directory. Failed deletes are ignored.
            child.delete();
        }
    }

    /**
     * A null or missing file counts as 0, and a file counts its length. A directory sums its
     * children recursively, and an unreadable directory adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 例如 0 -> "0K"，1536 -> "1.5KB"，3145728 -> "3MB"
     */
    public static String getFormatSize(double size) {
        // Tracing 1536: kiloByte is 1.5, which is not below 1, and megaByte is about 0.0015, so
        // the result is "1.5KB". Anything under 1024 bytes is shown as "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        // Double.toString keeps the short decimal form instead of the exact binary value. The
        // value is rounded half up to 2 places and trailing zeros are stripped. toPlainString
        // keeps 100.0 as "100" rather than "1E+2".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
