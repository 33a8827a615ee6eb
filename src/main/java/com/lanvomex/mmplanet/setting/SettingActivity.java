/*
 * Settings screen that shows the cache size and app version, and routes each row tap in onClick to
 * another screen or a local action. The pay-password row chooses between the modify screen and
 * SetPayPassWordActivity with type 0, based on the MCache flag that a successful password update
 * sets. Sharing the crash log needs both storage permissions, which are requested at runtime when
 * missing. Clearing the cache refreshes the size label afterwards.
 */
package com.lanvomex.mmplanet.setting;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.core.AppCrashHandler;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.share.ShareUtils;
import com.lanvomex.mmplanet.utils.CacheDataManager;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.TitleAlertDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class SettingActivity extends BaseActivity {

    TextView tvCache,tvVersion;

    @Override
    public int getInflateResource() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("设置");
        tvCache = findViewById(R.id.tv_clear_cache);
        tvVersion = findViewById(R.id.tv_version);
        findViewById(R.id.ll_log_share).setVisibility(View.VISIBLE);
        LoginResponse response = getUserInfo(LoginResponse.class);
        // Users of type NORMAL get the change-pay-password row hidden and the view_change_pay_pwd
        // view shown instead.
        if("NORMAL".equals(response.getUserType())){
            findViewById(R.id.ll_change_pay_pwd).setVisibility(View.GONE);
            findViewById(R.id.view_change_pay_pwd).setVisibility(View.VISIBLE);
        }
        // Both labels share one try block, so an exception while reading the cache size also
        // leaves the version label unset.
        try {
            tvCache.setText(CacheDataManager.getTotalCacheSize(this));
            tvVersion.setText("V"+ UiTools.getVersionName(this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Shares the crash log file named by AppCrashHandler when it exists on disk. Otherwise it
     * tells the user there is no log yet.
     */
    private void shareLog(){
        File file = new File(AppCrashHandler.getInstance().getCrashFileName(this));
        if(file.exists()){
            ShareUtils.share(this,0,file.getPath());
        }else{
            Toaster.getInstance().showToast("暂无日志");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_account_cancellation://注销账户
                accountCancellationDialog();
                break;
            case R.id.ll_about://关于
                startNewActivity(AboutActivity.class);
                break;
            case R.id.ll_change_pay_pwd://修改支付密码
                // Without a pay password yet, the set flow (type 0) opens instead of the modify
                // screen.
                if(MCache.hasPayPassword()) {
                    startNewActivity(ModifyPaymentPasswordActivity.class);
                }else{
                    SetPayPassWordActivity.launch(this, 0);
                }
                break;
            case R.id.ll_feedback://意见反馈
                startNewActivity(FeedbackActivity.class);
                break;
            case R.id.ll_help://帮助中心
                startNewActivity(HelpCenterActivity.class);
                break;
            case R.id.ll_clear_cache://清除缓存
                clearCache();
                break;
            case R.id.ll_registration_agreement://注册协议
                WebActivity.launchWeb(this,"注册协议","https://app.example/#/pages/app/userRule");
                break;
            case R.id.ll_privacy_policy://隐私协议
                WebActivity.launchWeb(this,"隐私政策","https://app.example/#/pages/app/privacyPolicy");
                break;
            case R.id.tv_login_out://退出登录
                finish();
                ImManager.getInstance().logout();
                break;
            case R.id.ll_customer_service://客服中心
                startNewActivity(CustomerServiceCenterActivity.class);
                break;
            case R.id.ll_log_share: {
                String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                // Shares at once when both storage permissions are already held. Otherwise it asks
                // for them at runtime.
                if (AndPermission.hasPermissions(this, permissions)) {
                    shareLog();
                } else {
                    AndPermission.with(this)
                            .runtime()
                            .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            .onGranted(permissionsAll -> {
                                // Shares only when both permissions appear in the granted list. A
                                // partial grant just shows the hint.
                                if (permissionsAll.contains("android.permission.READ_EXTERNAL_STORAGE") && permissionsAll.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    shareLog();
                                } else {
                                    Toaster.getInstance().showToast("请赋予应用必要权限~");
                                }
                            })
                            .onDenied((permissionsAll) -> {
                                Toaster.getInstance().showToast("请赋予应用必要权限~");
                                // When the library reports a permission as permanently denied, the
                                // system prompt will not appear again. This opens the app's
                                // details page in system settings so the user can grant it there.
                                if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                                    final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .start();
                }
         }
                break;
        }
    }

    /**
     * Non-cancelable confirmation dialog, so it closes only through its buttons. Confirming
     * dismisses it and shows a notice that the request is awaiting review.
     */
    private void accountCancellationDialog(){
        TitleAlertDialog.Builder builder = new TitleAlertDialog.Builder(this);
        builder.setTitle("注意");
        builder.setContent("注销审核通过后，该账号将无法在彩虹乐园上登录，所有的彩虹乐园应用数据都将被清除，不可恢复，请谨慎操作！");
        builder.setRight("确定注销");
        builder.setDialogCancelable(false);
        builder.setListener(new TitleAlertDialog.OnListener() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                dialog.dismiss();
                showToast("已提交申请,请等待审核");
            }

            @Override
            public void onCancel(Dialog dialog, String content) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void clearCache(){
        // Any exception while checking or clearing is ignored, so no toast appears and the label
        // keeps its old value.
        try {
            // A size string starting with "0" is taken to mean the cache is already empty, so only
            // a notice is shown.
            if (CacheDataManager.getTotalCacheSize(this).startsWith("0")) {
                showToast("已经很干净了,不用清理了!");
            } else {
                CacheDataManager.clearAllCache(this);
                showToast("清理完成!");
                // Re-reads the size after clearing so the label shows what remains.
                tvCache.setText(CacheDataManager.getTotalCacheSize(this));
            }
        }catch (Exception e){

        }
    }
}
