/*
 * Builds the "mine" tab: a header that switches between logged-out and logged-in layouts, a wallet
 * balance, five order-status badges and a set of shortcuts to other screens. Every onResume reads
 * the cached LoginResponse and the account manager's login flag, redraws the header, and, when
 * logged in, starts up to three network requests. The balance is requested directly when the
 * cached user type is known and not NORMAL; otherwise requestUserInfo refreshes the cached type
 * first and then chains into requestBalance. The isLogin and money fields carry results from
 * onResume and the balance callback into onClick, which sends every click to LoginActivity while
 * logged out.
 */
package com.lanvomex.mmplanet.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.address.AddressListActivity;
import com.lanvomex.mmplanet.bean.response.BalanceInfoResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.OrderStatusCountResponse;
import com.lanvomex.mmplanet.bean.response.PersonalInfoResponse;
import com.lanvomex.mmplanet.collection.CollectionManagerActivity;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.order.MyBoughtOrderMainActivity;
import com.lanvomex.mmplanet.setting.PersonalInformationActivity;
import com.lanvomex.mmplanet.setting.SettingActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.wallet.FundManagementActivity;
import com.lanvomex.mmplanet.wallet.WithdrawalActivity;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class MineFragment extends ParentFragment implements View.OnClickListener {

    TextView tvWaitPayMsg;
    TextView tvWaitSendMsg;
    TextView tvReceiveMsg;
    TextView tvCommentMsg;
    TextView tvAfterSaleMsg;
    TextView tvName;
    TextView tvIntroduction;
    ImageView ivHead;
    /**
     * Recomputed on every onResume and read by onClick; it stays false until the first resume, so
     * clicks before then always open LoginActivity.
     */
    boolean isLogin = false;
    TextView tvMyShop;
    TextView tvMoney;
    /**
     * Last settled amount from a successful balance response, handed to WithdrawalActivity; it
     * stays 0 until a balance response arrives.
     */
    double money;
    ConstraintLayout clLogin;
    ConstraintLayout clLoginSuccess;
    /**
     * Assigned only by the wallet and withdrawal clicks; onResume declares a local of the same
     * name that shadows this field.
     */
    LoginResponse loginResponse;

    @Override
    public int getInflateResource() {
        return R.layout.mine_fragment;
    }

    @Override
    public void initView() {
        tvMyShop = (TextView) findViewById(R.id.tv_my_shop);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvWaitPayMsg = (TextView) findViewById(R.id.tv_wait_pay_msg);
        tvWaitSendMsg = (TextView) findViewById(R.id.tv_wait_send_msg);
        tvReceiveMsg = (TextView) findViewById(R.id.tv_receive_msg);
        tvCommentMsg = (TextView) findViewById(R.id.tv_comment_msg);
        tvAfterSaleMsg = (TextView) findViewById(R.id.tv_after_sale_msg);
        clLogin = (ConstraintLayout) findViewById(R.id.cl_login);
        clLoginSuccess = (ConstraintLayout) findViewById(R.id.cl_login_success);
        // Each listener routes to onClick, and the fourteen ids registered here are exactly the
        // fourteen cases of its switch.
        tvMyShop.setOnClickListener(this::onClick);
        findViewById(R.id.tv_setting).setOnClickListener(this::onClick);
        findViewById(R.id.rl_order).setOnClickListener(this::onClick);
        findViewById(R.id.tv_mine_address).setOnClickListener(this::onClick);
        findViewById(R.id.iv_edit).setOnClickListener(this::onClick);
        findViewById(R.id.tv_collection).setOnClickListener(this::onClick);
        findViewById(R.id.cl_wait_pay).setOnClickListener(this::onClick);
        findViewById(R.id.cl_wait_send).setOnClickListener(this::onClick);
        findViewById(R.id.cl_receive).setOnClickListener(this::onClick);
        findViewById(R.id.cl_comment).setOnClickListener(this::onClick);
        findViewById(R.id.cl_after_sale).setOnClickListener(this::onClick);
        findViewById(R.id.tv_my_wallet).setOnClickListener(this::onClick);
        findViewById(R.id.cl_withdrawal).setOnClickListener(this::onClick);
        findViewById(R.id.iv_login).setOnClickListener(this::onClick);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no cached user info, the header switches to the logged-out state and the badges
        // are hidden.
        LoginResponse loginResponse = getUserInfo(LoginResponse.class);
        if (loginResponse == null) {
            isLogin = false;
            clLoginSuccess.setVisibility(View.GONE);
            clLogin.setVisibility(View.VISIBLE);
            initOrderPoint(false);
            return;
        }
        // The assignment stores the account manager's answer in isLogin and branches on it, so
        // cached user info alone is not enough: if the account manager reports logged out, the
        // logged-out layout is shown even though a LoginResponse exists.
        if (isLogin = AppProxyFactory.getInstance().getAccountManager().isLogin()) {
            clLoginSuccess.setVisibility(View.VISIBLE);
            clLogin.setVisibility(View.GONE);
            // An empty header image URL falls back to the app logo resource instead of loading
            // nothing.
            if (UiTools.isEmpty(loginResponse.getHeaderImage())) {
                GlideUtils.loadHead(R.mipmap.icon_logo, ivHead);
            } else {
                GlideUtils.loadHead(loginResponse.getHeaderImage(), ivHead);
            }
            tvName.setText(UiTools.getText(loginResponse.getNickname()));
            tvIntroduction.setText(UiTools.getText(loginResponse.getIntroduction()));
        } else {
            clLoginSuccess.setVisibility(View.GONE);
            clLogin.setVisibility(View.VISIBLE);
        }
        if (!isLogin) {
            initOrderPoint(false);
        } else {
            // A known non-NORMAL type goes straight to the balance request. A NORMAL or empty type
            // first refreshes the type from the server, because requestUserInfo calls
            // requestBalance with the new type. For example, a cached type of "NORMAL" that the
            // server now reports as another type gets its balance fetched in the same resume.
            if (!"NORMAL".equals(loginResponse.getUserType()) && !TextUtils.isEmpty(loginResponse.getUserType())) {
                requestBalance(loginResponse.getUserType());
            } else {
                requestUserInfo();
            }
            // Order counts are requested on every logged-in resume, whatever the user type.
            requestOrderStatus();
        }
    }

    /**
     * Shows or hides all five badges together. Only tvWaitPayMsg is null-checked, on the
     * assumption that initView binds all five at once; the check lets this run safely before the
     * views are bound.
     */
    public void initOrderPoint(boolean vis) {
        if (tvWaitPayMsg == null) {
            return;
        }
        tvWaitPayMsg.setVisibility(vis ? View.VISIBLE : View.GONE);
        tvWaitSendMsg.setVisibility(vis ? View.VISIBLE : View.GONE);
        tvReceiveMsg.setVisibility(vis ? View.VISIBLE : View.GONE);
        tvCommentMsg.setVisibility(vis ? View.VISIBLE : View.GONE);
        tvAfterSaleMsg.setVisibility(vis ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // While logged out, every registered view, iv_login included, opens LoginActivity, and the
        // switch below is never reached.
        if (isLogin) {
            switch (v.getId()) {
                case R.id.tv_my_shop:
                    if (isLogin)
                        startNewActivity(new Intent(getActivity(), MyShopActivity.class));
                    break;
                case R.id.tv_setting:
                    startNewActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                case R.id.rl_order:
                    startNewActivity(new Intent(getActivity(), MyBoughtOrderMainActivity.class));
                    break;
                case R.id.tv_mine_address:
                    startNewActivity(new Intent(getActivity(), AddressListActivity.class));
                    break;
                case R.id.iv_edit:
                    startNewActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                    break;
                case R.id.tv_collection:
                    startNewActivity(new Intent(getActivity(), CollectionManagerActivity.class));
                    break;
                // The five status panels map in order to positions 1 through 5 in
                // MyBoughtOrderMainActivity.
                case R.id.cl_wait_pay:
                    toMyBoughtOrderMainActivity(1);
                    break;
                case R.id.cl_wait_send:
                    toMyBoughtOrderMainActivity(2);
                    break;
                case R.id.cl_receive:
                    toMyBoughtOrderMainActivity(3);
                    break;
                case R.id.cl_comment:
                    toMyBoughtOrderMainActivity(4);
                    break;
                case R.id.cl_after_sale:
                    toMyBoughtOrderMainActivity(5);
                    break;
                case R.id.tv_my_wallet:
                    // The cached user info is re-read at click time, so a type saved by
                    // requestUserInfo since the last resume is seen. A NORMAL user gets a toast
                    // and no screen opens.
                    loginResponse = getUserInfo(LoginResponse.class);
                    if ("NORMAL".equals(loginResponse.getUserType())) {
                        showToast("请先注册成为商家");
                        return;
                    }
                    startNewActivity(FundManagementActivity.class);
                    break;
                case R.id.cl_withdrawal:
                    loginResponse = getUserInfo(LoginResponse.class);
                    if ("NORMAL".equals(loginResponse.getUserType())) {
                        showToast("请先注册成为商家");
                        return;
                    }
                    // Passes the last settled balance, which is still 0 if no balance response has
                    // arrived yet.
                    WithdrawalActivity.launch(getContext(), money);
                    break;
                case R.id.iv_login:
                    startNewActivity(LoginActivity.class);
                    break;
            }
        } else {
            startNewActivity(LoginActivity.class);
        }
    }

    /**
     * Opens the order screen at the given position; the second argument is always 0 from this
     * fragment.
     */
    public void toMyBoughtOrderMainActivity(int position) {
        MyBoughtOrderMainActivity.launch(getContext(), position, 0);
    }

    /**
     * Posts an empty request to the user detail endpoint. On success it copies shopId and userType
     * into the cached LoginResponse, saves it, and chains into requestBalance with the new type. A
     * null response or null data saves nothing and requests no balance; errors only show a toast.
     */
    public void requestUserInfo() {
        BaseRequest request = new BaseRequest();
        ReqBody body = new ReqBody("/app/user/V1.0/detail", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<PersonalInfoResponse>>() {
            @Override
            public void onError(int code, String err) {
                Toaster.getInstance().showToast(err);
            }

            @Override
            public void onSuccess(BaseResponse<PersonalInfoResponse> personalInfo) {

                if (personalInfo != null && personalInfo.getData() != null) {
                    PersonalInfoResponse personalInfoResponse = personalInfo.getData();
                    LoginResponse response = getUserInfo(LoginResponse.class);
                    response.setShopId(personalInfoResponse.getShopId());
                    response.setUserType(personalInfoResponse.getUserType());
                    saveUserInfo(response);
                    requestBalance(personalInfoResponse.getUserType());
                }
            }
        });
    }

    /**
     * A NORMAL type returns before any request, so only other types, including null or empty,
     * reach the balance endpoint. On success it updates money, shows the settled amount to two
     * decimals, and caches whether a pay password is set.
     */
    public void requestBalance(final String userType) {
        if ("NORMAL".equals(userType)) {
            return;
        }
        BaseRequest request = new BaseRequest();
        ReqBody body = new ReqBody("/app/pay/payAccount/V1.0/queryBalance", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<BalanceInfoResponse>>() {
            @Override
            public void onError(int code, String err) {
                Toaster.getInstance().showToast(err);
            }

            @Override
            public void onSuccess(BaseResponse<BalanceInfoResponse> info) {
                BalanceInfoResponse balanceInfo = info.getData();
                // The tvMoney check covers a callback that arrives when the view is not bound; a
                // null payload leaves the previous amount on screen.
                if (tvMoney == null || balanceInfo == null) return;
                money = balanceInfo.getSettledAmount();
                tvMoney.setText(UiTools.keepTwoDecimal(balanceInfo.getSettledAmount()));
                MCache.setPayPassWord(balanceInfo.getHasPwd());
            }
        });
    }

    /**
     * 获取用户各个阶段的数量
     */
    private void requestOrderStatus() {
        BaseRequest request = new BaseRequest();
        ReqBody body = new ReqBody("/app/order/V1.0/normalOrderCount", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<OrderStatusCountResponse>>() {
            @Override
            public void onError(int code, String err) {
                Toaster.getInstance().showToast(err);
                // A failed count request hides every badge rather than leaving stale numbers from
                // an earlier resume.
                initOrderPoint(false);
            }

            @Override
            public void onSuccess(BaseResponse<OrderStatusCountResponse> info) {
                OrderStatusCountResponse statusCountResponse = info.getData();
                // All badges are hidden first, so a count that has fallen to zero since the last
                // response does not keep its old badge. Only counts above zero are then shown; for
                // example, waitPay 3 with every other count 0 shows only tvWaitPayMsg with "3".
                initOrderPoint(false);
                // tvCommentMsg stands in for all five badges being bound, and a null payload
                // leaves every badge hidden.
                if (tvCommentMsg == null || statusCountResponse == null) return;
                if (statusCountResponse.getWaitPayCount() > 0) {
                    tvWaitPayMsg.setVisibility(View.VISIBLE);
                    tvWaitPayMsg.setText(statusCountResponse.getWaitPayCount() + "");
                }
                if (statusCountResponse.getWaitSendCount() > 0) {
                    tvWaitSendMsg.setVisibility(View.VISIBLE);
                    tvWaitSendMsg.setText(statusCountResponse.getWaitSendCount() + "");
                }
                if (statusCountResponse.getWaitReceiveCount() > 0) {
                    tvReceiveMsg.setVisibility(View.VISIBLE);
                    tvReceiveMsg.setText(statusCountResponse.getWaitReceiveCount() + "");
                }
                if (statusCountResponse.getCommentCount() > 0) {
                    tvCommentMsg.setVisibility(View.VISIBLE);
                    tvCommentMsg.setText(statusCountResponse.getCommentCount() + "");
                }
                if (statusCountResponse.getAfterSaleCount() > 0) {
                    tvAfterSaleMsg.setVisibility(View.VISIBLE);
                    tvAfterSaleMsg.setText(statusCountResponse.getAfterSaleCount() + "");
                }
            }
        });
    }
}
