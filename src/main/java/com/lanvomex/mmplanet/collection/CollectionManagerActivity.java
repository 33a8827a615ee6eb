/*
 * Hosts the three favorite tabs (goods, shops, dealers) in a ViewPager and runs the toolbar's
 * "管理"/"完成" toggle that switches a tab in and out of manage mode. tabList, mFragments and the
 * indices in the onClick switch must stay in the same order. A tap on the right text flips
 * isClickManage and passes it to the fragment at mCurrentPosition. Changing page, or a tab calling
 * changeRightText, sets the toolbar back to "管理" without touching the fragments.
 */
package com.lanvomex.mmplanet.collection;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectionManagerActivity extends BaseActivity implements MMToolBar.OnRightClickListener {


    MMToolBar toolBar;
    List<String> tabList = new ArrayList<>();
    /**
     * Must line up with tabList, because getCount uses tabList's size while getItem indexes this
     * list.
     */
    private List<Fragment> mFragments;
    private int mCurrentPosition = 0;

    @SuppressLint("WrongViewCast")
    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("我的收藏");
        toolBar.setRightText("管理", this);

        tabList.add("宝贝");
        tabList.add("店铺");
        tabList.add("定制商");

        mFragments = new ArrayList<>();
        mFragments.add(new CollectionGoodsFragment());
        mFragments.add(new CollectionShopFragment().newInstance(0));
        mFragments.add(new CollectionDealerShopFragment().newInstance(1));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab reach onResume. The
        // goods tab therefore reloads, and leaves manage mode, each time it becomes the current
        // page.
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
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager can hand back a fragment the FragmentManager already holds instead of
                // calling getItem. Storing that instance makes the casts in onClick reach the
                // attached fragment.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragments.set(position, fragment);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabList.get(position);
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the toolbar state is reset here. The newly shown tab leaves manage mode
                // through its own reload on resume.
                mCurrentPosition = position;
                toolBar.setRightText("管理");
                isClickManage = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 点击删除 状态重置
     */
    public void changeRightText(){

        // Called by a tab after a successful delete, or on resume when its reload leaves manage
        // mode; it always goes back to "管理". The toolbar is null until initView has run.
        if(toolBar == null) return;
        isClickManage = false;
        toolBar.setRightText("管理");
    }

    /**
     * Manage mode as shown by the toolbar text: true after "完成" is set, false after "管理".
     */
    private boolean isClickManage;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                isClickManage = !isClickManage;
                if (isClickManage) {
                    toolBar.setRightText("完成");
                } else {
                    toolBar.setRightText("管理");
                }
                // The cast for each index has to match the fragment type added at that position in
                // initView.
                switch (mCurrentPosition) {
                    case 0:
                        ((CollectionGoodsFragment)mFragments.get(mCurrentPosition)).managerCollect(isClickManage);
                        break;
                    case 1:
                        ((CollectionShopFragment)mFragments.get(mCurrentPosition)).managerCollect(isClickManage);
                        break;
                    case 2:
                        ((CollectionDealerShopFragment)mFragments.get(mCurrentPosition)).managerCollect(isClickManage);
                        break;
                }

                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_collection_manager;
    }
}
