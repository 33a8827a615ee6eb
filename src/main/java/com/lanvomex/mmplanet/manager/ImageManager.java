/*
 * Lets chat pick an image from the camera or the gallery and reports the result as a local file
 * path. The host activity must call getImageFromCamera or getImageFromGallery, then forward every
 * onActivityResult here; the two request codes tell the sources apart. The camera photo's target
 * file is kept in mCameraFile between those two calls, because the result is read from that file.
 */
package com.lanvomex.mmplanet.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.utils.FileUtils;
import com.lanvomex.mmplanet.utils.InstallApkUtil;

import java.io.File;

/**
 * 聊天发送图片：拍照或从相册选择，结果在 onActivityResult 中以本地文件路径回调。
 */
public class ImageManager {

    public static final int REQUEST_CODE_CAMERA = 4353;
    public static final int REQUEST_CODE_GALLERY = 4354;

    public interface OnImageListener {
        void onImage(String path);
    }

    private final Activity mActivity;
    private final OnImageListener mListener;
    /**
     * Set by getImageFromCamera and read when the camera result comes back.
     */
    private File mCameraFile;

    public ImageManager(Activity activity, OnImageListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void getImageFromCamera() {
        File dir = new File(FileUtils.getFileRootPath(mActivity), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each shot its own file name.
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, InstallApkUtil.FILE_PROVIDER_AUTHORITY, mCameraFile);
        } else {
            uri = Uri.fromFile(mCameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without these grants the camera app could not write the photo to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CODE_CAMERA);
    }

    public void getImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_CODE_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No app can handle the intent, so the user gets a toast and no result will come.
            Toaster.getInstance().showToast("没有可用的应用");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing listener ends here with no callback.
        if (resultCode != Activity.RESULT_OK || mListener == null) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The file may be missing or empty if the camera saved nothing, so the path is
            // reported only when the file has data.
            if (mCameraFile != null && mCameraFile.exists() && mCameraFile.length() > 0) {
                path = mCameraFile.getAbsolutePath();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            if (data != null && data.getData() != null) {
                // A URI that FileUtils cannot turn into a path gives null, and no callback is
                // made.
                path = FileUtils.getRealFilePathFromUri(mActivity, data.getData());
            }
        } else {
            // Results for other request codes are ignored, so the host can forward all of its
            // results here.
            return;
        }
        if (path != null) {
            mListener.onImage(path);
        }
    }
}
