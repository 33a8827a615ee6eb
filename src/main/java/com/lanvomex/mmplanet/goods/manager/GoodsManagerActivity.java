/*
 * Shows goods in three tabs: pending review, approved and rejected. Each tab is backed by a
 * GoodsManagerFragment created with status code 1, 2 or 3. initView builds the tab titles and
 * fragments and binds them to the ViewPager and TabLayout. initData then switches to the tab
 * chosen by the notice type passed in the intent. The add-goods button opens the add goods screen.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description 商品管理 不同审核状态列表
 */
public class GoodsManagerActivity extends BaseActivity implements View.OnClickListener {

    MMToolBar toolBar;
    ViewPager viewPager;
    List<String> tabList = new ArrayList<>();
    private List<Fragment> mFragments;

    @Override
    public int getInflateResource() {
        return R.layout.activity_goods_manager;
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("商品管理");
        tabList.add("待审核");
        tabList.add("已通过");
        tabList.add("已驳回");
        mFragments = new ArrayList<>();
        // Fragment order must match tabList order, because the pager takes its page count from
        // tabList but gets each page from mFragments at the same index.
        mFragments.add(new GoodsManagerFragment().newInstance(1));
        mFragments.add(new GoodsManagerFragment().newInstance(2));
        mFragments.add(new GoodsManagerFragment().newInstance(3));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        // With this behavior, only the visible page's fragment is moved to the resumed state; the
        // others stay started.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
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
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {
        try {
            // The notice type arrives as a serializable extra under intent_id; a missing extra or
            // any other type leaves the pager on the first tab, pending review.
            NoticeMessageDetailResponse.BusinessTypeEnum typeEnum = (NoticeMessageDetailResponse.BusinessTypeEnum) getIntent().getSerializableExtra("intent_id");
            if (typeEnum == NoticeMessageDetailResponse.BusinessTypeEnum.GOODS_PASS) { //已通过
                viewPager.setCurrentItem(1);
            } else if (typeEnum == NoticeMessageDetailResponse.BusinessTypeEnum.GOODS_REJECT) { //已驳回
                viewPager.setCurrentItem(2);
            }
        } catch (Exception exception) {
            // An extra of another class fails the cast and is caught here, so the screen stays on
            // its default tab.
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_add_goods) { //添加商品
            startNewActivity(new Intent(GoodsManagerActivity.this, AddGoodsActivity.class));
        }
    }
}
