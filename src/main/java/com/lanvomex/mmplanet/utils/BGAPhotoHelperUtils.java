/*
 * Creates an empty .jpg file in a "crop" folder under the cache directory and returns it. A file
 * that cannot be created throws IOException.
 */
package com.lanvomex.mmplanet.utils;

import android.content.Context;

import com.lanvomex.framework.FrameworkApplication;

import java.io.File;
import java.io.IOException;

public class BGAPhotoHelperUtils {

    /**
     * 在应用外部缓存目录新建一个空的裁剪输出文件，例如 crop_photo_1700000000000.jpg
     */
    public static File createCropFile(String name) throws IOException {
        Context context = FrameworkApplication.getApplication();
        File dir = context.getExternalCacheDir();
        // Falls back to the internal cache when external storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File cropDir = new File(dir, "crop");
        if (!cropDir.exists() && !cropDir.mkdirs()) {
            throw new IOException("cannot create " + cropDir);
        }
        // The millisecond timestamp separates files from successive calls. A second call with the
        // same name in the same millisecond gets the existing file back, because the create step
        // below is skipped when the file exists.
        File file = new File(cropDir, name + "_" + System.currentTimeMillis() + ".jpg");
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
