/*
 * Drives a multi-step payment password screen whose flow depends on the launch type. Type 0 sets a
 * new password in two entries. Type 1 first checks the current password on the server, and type 2
 * first checks an SMS code sent to the account phone. Each completed entry in the PasswordView
 * arrives at inputFinish, which uses currentIndex as the step counter and keeps entries in the
 * three input fields. Server checks are asynchronous: only their success callbacks advance
 * currentIndex, and an error clears the entry so the same step is retried. A matching confirmation
 * calls updatePwdRequest, which records in MCache that a pay password exists and closes the
 * screen.
 */
package com.lanvomex.mmplanet.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.CheckValidCodeRequest;
import com.lanvomex.mmplanet.bean.request.LoginCodeRequest;
import com.lanvomex.mmplanet.bean.request.UpdatePayPwdRequest;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.RxUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.PasswordView;

import io.reactivex.disposables.Disposable;

public class SetPayPassWordActivity extends BaseActivity implements PasswordView.OnPasswordInputFinish {

    TextView tvOne, tvTwo, tvThree, tvPayTips,tvPayTitleTips;
    PasswordView pwdView;
    View viewLine, viewLine2;
    /**
     * Step within the chosen flow. For types 1 and 2, 0 is the first entry, 1 the new password and
     * 2 its confirmation. For type 0, 1 is already the confirmation step. Only inputFinish and the
     * success callbacks of the server checks change it.
     */
    int currentIndex = 0;
    // 0: set a new password, 1: change it after checking the old one, 2: change it after an SMS code check
    int type = 0;
    /**
     * Handle for the SMS resend countdown, kept so that a new countdown, a successful code check
     * or onDestroy can stop the running one.
     */
    private Disposable mCountDownDisposable;

    /**
     * Starts this screen with the flow type in the intent_type extra, which initView reads back
     * with 0 as the default.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, SetPayPassWordActivity.class);
        intent.putExtra("intent_type", type);
        context.startActivity(intent);
    }

    /**
     * Roles depend on type. For type 0 this holds the first new-password entry, for type 1 the
     * current password, and for type 2 the SMS code. secondInputValue holds the new password in
     * types 1 and 2 (the confirmation in type 0), and thirdInputValue the latest entry.
     */
    private String firstInputValue = "";
    private String secondInputValue = "";
    private String thirdInputValue = "";

    @Override
    public int getInflateResource() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    public void initView() {
        tvOne = findViewById(R.id.tv_one);
        tvTwo = findViewById(R.id.tv_two);
        tvThree = findViewById(R.id.tv_three);
        viewLine = findViewById(R.id.view_line);
        viewLine2 = findViewById(R.id.view_line_2);
        pwdView = findViewById(R.id.pwd_view);
        tvPayTips = pwdView.getTvPayTips();
        tvPayTitleTips = pwdView.getTvPayTitleTips();
        pwdView.setOnFinishInput(this);
        pwdView.getViewEmpty().setVisibility(View.VISIBLE);
        // Any value other than 0 or 1 falls through to the SMS-code branch in both initData and
        // inputFinish.
        type = getIntent().getIntExtra("intent_type", 0);
    }

    @Override
    public void initData() {
        tvPayTitleTips.setVisibility(View.VISIBLE);
        tvPayTips.setVisibility(View.VISIBLE);
        tvPayTips.setText("支付密码为6位数字，用户提现、设置密保、添加银行卡等 操作，可保障资金安全");
        if (type == 0) {
            tvPayTitleTips.setText("请设置新支付密码");
        } else if (type == 1) {
            // Types 1 and 2 have three steps, so the third step marker and its connector line are
            // made visible only in these branches.
            viewLine2.setVisibility(View.VISIBLE);
            tvThree.setVisibility(View.VISIBLE);
            pwdView.setPayTitle("修改支付密码");
            tvPayTitleTips.setText("请输入支付密码，已验证身份");
        } else {
            viewLine2.setVisibility(View.VISIBLE);
            tvThree.setVisibility(View.VISIBLE);
            pwdView.setPayTitle("我们要对您绑定的手机号进行验证：");
            String phone = AppProxyFactory.getInstance().getAccountManager().getPhone();
            String s = "";
            // Masks the middle of an 11-character phone number, keeping the first 3 and last 4
            // characters, e.g. 12345678901 becomes 123****8901. Any other length, or an empty
            // phone, leaves the label blank.
            if (!UiTools.isEmpty(phone) && phone.length() == 11) {
                s = phone.substring(0, 3) + "****" + phone.substring(7);
            }
            tvPayTitleTips.setText(s);
            tvPayTips.setTextColor(getResources().getColor(R.color.color_ee7f77));
            tvPayTips.setText("获取验证码");
            // In the SMS flow the tips label doubles as the send-code button and later as the
            // countdown display.
            tvPayTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCode(phone);
                }
            });
        }
    }

    @Override
    public void submit() {

    }

    @Override
    public void inputFinish(String strPassword) {
        if (type == 0) {
            // First entry of a new password: store it, move to the confirmation step, clear the
            // input and highlight the second step marker.
            if(currentIndex==0){
                firstInputValue = strPassword;
                currentIndex = 1;
                tvPayTitleTips.setText("请再次输入新支付密码");
                pwdView.reSetPassWord();
                viewLine.setBackgroundResource(R.color.color_ee7f77);
                tvTwo.setBackgroundResource(R.drawable.bg_ovl_ee7f77);
            }else{
                secondInputValue = strPassword;

                // On a mismatch currentIndex stays at 1, so only the confirmation is re-entered
                // and the first entry is kept.
                if (!firstInputValue.equals(strPassword)) {
                    showToast("两次密码不一致,请再次输入新支付密码");
                    pwdView.reSetPassWord();
                    return;
                }
                updatePwdRequest(new UpdatePayPwdRequest(secondInputValue), "添加支付密码成功");
            }
        } else if (type == 1) {
            // The current password is checked on the server. checkOldPassword's success callback
            // advances currentIndex, so this method does nothing more for this entry.
            if (currentIndex == 0) {
                firstInputValue = strPassword;

                UpdatePayPwdRequest updatePayPwdRequest = new UpdatePayPwdRequest();
                updatePayPwdRequest.setOldPwd(firstInputValue);
                checkOldPassword(updatePayPwdRequest);
                return;
            } else if (currentIndex == 1) {
                thirdInputValue = strPassword;

                viewLine2.setBackgroundResource(R.color.color_ee7f77);
                tvThree.setBackgroundResource(R.drawable.bg_ovl_ee7f77);
                secondInputValue = strPassword;
                currentIndex = 2;
                tvPayTitleTips.setText("请再次输入新支付密码");
                pwdView.reSetPassWord();
            } else {
                thirdInputValue = strPassword;

                // A mismatch keeps currentIndex at 2, so only the confirmation is retried while
                // the new password stays stored.
                if (!strPassword.equals(secondInputValue)) {
                    showToast("两次密码不一致,请再次输入新支付密码");
                    pwdView.reSetPassWord();
                    return;
                }
                updatePwdRequest(new UpdatePayPwdRequest(firstInputValue, secondInputValue), "支付密码修改成功");
            }
        } else {
            // In this flow the first entry is the SMS verification code. checkValidCode moves to
            // step 1 only when the server accepts it.
            if (currentIndex == 0) {
                firstInputValue = strPassword;
                checkValidCode(strPassword);
                return;
            } else if (currentIndex == 1) {
                thirdInputValue = strPassword;

                viewLine2.setBackgroundResource(R.color.color_ee7f77);
                tvThree.setBackgroundResource(R.drawable.bg_ovl_ee7f77);
                secondInputValue = strPassword;
                currentIndex = 2;
                tvPayTitleTips.setText("请再次输入新支付密码");
                pwdView.reSetPassWord();
            } else {
                thirdInputValue = strPassword;

                if (!strPassword.equals(secondInputValue)) {
                    showToast("两次密码不一致,请再次输入新支付密码");
                    pwdView.reSetPassWord();
                    return;
                }
                // Same request shape as type 1, with firstInputValue holding the verified SMS
                // code.
                updatePwdRequest(new UpdatePayPwdRequest(firstInputValue, secondInputValue), "支付密码修改成功");
            }
        }


    }

    /**
     * Verifies the entered SMS code against the account phone. On error the entry is cleared and
     * currentIndex stays 0. On success the screen switches to the new-password step.
     */
    private void checkValidCode(String strPassword) {
        String phone = AppProxyFactory.getInstance().getAccountManager().getPhone();
        CheckValidCodeRequest checkValidCodeRequest = new CheckValidCodeRequest(phone, strPassword);
        BaseRequest<CheckValidCodeRequest> baseRequest = new BaseRequest<>(checkValidCodeRequest);
        ReqBody reqBody = new ReqBody("/web/basic/base/V1.0/checkValidCode", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                if (pwdView != null)
                    pwdView.reSetPassWord();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (pwdView == null) return;
                // The tips label is reset to the password hint below, so the countdown is stopped
                // first to keep its ticks from overwriting that text.
                cancelCountDownDisposable();
                currentIndex = 1;
                pwdView.setPayTitle("设置支付密码");
                tvPayTitleTips.setText("请设置新支付密码");
                tvPayTips.setText("支付密码为6位数字，用户提现、设置密保、添加银行卡等 操作，可保障资金安全");
                tvPayTips.setTextColor(getResources().getColor(R.color.color_bf));
                pwdView.reSetPassWord();
                viewLine.setBackgroundResource(R.color.color_ee7f77);
                tvTwo.setBackgroundResource(R.drawable.bg_ovl_ee7f77);
            }
        });
    }

    /**
     * Asks the server whether the entered current password is correct. It counts as a match only
     * when the reply data is the string "true". Any other value, including null, shows a
     * wrong-password toast and clears the entry.
     */
    private void checkOldPassword(UpdatePayPwdRequest request) {
        BaseRequest<UpdatePayPwdRequest> baseRequest = new BaseRequest<>(request);
        ReqBody reqBody = new ReqBody("/app/pay/payAccount/V1.0/checkOldPwd", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                if (pwdView != null)
                    pwdView.reSetPassWord();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (pwdView == null) return;
                if ("true".equals(response.getData())) {
                    currentIndex = 1;
                    pwdView.setPayTitle("设置支付密码");
                    tvPayTitleTips.setText("请设置新支付密码");
                    pwdView.reSetPassWord();
                    viewLine.setBackgroundResource(R.color.color_ee7f77);
                    tvTwo.setBackgroundResource(R.drawable.bg_ovl_ee7f77);
                } else {
                    showToast("密码错误");
                    pwdView.reSetPassWord();
                }
            }
        });
    }

    /**
     * Final step of every flow: posts the new password and, on success, sets the MCache flag so
     * the settings screen opens the modify screen next time, then shows the given tips and closes.
     */
    public void updatePwdRequest(UpdatePayPwdRequest request, final String tips) {
        BaseRequest<UpdatePayPwdRequest> baseRequest = new BaseRequest<>(request);
        ReqBody reqBody = new ReqBody("/app/pay/payAccount/V1.0/updateNewPwd", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                if (pwdView != null)
                    pwdView.reSetPassWord();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // Skips the cache update and toast when the activity is already closing as the
                // reply arrives.
                if(isFinishing()) return;
                MCache.setPayPassWord(true);
                showToast(tips);
                finish();
            }
        });
    }


    /**
     * Requests an SMS code for the given phone. The label is disabled at once to block repeat
     * taps. It is re-enabled either on error or when the 60-second countdown finishes.
     */
    private void getCode(String phoneNumber) {
        tvPayTips.setEnabled(false);
        LoginCodeRequest codeRequest = new LoginCodeRequest(phoneNumber);
        BaseRequest<LoginCodeRequest> baseRequest = new BaseRequest<>(codeRequest);
        ReqBody reqBody = new ReqBody("/app/base/V1.0/sendSms", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> data) {
                Toaster.getInstance().showToast("验证码发送成功", 4000);
                // Stops any earlier countdown so two timers never write to the same label.
                cancelCountDownDisposable();
                RxUtils.countDown(60000L, new RxUtils.ICountDownListener() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCountDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Tick values are divided by 1000 for display, e.g. 45000 shows 45. Below
                        // 1000 the resend prompt is shown instead.
                        if (aLong < 1000) {
                            tvPayTips.setText("重新发送");
                        } else {
                            tvPayTips.setText(String.valueOf(aLong / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        tvPayTips.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                tvPayTips.setEnabled(true);
            }
        });

    }

    /**
     * Does nothing when no countdown has started or the current one is already disposed.
     */
    private void cancelCountDownDisposable() {
        if (mCountDownDisposable == null || mCountDownDisposable.isDisposed()) return;
        mCountDownDisposable.dispose();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer touch this screen's views after
        // destruction.
        cancelCountDownDisposable();
        super.onDestroy();
    }
}
