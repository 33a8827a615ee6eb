/*
 * Presents an app update prompt. launch packs the force flag, download URL and version text into
 * the Intent, and initView reads them back, hiding the cancel button for a forced update. Tapping
 * update checks storage permission, then either installs an already downloaded APK or starts
 * DownloadUtil. DownloadUtil's listener posts progress, completion and failure messages to a
 * Handler, which updates the button. Cancelling finishes the screen and goes to MainActivity,
 * first logging into IM when the user is logged in and a saved login response exists.
 */
package com.lanvomex.mmplanet.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.utils.DownloadUtil;
import com.lanvomex.mmplanet.utils.InstallApkUtil;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NewVersionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_CODE_PERMISSION_UPDATE = 11;

    /**
     * Message codes only need to be distinct within MyHandle's switch.
     */
    private static final int MSG_DOWNLOAD_APK_PROGRESS = 4;
    private static final int MSG_DOWNLOAD_APK_COMPLETE = 5;
    private static final int MSG_DOWNLOAD_APK_FAIL = 6;

    /**
     * Set only by the completion message; together with downLoadFile it lets updateVersion install
     * the saved file instead of downloading again.
     */
    private boolean isDownLoadSuccess = false;

    TextView tvUpDate;

    private boolean isForceUpdate;
    private String mDownloadUrl;
    private String versionName;

    File downLoadFile;

    /**
     * The extra keys must match those read in initView. Passing true for isFource hides the cancel
     * button.
     */
    public static void launch(Context context, boolean isFource, String downloadUrl, String content){
        Intent intent = new Intent(context, NewVersionActivity.class);
        intent.putExtra("intent_type", isFource);
        intent.putExtra("intent_url", downloadUrl);
        intent.putExtra("intent_content", content);
        context.startActivity(intent);
    }

    // Consume the back key so the screen is left only through its buttons
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For other keys this returns false and super.onKeyDown is never called.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            b = true;
        }
        return b;
    }

    private void setDownLoadProgress(Float progress) {
        if (tvUpDate == null) {
            return;
        }
        // Any value of 100 or more switches the label to install. Below that the Float is printed
        // as is, e.g. 42.5 gives "正在更新 42.5%".
        if (progress >= 100) {
            tvUpDate.setText("安装");
            return;
        }
        tvUpDate.setText("正在更新 " + progress + "%");
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_new_version;
    }

    @Override
    public void initView() {
        // Entry fade; finish applies the matching exit fade.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        tvUpDate = (TextView) findViewById(R.id.tv_update);
        TextView tvName = (TextView) findViewById(R.id.tv_version_name);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        mDownloadUrl = getIntent().getStringExtra("intent_url");
        // Defaults to false when the extra is missing, which leaves the cancel button visible.
        isForceUpdate = getIntent().getBooleanExtra("intent_type", false);
        versionName = getIntent().getStringExtra("intent_content");
        tvName.setText("发现新版本！ (V" + versionName + ")");

        if (isForceUpdate){
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade-out replaces the default exit transition.
        overridePendingTransition(0, R.anim.anim_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(handler != null) {
            // Drops queued download messages so none reach the views after the screen is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created during construction, so the Handler uses the Looper of the thread that builds the
     * activity.
     */
    private Handler handler = new MyHandle(this);

    private static class MyHandle extends Handler {
        /**
         * A weak reference keeps a pending message from holding a destroyed activity in memory.
         */
        private final WeakReference<NewVersionActivity> newVersionActivity;

        public MyHandle(NewVersionActivity activity) {
            newVersionActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewVersionActivity activity = newVersionActivity.get();
            // Messages that arrive after the activity is gone or finishing are ignored.
            if(activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_DOWNLOAD_APK_FAIL: {
                    Toaster.getInstance().showToast("下载失败");
                    // Re-enables the button for a retry. Since isDownLoadSuccess is still false,
                    // the next tap downloads again.
                    activity.tvUpDate.setText("重新下载");
                    activity.tvUpDate.setClickable(true);
                    break;
                }
                case MSG_DOWNLOAD_APK_COMPLETE: {
                    // Stores the file and sets the flag so a later tap reinstalls without
                    // downloading, then starts the install right away.
                    activity.tvUpDate.setClickable(true);
                    activity.setDownLoadProgress(100f);
                    activity.isDownLoadSuccess = true;
                    activity.downLoadFile = (File) msg.obj;
                    InstallApkUtil.installApk((File) msg.obj, activity.getApplicationContext());
                    break;
                }
                case MSG_DOWNLOAD_APK_PROGRESS: {
                    // The percent arrives boxed as a Float in msg.obj.
                    activity.setDownLoadProgress((Float) msg.obj);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_cancel:
                cancelUpdate();
                break;
            case R.id.tv_update:
                updateVersion();
                break;
        }
    }


    private void cancelUpdate() {
        jump();
    }

    /**
     * finish runs first, and MainActivity is started on every branch, including both IM callbacks,
     * so navigation does not depend on the IM login succeeding.
     */
    public void jump() {
        finish();
        if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
            startNewActivity(MainActivity.class);
            return;
        }
        // Reads the login response saved under the "login_response_data" key; the IM id and token
        // come from it.
        LoginResponse response = AppProxyFactory.getInstance().getPrefManager().getObject("login_response_data", LoginResponse.class);
        if (response != null) {
            ImManager.getInstance().login(response.getTmId(), response.getTmToken(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    startNewActivity(MainActivity.class);
                }

                @Override
                public void onError(int code, String desc) {
                    startNewActivity(MainActivity.class);
                }
            });
        } else {
            startNewActivity(MainActivity.class);
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_UPDATE)
    public void updateVersion() {
        String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, params)) {
            // The exists check means a deleted file triggers a fresh download rather than a failed
            // install.
            if (isDownLoadSuccess && downLoadFile != null && downLoadFile.exists()) {
                InstallApkUtil.installApk(downLoadFile, getApplicationContext());
            } else {
                // Disabled so repeated taps cannot start parallel downloads; the fail and complete
                // messages enable it again.
                tvUpDate.setClickable(false);
                downLoadApk();
            }
        } else {
            // If the user grants the permission, EasyPermissions calls the annotated updateVersion
            // again.
            EasyPermissions.requestPermissions(this, "请开起存储空间,让功能正常使用", REQUEST_CODE_PERMISSION_UPDATE, params);
        }
    }

    public void downLoadApk(){
        // A null or empty URL stops here with a toast and starts no download.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            showToast("下载错误");
            return;
        }
        DownloadUtil downloadManager = new DownloadUtil();
        // The listener only posts messages; MyHandle applies them to the views.
        downloadManager.setProgressListener(new DownloadUtil.ProgressListener() {
            @Override
            public void onProgressChanged(float percent) {
                Message message = Message.obtain(handler, MSG_DOWNLOAD_APK_PROGRESS);
                message.obj = percent;
                handler.sendMessage(message);
            }

            @Override
            public void onFail() {
                Message message = Message.obtain(handler,MSG_DOWNLOAD_APK_FAIL);
                handler.sendMessage(message);
            }

            @Override
            public void onCompleted(File file) {
                Message message = Message.obtain(handler,MSG_DOWNLOAD_APK_COMPLETE);
                message.obj = file;
                handler.sendMessage(message);
            }
        });
        // Shows "正在更新 0.0%" before the first progress callback arrives.
        setDownLoadProgress(0f);
        // Saves as mm_planet.apk in the Download directory under the external storage root.
        downloadManager.download(mDownloadUrl, Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS, "mm_planet.apk");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied
        // and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the denial toast only for the update request code.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_UPDATE:
                showToast("您拒绝了「下载存储」所需要的相关权限!");
                break;
        }
    }
}
