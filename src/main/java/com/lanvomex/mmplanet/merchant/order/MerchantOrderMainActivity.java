/*
 * Builds the merchant order screen as a tabbed pager whose pages depend on the logged-in user's
 * type. initView reads the stored login info, fills the parallel lists tabList and mFragments,
 * then gives the ViewPager an adapter that serves titles and pages by the same index, and links
 * the TabLayout to it.
 */
package com.lanvomex.mmplanet.merchant.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MerchantOrderMainActivity extends BaseActivity {

    MMToolBar toolBar;
    /**
     * Tab titles. Entry i titles the fragment at index i of mFragments, so both lists must be
     * filled in the same order.
     */
    List<String> tabList = new ArrayList<>();
    private List<Fragment> mFragments;

    @Override
    public int getInflateResource() {
        return R.layout.activity_merchant_order_main;
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("订单管理");

        LoginResponse bean = getUserInfo(LoginResponse.class);
        // Without login info the method returns before any adapter is set, so the pager stays
        // empty.
        if (bean == null) {
            return;
        }
        if (TypeUtils.isSmallB(bean.getUserType())) {
            tabList.add("现货");
            tabList.add("预售");

            mFragments = new ArrayList<>();
            // Passes the launching intent's "intent_id" extra on unchanged to the spot-goods page.
            mFragments.add(new SpotGoodsOrderFragment().newInstance(getIntent().getSerializableExtra("intent_id")));
            mFragments.add(new MerchantPresaleOrderFragment().newInstance("SMALL_B", "preSales"));

        }
        if(TypeUtils.isDealer(bean.getUserType())){
            tabList.add("定制");
            tabList.add("大货");
            mFragments = new ArrayList<>();
            mFragments.add(new MerchantPresaleOrderFragment().newInstance("DEALER", "custom"));
            mFragments.add(new MerchantPresaleOrderFragment().newInstance("DEALER", "bigCargo"));
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        // Only the visible page moves to the resumed state; the other pages stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                // When neither user type matched, the count is 0 and getItem is never asked for a
                // page, so the null mFragments is not read.
                return tabList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabList.get(position);
            }
        });

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }
}
