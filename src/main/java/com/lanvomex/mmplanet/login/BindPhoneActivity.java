/*
 * Screen that binds a phone number to a third-party authorized login, using the
 * AuthorizedLoginInfo handed over by launch. The user requests an SMS code, and then the phone,
 * code and that info are posted together to the authorized-login endpoint. A successful response
 * goes to loginIm, which signs into the IM service with the returned credentials. Only once that
 * succeeds does it store the token, phone and full response in preferences, tag crash reports, set
 * LOGIN_SUCCESS and finish. The code button stays disabled from the send until the send fails or
 * the 60-second countdown ends, and mCountDownDisposable holds that countdown so a new send or
 * onDestroy can cancel it.
 */
package com.lanvomex.mmplanet.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.AuthorizedLoginInfo;
import com.lanvomex.mmplanet.bean.AuthorizedLoginRequest;
import com.lanvomex.mmplanet.bean.request.LoginCodeRequest;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.CheckUtils;
import com.lanvomex.mmplanet.utils.RxUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMCallback;

import io.reactivex.disposables.Disposable;

public class BindPhoneActivity extends ParentActivity {

    private EditText mPhoneEt;
    private EditText mCodeEt;
    private TextView mCodeTv;
    private Disposable mCountDownDisposable;
    /**
     * Read from the launching intent in initView; null when the extra is absent, which blocks
     * submission in onClick.
     */
    AuthorizedLoginInfo authorizedLoginInfo;

    /**
     * Stores the info under the same "intent_bean" key that initView reads back with
     * getSerializableExtra.
     */
    public static void launch(Context context, AuthorizedLoginInfo authorizedLoginInfo) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("intent_bean", authorizedLoginInfo);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("绑定手机号");
        mPhoneEt = findViewById(R.id.et_phone);
        mCodeEt = findViewById(R.id.et_code);
        mCodeTv = findViewById(R.id.btn_code);
        authorizedLoginInfo = (AuthorizedLoginInfo) getIntent().getSerializableExtra("intent_bean");

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the code button and the login view are handled here; other ids get just the
        // parent's handling.
        switch (v.getId()) {
            case R.id.btn_code:
                String phone = mPhoneEt.getText().toString().trim();
                // The number is validated before getCode, so an invalid number never disables the
                // code button.
                if (CheckUtils.isValidPhoneNumber(phone)) {
                    getCode(phone);
                } else {
                    Toaster.getInstance().showToast("请输入正确的手机号码!");
                }
                break;
            case R.id.tv_login:
                String code = mCodeEt.getText().toString().trim();
                String phone1 = mPhoneEt.getText().toString().trim();
                // Checks run in the order phone, code, login info, and the first failure shows a
                // toast and returns; the fields are re-read here, so the phone used may differ
                // from the one the code was sent to.
                if (!CheckUtils.isValidPhoneNumber(phone1)) {
                    Toaster.getInstance().showToast("请输入正确的手机号码!");
                    return;
                }
                if (UiTools.isEmpty(code)) {
                    showToast("请输入验证码！");
                    return;
                }
                if (authorizedLoginInfo == null) {
                    showToast("登录信息有误");
                    return;
                }
                // Pairs the original authorization info with the typed phone and code as binding
                // info.
                AuthorizedLoginRequest request = new AuthorizedLoginRequest(authorizedLoginInfo, new AuthorizedLoginRequest.BindingInfo(phone1, code));
                authorizedLogin(request);

                break;

        }
    }


    /**
     * 授权登录
     */
    public void authorizedLogin(AuthorizedLoginRequest authorizedLoginRequest) {
        // The loading indicator is hidden by the HTTP error callback or by either IM login
        // callback, so on success it stays up until IM login completes.
        UiTools.showLoading(this, this);
        BaseRequest<AuthorizedLoginRequest> request = new BaseRequest<>(authorizedLoginRequest);
        ReqBody body = new ReqBody("/app/user/appUser/V1.0/threePartyAuthorizedLogin", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<LoginResponse>>() {
            @Override
            public void onError(int code, String message) {
                UiTools.hideLoading(BindPhoneActivity.this);
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<LoginResponse> response) {
                // Nothing is persisted yet; the session is only saved after the IM login also
                // succeeds.
                loginIm(response.getData());
            }
        });
    }

    private void loginIm(LoginResponse response) {
        ImManager.getInstance().login(response.getTmId(), response.getTmToken(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                UiTools.hideLoading(BindPhoneActivity.this);
                // Saving happens only in this callback, so a failed IM login leaves no stored
                // token or phone.
                AppProxyFactory.getInstance().getPrefManager().saveValue("user_token", response.getToken());
                AppProxyFactory.getInstance().getPrefManager().saveValue("user_phone", response.getMobile());
                AppProxyFactory.getInstance().getPrefManager().setObject("login_response_data", response);
                // The crash-report user id is the id and user type joined by a dash, e.g. id 42
                // and type 1 give "42-1".
                CrashReport.setUserId(response.getId() + "-" + response.getUserType());
                setResult(IConstant.ICode.LOGIN_SUCCESS, new Intent());
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                UiTools.hideLoading(BindPhoneActivity.this);
                // Leaves the activity open so the user can retry; the IM error code and
                // description are not shown.
                showToast("绑定失败！");
            }
        });
    }

    private void getCode(String phone) {
        // Disabled at once to stop repeated sends while the request is in flight; re-enabled on
        // send error or when the countdown finishes.
        mCodeTv.setEnabled(false);
        BaseRequest<LoginCodeRequest> request = new BaseRequest<>(new LoginCodeRequest(phone));
        ReqBody body = new ReqBody("/app/base/V1.0/sendSms", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                mCodeTv.setEnabled(true);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                Toaster.getInstance().showToast("验证码发送成功", 4000);
                // Any earlier countdown is disposed first so two timers never write to the button
                // text.
                cancelCountDownDisposable();
                // Each onNext value is divided by 1000 for display, e.g. 59000 shows "59"; below
                // 1000 the resend label is shown instead.
                RxUtils.countDown(60000L, new RxUtils.ICountDownListener() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so cancelCountDownDisposable can stop this timer from a later send
                        // or from onDestroy.
                        mCountDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (aLong < 1000) {
                            mCodeTv.setText("重新发送");
                        } else {
                            mCodeTv.setText(String.valueOf(aLong / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        mCodeTv.setEnabled(true);
                    }
                });
            }
        });


    }

    /**
     * Skips a missing or already disposed countdown, so it can be called any number of times.
     */
    private void cancelCountDownDisposable() {
        if (mCountDownDisposable != null && !mCountDownDisposable.isDisposed()) {
            mCountDownDisposable.dispose();
        }
    }



    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so its callbacks no longer update the button, and
        // hides a loading indicator left by an unfinished request.
        cancelCountDownDisposable();
        UiTools.hideLoading(BindPhoneActivity.this);
        super.onDestroy();
    }


    @Override
    public int getInflateResource() {
        return R.layout.bind_phone_activity;
    }

}
