/*
 * Shows a shop's page with three tabbed goods lists and buttons for search, chat and opening a
 * shop of one's own. getInstance stores the shop id in the arguments, and initData reads it back
 * and passes it to each tab's GoodsFragment. Search and chat need a logged-in user and a ShopInfo
 * set through setShopInfo. startOpenShop asks the server for the current user's shop and, from its
 * status, shows a toast, opens MyShopActivity or opens the shop application web page.
 */
package com.lanvomex.mmplanet.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.MmplanetWebActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.bean.response.ShopDetailResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.GoodsFragment;
import com.lanvomex.mmplanet.group.GroupListActivity;
import com.lanvomex.mmplanet.home.SearchActivity;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;
import com.lanvomex.mmplanet.utils.UiTools;

public class ShopMyPageFragment extends ScrollFragment {

    /**
     * Used only by search and chat; while it is null, those buttons do nothing for a logged-in
     * user.
     */
    private ShopInfo mShopInfo;

    /**
     * The shop id goes under the key "intent_type", which is the key initData reads it back from.
     */
    public static ShopMyPageFragment getInstance(String shopID) {
        ShopMyPageFragment shopMyPageFragment = new ShopMyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_type", shopID);
        shopMyPageFragment.setArguments(bundle);
        return shopMyPageFragment;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.mShopInfo = shopInfo;
    }

    @Override
    public void initView() {
        super.initPager();
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login screen and the click stops there; the
                // chat button and startOpenShop follow the same rule.
                if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
                    startNewActivity(LoginActivity.class);
                    return;
                }
                if (mShopInfo != null) {
                    SearchActivity.launch(getContext(), mShopInfo.getId());
                }
            }
        });
        findViewById(R.id.fl_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
                    startNewActivity(LoginActivity.class);
                    return;
                }
                if (mShopInfo != null) {
                    GroupListActivity.launch(getActivity(), mShopInfo.getId());
                }
            }
        });
        // 开店
        findViewById(R.id.fl_open).setOnClickListener(v -> {
            startOpenShop();
        });
    }

    @Override
    public void initData() {
        // Stays empty when the fragment has no arguments; if arguments exist but lack the key,
        // Bundle.getString gives null instead.
        String type = "";
        if (getArguments() != null) {
            type = getArguments().getString("intent_type");
        }
        // Titles and fragments are added in the same order, so tab i shows fragment i. Each
        // GoodsFragment gets a label, a numeric code and the shop id.
        addTitle("首页");
        addTitle("全部");
        addTitle("上新");
        addFragment(GoodsFragment.getInstance("热卖商品", 2, type));
        addFragment(GoodsFragment.getInstance("全部商品", 3, type));
        addFragment(GoodsFragment.getInstance("上新商品", 4, type));

        // Runs only after all three titles and fragments are added.
        initPagerData();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

            }
        });
    }
    /**
     * Routes the current user to a screen that fits the state of their own shop, asking the server
     * first.
     */
    public void startOpenShop(){
        if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
            startNewActivity(LoginActivity.class);
            return;
        }
        // The request is sent with no fields of its own.
        BaseRequest<Object> baseRequest = new BaseRequest<>();
        ReqBody reqBody = new ReqBody("/app/user/shop/V1.0/getByUserId", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ShopDetailResponse>>() {
            @Override
            public void onError(int errCode, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<ShopDetailResponse> response) {
                ShopDetailResponse data = response.getData();
                String phone = AppProxyFactory.getInstance().getAccountManager().getPhone();
                String token = AppProxyFactory.getInstance().getAccountManager().getToken();
                // Example: id "12" with status "AUDIT" gives the review toast, because matching
                // ignores case. Status "active" opens MyShopActivity. A null body, an empty id or
                // "refused" opens the application page. Any other status with an id does nothing.
                if (data != null && !UiTools.isEmpty(data.getId()) && !"refused".equalsIgnoreCase(data.getStatus())){
                    if ("audit".equalsIgnoreCase(data.getStatus())){
                        Toaster.getInstance().showToast("店铺申请正在审核中!");
                    }else if ("active".equalsIgnoreCase(data.getStatus())){
                        startNewActivity(new Intent(getActivity(), MyShopActivity.class));
                    }
                }else {
                    //跳转店铺申请网页
                    MmplanetWebActivity.launchWeb(getActivity(),"店铺申请","https://app.example/#/pages/app/shopRegister?phone="+phone+"&token="+token);
                }
            }
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.shop_my_page_fragment;
    }
}
