/*
 * Runs the startup screen: it pads the layout below a display notch, then on each resume walks a
 * chain of privacy-agreement gate, app-version check, a one-second timer and a jump to
 * MainActivity. The agreement is asked once, in a dialog, until it is accepted and persisted;
 * accepting re-enters the chain at the version check. A version response that offers an update
 * launches NewVersionActivity and stops the chain until the next resume. When logged in, jump
 * tries an IM login with the cached credentials before opening MainActivity, and opens it whether
 * that login succeeds or fails.
 */
package com.lanvomex.mmplanet.main;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ViewGroup;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.bean.request.AppVersionRequest;
import com.lanvomex.mmplanet.bean.response.AppVersionResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.setting.NewVersionActivity;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.dialog.AgreementAlertDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class SplashActivity extends BaseActivity {
    /**
     * Set by either dialog button. Cancelling also sets it, but the activity finishes right after,
     * so only acceptance leads to the version check.
     */
    boolean isAgree;
    /**
     * Set once the dialog is shown, so later resumes before a button is pressed return without
     * stacking a second dialog.
     */
    boolean isShowAgreement;
    /**
     * Set only when the update screen is launched, so the resume after returning from it skips the
     * request and goes straight to the timer.
     */
    boolean isGetVersion;
    /**
     * Set while a version request or the timer is running, so a resume in between starts neither
     * again.
     */
    private boolean isVersionPending;

    @Override
    public int getInflateResource() {
        return R.layout.splash_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ViewGroup listParent = (ViewGroup) findViewById(R.id.ll_parent);
        NotchFit.fit(this, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                // The top margin matches the notch height only when the device reports a usable
                // notch; otherwise the layout keeps its default margins.
                if (notchProperty.isNotchEnable()) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listParent.getLayoutParams();
                    params.topMargin = notchProperty.getNotchHeight();
                    listParent.requestLayout();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAgreePrivacy();
    }

    /**
     * Checks, in order, the in-memory agreement flag, whether the dialog is already showing, and
     * the persisted preference; only when all three fail is the non-cancelable dialog shown.
     */
    private void isAgreePrivacy() {
        if (isAgree) {
            isNewVersion();
        } else {
            if (isShowAgreement) {
                return;
            }
            if (MCache.getPreManager().getValue("is_agree_privacy_agreement", false)) {
                isNewVersion();
            } else {
                new AgreementAlertDialog.Builder(this)
                        .setDialogCancelable(false)
                        .setListener(new AgreementAlertDialog.OnListener() {
                            @Override
                            public void onConfirm(Dialog dialog, String content) {
                                // The agreement is persisted before the SDK starts. This class
                                // calls initSdk only on a fresh acceptance, not when the
                                // preference was already set. The recursive call then takes the
                                // isAgree branch into the version check.
                                MCache.getPreManager().saveValue("is_agree_privacy_agreement", true);
                                isAgree = true;
                                RuntimeApplication.getRuntimeApplication().initSdk();
                                dialog.dismiss();
                                isAgreePrivacy();
                            }

                            @Override
                            public void onCancel(Dialog dialog, String content) {
                                // Nothing is persisted on cancel, so the dialog appears again on
                                // the next launch.
                                isAgree = true;
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
                isShowAgreement = true;
            }
        }
    }

    private void isNewVersion() {
        if (isVersionPending) {
            return;
        }
        isVersionPending = true;
        // The first pass requests the version; once an update screen has been shown, later passes
        // only wait for the timer.
        if (!isGetVersion) {
            requestVersionData();
        } else {
            startCountDownTimer();
        }
    }

    private void requestVersionData() {
        AppVersionRequest versionRequest = new AppVersionRequest(UiTools.getVersionName(this));
        BaseRequest request = new BaseRequest(versionRequest);
        ReqBody body = new ReqBody("/app/base/V1.0/getAppVersion", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<AppVersionResponse>>() {
            @Override
            public void onError(int code, String err) {
                Toaster.getInstance().showToast(err);
                // A failed version request still starts the timer, so startup continues without
                // version info.
                startCountDownTimer();
            }

            @Override
            public void onSuccess(BaseResponse<AppVersionResponse> response) {
                if (response.getData() != null) {
                    AppVersionResponse data = response.getData();
                    // An update is offered only when isNew equals "0" and a download address is
                    // present; a forceUpdate of "1" becomes true. Clearing isVersionPending here
                    // lets the resume after NewVersionActivity restart the chain, which
                    // isGetVersion turns into a timer-only pass.
                    if ("0".equals(data.getIsNew()) && !UiTools.isEmpty(data.getDownloadAddress())) {
                        isGetVersion = true;
                        isVersionPending = false;
                        NewVersionActivity.launch(SplashActivity.this, "1".equals(data.getForceUpdate()), data.getDownloadAddress(), data.getVersionNumber());
                    } else {
                        startCountDownTimer();
                    }
                } else {
                    startCountDownTimer();
                }

            }
        });
    }

    public void startCountDownTimer() {
        // Interval and total are both 1000 ms, so onTick does nothing and onFinish fires once
        // after about a second.
        new CountDownTimer(1000, 1000) {

            @Override
            public void onFinish() {
                // The pending flag is cleared before jumping, so a later resume can run the chain
                // again.
                isVersionPending = false;
                jump();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    public void jump() {
        if (AppProxyFactory.getInstance().getAccountManager().isLogin()) {
            // Reads the cached login response directly from the pref manager under
            // "login_response_data"; if nothing is stored, MainActivity opens without an IM login.
            LoginResponse loginResponse = AppProxyFactory.getInstance().getPrefManager().getObject("login_response_data", LoginResponse.class);
            if (loginResponse != null) {
                Log.i(TAG, "jump: loginResponse tmId:" + loginResponse.getTmId());
                // Both callbacks open MainActivity, so a failed IM login never blocks startup.
                ImManager.getInstance().login(loginResponse.getTmId(), loginResponse.getTmToken(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        startNewActivity(MainActivity.class);
                    }

                    @Override
                    public void onError(int i, String s) {
                        startNewActivity(MainActivity.class);
                    }
                });
            } else {
                startNewActivity(MainActivity.class);
            }
        } else {
            startNewActivity(MainActivity.class);
        }
    }
}
