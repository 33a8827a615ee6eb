/*
 * Runs the login screen, which offers two ways in: a phone number with an SMS code, or third-party
 * authorization through WeChat, QQ or Weibo via UMShareAPI. Both ways post to a backend endpoint
 * that returns a LoginResponse, and both pass it to loginIm. loginIm logs into the IM SDK and only
 * after that succeeds saves the token, phone and response and closes this activity. Third-party
 * login first deletes any existing authorization and then fetches platform info, both through the
 * one authListener; the isDel field tells the two completions apart. onDestroy stops the SMS
 * countdown and releases UMShareAPI.
 */
package com.lanvomex.mmplanet.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.ExitApplication;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.AuthorizedLoginInfo;
import com.lanvomex.mmplanet.bean.AuthorizedLoginRequest;
import com.lanvomex.mmplanet.bean.request.LoginCodeRequest;
import com.lanvomex.mmplanet.bean.request.LoginRequest;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.CheckUtils;
import com.lanvomex.mmplanet.utils.RxUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class LoginActivity extends BaseActivity {


    /**
     * Registered in initView. Only authorizedLogin uses it, to start BindPhoneActivity and receive
     * that screen's result code.
     */
    ActivityResultLauncher<Intent> intentActivityResultLauncher;

    @Override
    public int getInflateResource() {
        return R.layout.login_activity;
    }

    private EditText mPhoneEt, mCodeEt;
    private ViewGroup mContentLayout;
    private TextView mCodeTv;
    /**
     * Holds the running 60-second countdown subscription so it can be cancelled before a new
     * countdown starts or when the activity is destroyed.
     */
    private Disposable mCountDownDisposable;

    @Override
    public void initData() {
    }

    private TextView tvAgree;

    @Override
    public void initView() {
        // Sets the entry animation; finish sets the matching exit animation.
        overridePendingTransition(R.anim.anim_activity_up, R.anim.anim_activity_stay);
        mContentLayout = findViewById(R.id.rl_content);
        mCodeEt = findViewById(R.id.et_code);
        mCodeTv = findViewById(R.id.tv_code);
        mPhoneEt = findViewById(R.id.et_phone);
        tvAgree = findViewById(R.id.tv_agree);

        // Each third-party button is shown only when that platform's app is installed, so the user
        // cannot start an authorization with no app to hand off to.
        boolean weixinInstalled = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
        findViewById(R.id.iv_login_weixin).setVisibility(weixinInstalled ? View.VISIBLE : View.GONE);

        boolean qqInstalled = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
        findViewById(R.id.iv_login_qq).setVisibility(qqInstalled ? View.VISIBLE : View.GONE);

        boolean wbInstalled = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA);
        findViewById(R.id.iv_login_weibo).setVisibility(wbInstalled ? View.VISIBLE : View.GONE);

        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only LOGIN_SUCCESS from the bind screen closes this activity; any other result,
                // including backing out, leaves the login screen open.
                if (result.getResultCode() == IConstant.ICode.LOGIN_SUCCESS) {
                    ExitApplication.getInstance().closeActivity(LoginActivity.class.getName());
                }

            }
        });

    }

    /**
     * Toggled by tv_agree and checked by both the code login and UMAuth. It starts false, so each
     * new instance requires the user to tap the agreement again.
     */
    boolean isAgree = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_del:
                ExitApplication.getInstance().closeActivity(LoginActivity.class.getName());
                break;
            case R.id.rl_login:
                // Swaps the landing panel for the code-login form and a blurred background.
                // Nothing in this class switches it back.
                mContentLayout.setBackgroundResource(R.mipmap.img_login_bg_blur);
                findViewById(R.id.rl_login).setVisibility(View.GONE);
                findViewById(R.id.ll_code_login).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_login_qq:
                UMAuth(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_login_weixin:
                UMAuth(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_login_weibo:
                UMAuth(SHARE_MEDIA.SINA);
                break;
            case R.id.tv_agree:
                isAgree = !isAgree;
                Drawable un_select = getResources().getDrawable(R.mipmap.icon_login_un_select);
                // setCompoundDrawables draws nothing for a drawable with empty bounds (unlike the
                // WithIntrinsicBounds variant), so each icon is sized to its minimum dimensions
                // first.
                un_select.setBounds(0, 0, un_select.getMinimumWidth(), un_select.getMinimumHeight());
                Drawable select = getResources().getDrawable(R.mipmap.icon_login_select);
                select.setBounds(0, 0, select.getMinimumWidth(), select.getMinimumHeight());
                tvAgree.setCompoundDrawables(isAgree ? select : un_select, null, null, null);
                break;
            case R.id.tv_code:
                String phoneNumber = mPhoneEt.getText().toString();
                if (CheckUtils.isValidPhoneNumber(phoneNumber)) {
                    getCode(phoneNumber);
                } else {
                    Toaster.getInstance().showToast("请输入正确的手机号码!");
                }
                break;
            case R.id.tv_login:
                // The checks run in order: agreement, then phone, then code. The first one that
                // fails shows its toast and returns, so each tap shows at most one message.
                if (!isAgree) {
                    showToast("请先阅读《用户注册协议》和《隐私政策》,并同意协议内容");
                    return;
                }
                String validCode = mCodeEt.getText().toString();
                if (!CheckUtils.isValidPhoneNumber(mPhoneEt.getText().toString())) {
                    Toaster.getInstance().showToast("请输入正确的手机号码!");
                    return;
                }
                if (UiTools.isEmpty(validCode)) {
                    showToast("请输入验证码！");
                    return;
                }
                login(mPhoneEt.getText().toString(), validCode);

                break;
            case R.id.tv_login_agree:
                WebActivity.launchWeb(this, "注册协议", "https://papp.app.example/#/pages/app/userRule");
                break;
            case R.id.tv_secret_agree:
                WebActivity.launchWeb(this, "隐私政策", "https://papp.app.example/#/pages/app/privacyPolicy");
                break;
        }
    }

    /**
     * 授权前，先取消授权
     */
    private void UMAuth(SHARE_MEDIA value) {

        // isDel is set before deleteOauth so that the first onComplete in authListener is read as
        // the revocation and chains into getPlatformInfo. Without the agreement, nothing is sent
        // to the SDK.
        if (!isAgree) {
            showToast("请阅读并同意《用户注册协议》与《隐私政策》");
            return;
        }
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        isDel = true;
        umShareAPI.deleteOauth(this, value, authListener);
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber 手机号码
     */
    private void getCode(String phoneNumber) {

        // Disabled at once so repeated taps cannot fire parallel SMS requests. It is re-enabled in
        // onError or when the countdown finishes.
        mCodeTv.setEnabled(false);
        BaseRequest baseRequest = new BaseRequest(new LoginCodeRequest(phoneNumber));
        ReqBody reqBody = new ReqBody("/app/base/V1.0/sendSms", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
                mCodeTv.setEnabled(true);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                Toaster.getInstance().showToast("验证码发送成功", 4000);
                // Stops any earlier countdown so that two timers never write to mCodeTv together.
                cancelCountDownDisposable();
                RxUtils.countDown(60 * 1000L, new RxUtils.ICountDownListener() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCountDownDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The value is treated as milliseconds. For example, 45000 shows "45",
                        // 1500 shows "1", and anything under 1000 shows the resend label.
                        if (aLong < 1000) {
                            mCodeTv.setText("重新发送");
                        } else {
                            mCodeTv.setText(String.valueOf(aLong / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The button becomes tappable again only here, after the countdown ends,
                        // not when the resend label first appears.
                        mCodeTv.setEnabled(true);
                    }
                });
            }
        });

    }

    /**
     * 登录接口
     *
     * @param phoneNumber 手机号码
     * @param validCode   验证码
     */
    private void login(String phoneNumber, String validCode) {
        // The loading dialog stays up through loginIm. It is hidden only on an error here or in
        // one of the IM callbacks.
        UiTools.showLoading(this, this);
        BaseRequest baseRequest = new BaseRequest(new LoginRequest(phoneNumber, validCode));
        ReqBody reqBody = new ReqBody("/app/user/appUser/V1.0/checkAndLogin", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<LoginResponse>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                UiTools.hideLoading(LoginActivity.this);
                Toaster.getInstance().showToast(errorMessage);
            }

            @Override
            public void onSuccess(BaseResponse<LoginResponse> data) {
                LoginResponse response = data.getData();
                // Nothing is saved at this step. If the IM login then fails, no token is stored
                // and the screen stays open.
                loginIm(response);
            }
        });
    }

    private void loginIm(LoginResponse response) {
        Log.i("腾讯Im登录的参数：", String.valueOf(response.getTmId()));
        ImManager.getInstance().login(response.getTmId(), response.getTmToken(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                UiTools.hideLoading(LoginActivity.this);
                Log.i(TAG, "腾讯IM用户登录成功");
                // Other code must read these preference keys by the same names. The crash-report
                // user id joins id and userType with a dash; for example, id 42 and type 1 give
                // "42-1".
                AppProxyFactory.getInstance().getPrefManager().saveValue("user_token", response.getToken());
                AppProxyFactory.getInstance().getPrefManager().saveValue("user_phone", response.getMobile());
                AppProxyFactory.getInstance().getPrefManager().setObject("login_response_data", response);
                CrashReport.setUserId(response.getId() + "-" + response.getUserType());

                // Closing comes last, after the response has been saved, so the next screen can
                // read the stored token.
                ExitApplication.getInstance().closeActivity(LoginActivity.class.getName());
            }

            @Override
            public void onError(int code, String error) {
                UiTools.hideLoading(LoginActivity.this);
                showToast("登录失败！");
                Log.i(TAG, "腾讯IM用户登录失败" + code + "错误信息:" + error);
            }
        });
    }

    private void cancelCountDownDisposable() {
        // The null check covers the case where no code has been sent yet, and isDisposed skips a
        // second dispose.
        if (null != mCountDownDisposable && !mCountDownDisposable.isDisposed()) {
            mCountDownDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops later ticks from touching the views of a destroyed
        // activity. The loading dialog and the SDK instance are released here as well.
        cancelCountDownDisposable();
        UiTools.hideLoading(LoginActivity.this);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that UMShareAPI can deliver the results of its platform authorization
        // screens to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Shared state between UMAuth and authListener. It is true only between the deleteOauth call
     * and its completion.
     */
    boolean isDel = false;
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Called for both the deleteOauth phase and the getPlatformInfo phase. The dialog
            // stays up across the chain until a terminal branch hides it.
            UiTools.showLoading(LoginActivity.this, LoginActivity.this);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            // This branch handles the completion of deleteOauth. It applies a config with
            // isNeedAuthOnGetUserInfo(false), clears isDel before the call so the next completion
            // takes the user-info branch, and re-enters this same listener.
            if (isDel) {
                //重新授权
                UMShareConfig shareConfig = new UMShareConfig();
                shareConfig.isNeedAuthOnGetUserInfo(false);
                UMShareAPI umShareAPI = UMShareAPI.get(LoginActivity.this);
                umShareAPI.setShareConfig(shareConfig);
                isDel = false;
                umShareAPI.getPlatformInfo(LoginActivity.this, share_media, authListener);
                return;
            }

            if (map != null && map.size() >= 0) {
                AuthorizedLoginInfo loginInfo = new AuthorizedLoginInfo();
                // Maps each platform to the backend's authorize type. WeChat uses unionid as the
                // uid, while QQ and Sina use uid. For any other platform, the type and uid stay
                // unset.
                if (share_media.name().equals("WEIXIN")) {
                    loginInfo.setAuthorizeType("WX");
                    loginInfo.setUid(map.get("unionid"));
                } else if (share_media.name().equals("QQ")) {
                    loginInfo.setAuthorizeType("QQ");
                    loginInfo.setUid(map.get("uid"));
                } else if (share_media.name().equals("SINA")) {
                    loginInfo.setAuthorizeType("WB");
                    loginInfo.setUid(map.get("uid"));
                }
                // These fields are read by the same map keys for every platform. A key the
                // platform does not return leaves that field null.
                loginInfo.setOpenId(map.get("openid"));
                loginInfo.setName(map.get("name"));
                loginInfo.setIconUrl(map.get("iconurl"));
                loginInfo.setAccessToken(map.get("access_token"));
                loginInfo.setRefreshToken(map.get("refresh_token"));
                loginInfo.setExpiration(map.get("expires_in"));
                authorizedLogin(loginInfo);

            } else {
                UiTools.hideLoading(LoginActivity.this);
                showToast("授权失败");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // onError and onCancel both hide the loading dialog shown in onStart and show a long
            // toast.
            Toast.makeText(mContext, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            UiTools.hideLoading(LoginActivity.this);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            UiTools.hideLoading(LoginActivity.this);
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    public void authorizedLogin(AuthorizedLoginInfo authorizedLoginInfo) {
        // Only the authorization data is sent; the second argument of the request is null.
        BaseRequest baseRequest = new BaseRequest(new AuthorizedLoginRequest(authorizedLoginInfo, null));
        ReqBody reqBody = new ReqBody("/app/user/appUser/V1.0/threePartyAuthorizedLogin", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<LoginResponse>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                UiTools.hideLoading(LoginActivity.this);

                // 未绑定手机号时跳转绑定页面
                if(errorCode == 201699){
                    // The collected authorization data goes to the bind screen as the extra
                    // "intent_bean", so AuthorizedLoginInfo must be Serializable or Parcelable. A
                    // LOGIN_SUCCESS result from that screen closes this activity through the
                    // launcher callback.
                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                    intent.putExtra("intent_bean", authorizedLoginInfo);
                    intentActivityResultLauncher.launch(intent);
                }else {
                    Toaster.getInstance().showToast(errorMessage);
                }

            }

            @Override
            public void onSuccess(BaseResponse<LoginResponse> data) {
                LoginResponse response = data.getData();
                // From here the flow is the same as the phone-code login: IM login first, then
                // saving and closing.
                loginIm(response);

            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish. An enter animation of 0 means the
        // screen underneath appears without animating.
        overridePendingTransition(0, R.anim.dialog_bottom_out);
    }
}
