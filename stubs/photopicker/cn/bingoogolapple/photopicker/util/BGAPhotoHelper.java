// Stand-in for BGAPhotoPicker 2.x: builds camera and crop intents whose output files live in a given folder.
package cn.bingoogolapple.photopicker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BGAPhotoHelper {
    private static final String CROP_ACTION = "com.android.camera.action.CROP";

    private final File mCameraFileDir;
    private String mCameraFilePath;
    private String mCropFilePath;

    /** cameraFileDir: where the photo taken and the cropped image are written. */
    public BGAPhotoHelper(File cameraFileDir) {
        mCameraFileDir = cameraFileDir;
    }

    /** A camera intent that writes the photo to a new file (see getCameraFilePath). */
    public Intent getTakePhotoIntent() throws IOException {
        File file = createFile("IMG_");
        mCameraFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** A system crop intent for the image at inputFilePath, output width x height into a new file (see getCropFilePath). */
    public Intent getCropIntent(String inputFilePath, int width, int height) throws IOException {
        if (TextUtils.isEmpty(inputFilePath)) {
            throw new IOException("no image to crop");
        }
        File cropFile = createFile("CROP_");
        mCropFilePath = cropFile.getAbsolutePath();
        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(toUri(new File(inputFilePath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    public String getCropFilePath() {
        return mCropFilePath;
    }

    public void deleteCameraFile() {
        deleteFile(mCameraFilePath);
        mCameraFilePath = null;
    }

    public void deleteCropFile() {
        deleteFile(mCropFilePath);
        mCropFilePath = null;
    }

    /** Lets the gallery know about the photo taken. */
    public void refreshGallery() {
        Context context = BGAPhotoViews.appContext();
        if (context != null && !TextUtils.isEmpty(mCameraFilePath)) {
            MediaScannerConnection.scanFile(context, new String[]{mCameraFilePath}, null, null);
        }
    }

    private File createFile(String prefix) throws IOException {
        if (mCameraFileDir == null) {
            throw new IOException("no folder for the photo");
        }
        if (!mCameraFileDir.isDirectory() && !mCameraFileDir.mkdirs()) {
            throw new IOException("cannot create " + mCameraFileDir);
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile(prefix + time + "_", ".jpg", mCameraFileDir);
    }

    private static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * From Android 7 other apps get a content URI through the app's FileProvider
     * (authority "<package>.fileProvider"); a file URI when that provider does not cover the file.
     */
    private static Uri toUri(File file) {
        Context context = BGAPhotoViews.appContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            } catch (RuntimeException e) {
                // not covered by the provider: fall through
            }
        }
        return Uri.fromFile(file);
    }
}
