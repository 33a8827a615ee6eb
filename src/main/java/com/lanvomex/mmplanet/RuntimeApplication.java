/*
 * Process entry point that sets up the Toaster and the crash handler on every start, and starts
 * the IM and Bugly SDKs only once the privacy agreement is accepted. initSdk runs at most once per
 * process, whether it is called from onCreate or later from the splash page. It also offers a
 * confirm dialog that checks the context first.
 */
package com.lanvomex.mmplanet;

import android.content.Context;
import android.text.TextUtils;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.FrameworkApplication;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.core.AppCrashHandler;
import com.lanvomex.mmplanet.im.GenerateTestUserSig;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.ContextUtils;
import com.lanvomex.mmplanet.widget.BaseDialogFragment;
import com.lanvomex.mmplanet.widget.ConfirmDialog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 应用入口：初始化 Toaster、崩溃日志；同意隐私协议后初始化 IM 等 SDK。
 */
public class RuntimeApplication extends FrameworkApplication {

    /**
     * Bugly 的 AppId 设置项。为空时不启动 Bugly 上报（CrashReport.setUserId 不依赖初始化）。
     */
    public static final String PREF_KEY_BUGLY_APP_ID = "bugly_app_id";

    /**
     * Typed twin of FrameworkApplication's static instance, for callers that need this subclass.
     */
    private static RuntimeApplication sRuntimeApplication;

    private boolean mSdkInited = false;

    public static RuntimeApplication getRuntimeApplication() {
        return sRuntimeApplication;
    }

    @Override
    public void onCreate() {
        // Must come first: it stores the instance through which PrefManager and UiUtils reach a
        // Context, which the preference reads below rely on.
        super.onCreate();
        sRuntimeApplication = this;
        try {
            Toaster.init(this);
        } catch (IllegalStateException e) {
            // Toaster 是进程级单例，已初始化时沿用
        }
        AppCrashHandler crashHandler = AppCrashHandler.getInstance();
        // 已安装时不再重复 init，否则原默认处理器会被替换成它自己
        if (Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
            crashHandler.init(this);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        // 之前已同意隐私协议时直接初始化；首次启动由 SplashActivity 在同意后调用 initSdk
        if (AppProxyFactory.getInstance().getPrefManager()
                .getValue(IConstant.IPref.IS_AGREE_PRIVACY_AGREEMENT, false)) {
            initSdk();
        }
    }

    /**
     * 同意隐私协议后初始化第三方 SDK，重复调用只生效一次。
     */
    public synchronized void initSdk() {
        // The flag is read and written under the method's lock, so two threads calling at once
        // still initialise only once.
        if (mSdkInited) {
            return;
        }
        // Set before the SDK calls, so if one of them throws, later calls do not retry.
        mSdkInited = true;
        ImManager.getInstance().init(this, GenerateTestUserSig.getSdkAppId());
        // The id comes from settings rather than code, read with a String default so the String
        // getter is used.
        String buglyAppId = AppProxyFactory.getInstance().getPrefManager().getValue(PREF_KEY_BUGLY_APP_ID, "");
        if (!TextUtils.isEmpty(buglyAppId)) {
            CrashReport.initCrashReport(this, buglyAppId, false);
        }
    }

    public void showConfirmDialog(Context context, String content, BaseDialogFragment.IConfirmListener listener) {
        // Passes a null title, so the dialog layout's default title stays.
        showConfirmDialog(context, null, content, listener);
    }

    /**
     * 居中确认弹窗。title 为 null 时保持布局默认标题。
     */
    public void showConfirmDialog(Context context, String title, String content, BaseDialogFragment.IConfirmListener listener) {
        // Returns without showing anything when ContextUtils.isActivityRunning rejects the
        // context.
        if (!ContextUtils.isActivityRunning(context)) {
            return;
        }
        new ConfirmDialog.Builder()
                .setContext(context)
                .setTitle(title)
                .setContent(content)
                .setConfirmListener(listener)
                .create()
                .show();
    }
}
