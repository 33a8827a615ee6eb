/*
 * Shows the home screen, with four entry points (shop, order, search and category) and an embedded
 * goods list fragment below them. Every click reads the login state; a logged-out user who taps
 * search is sent to login, while the other entries open normally.
 */
package com.lanvomex.mmplanet.main;

import android.view.View;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.goods.CommodityCustomizationProcessActivity;
import com.lanvomex.mmplanet.goods.GoodsCategoryActivity;
import com.lanvomex.mmplanet.goods.GoodsFragment;
import com.lanvomex.mmplanet.home.SearchActivity;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.shop.ShopMainActivity;
import com.lanvomex.mmplanet.utils.MCache;

public class HomeFragment extends ParentFragment implements View.OnClickListener {
    private GoodsFragment mGoodsFragment;
    boolean isLogin =false;
    @Override
    public int getInflateResource() {
        return R.layout.home_fragment;
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_shop).setOnClickListener(this::onClick);
        findViewById(R.id.ll_order).setOnClickListener(this::onClick);
        findViewById(R.id.tv_search).setOnClickListener(this::onClick);
        findViewById(R.id.iv_sort).setOnClickListener(this::onClick);
        // The child fragment is created and added only while the field is null, so calling
        // initView again on the same instance does not add a second copy to fl_content.
        if (mGoodsFragment == null) {
            mGoodsFragment = GoodsFragment.getInstance("新品推荐", 1, "");
            getChildFragmentManager().beginTransaction().add(R.id.fl_content, mGoodsFragment).commit();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Read on every click rather than once, so logging in or out elsewhere takes effect on the
        // next tap.
        isLogin = AppProxyFactory.getInstance().getAccountManager().isLogin();
        // Only search is guarded here; a logged-out user's taps on shop, order or category fall
        // through to the switch below.
        if (!isLogin){
            switch (view.getId()) {
                case R.id.tv_search:
                    startNewActivity(LoginActivity.class);
                    return;
                default:
                    break;
            }

        }
        switch (view.getId()) {
            case R.id.ll_shop:
                ShopMainActivity.launch(getActivity(),0);
                break;
            case R.id.ll_order:
                // A stored preference, false by default, picks the target: when it is true the
                // shop screen opens at index 1, otherwise the customization process screen opens.
                boolean isFirst = MCache.getPreManager().getValue("fist_customization_process", false);
                if (isFirst) {
                    ShopMainActivity.launch(getActivity(),1);
                } else {
                    startNewActivity(CommodityCustomizationProcessActivity.class);
                }
                break;
            case R.id.tv_search:
                startNewActivity(SearchActivity.class);
                break;
            case R.id.iv_sort:
                startNewActivity(GoodsCategoryActivity.class);
                break;
            default:
                break;
        }
    }
}
