/*
 * Shows the buyer's orders in two tab rows: a top row of three order kinds and a bottom row of six
 * order stages, backed by a ViewPager of MyAllOrderFragment pages. launch passes the starting page
 * and kind tab as extras. A top-tab selection is turned into orderType by setFragmentOrderType,
 * and 200 ms later refreshFragment pushes it into the page that onPageSelected last recorded.
 * orderType must be set before the pages are built, because each page gets it only when created or
 * through a later refresh.
 */
package com.lanvomex.mmplanet.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.ExitApplication;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyBoughtOrderMainActivity extends BaseActivity {

    MMToolBar toolBar;
    List<String> tabList = new ArrayList();
    private String[] titles = {"现货", "预售", "定制"};

    private List<Fragment> mFragments;
    private String userType = "";

    private int position;
    public String orderType = "normal";
    private int topPosition;
    /**
     * Set when initView selects a non-zero top tab itself, so refreshFragment ignores the one
     * refresh that this selection posts.
     */
    boolean isFistChangeTopTitle;
    @Override
    public int getInflateResource() {
        return R.layout.activity_my_bought_order_main;
    }

    /**
     * position is the bottom stage page (0 to 5) and topPosition the top kind tab (0 to 2). A
     * value of 0 for either keeps the default first tab.
     */
    public static void launch(Context context, int position, int topPosition) {
        Intent intent = new Intent(context, MyBoughtOrderMainActivity.class);
        intent.putExtra("intent_type", position);
        intent.putExtra("intent_type_2", topPosition);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

    }
    private int mCurrentPosition = 0;
    private int mTabSelectPosition;
    @Override
    public void initView() {

        position = getIntent().getIntExtra("intent_type", 0);
        topPosition = getIntent().getIntExtra("intent_type_2", 0);
        ExitApplication.getInstance().goToActivities(MainActivity.class.getName(), MyBoughtOrderMainActivity.class.getName());
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("我买到的");

        tabList.add("全部");
        tabList.add("待付款");
        tabList.add("待发货");
        tabList.add("待收货");
        tabList.add("点评");
        tabList.add("售后");

        TabLayout tab_top_layout = findViewById(R.id.tab_top_layout);
        for (String title : titles) {
            tab_top_layout.addTab(tab_top_layout.newTab().setText(title));
        }
        // The listener is added before the selectTab call below, so that call also runs it. The
        // first tab was selected automatically before any listener existed, so topPosition 0 posts
        // no refresh.
        tab_top_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabSelectPosition = tab_top_layout.getSelectedTabPosition();
                // Posting with a delay means a refresh posted during initView runs only after
                // mFragments has been filled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFragment();

                    }
                }, 200);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // For topPosition 2, orderType becomes "custom" here, so the six pages built below start
        // as custom orders and need no refresh.
        if (topPosition!=0) {
            mTabSelectPosition = topPosition;
            isFistChangeTopTitle = true;
            setFragmentOrderType();
            tab_top_layout.selectTab(tab_top_layout.getTabAt(topPosition));
        }

        mFragments = new ArrayList<>();
        mFragments.add(new MyAllOrderFragment().newInstance("all",orderType));
        mFragments.add(new MyAllOrderFragment().newInstance("waitPay",orderType));
        mFragments.add(new MyAllOrderFragment().newInstance("waitSend",orderType));
        mFragments.add(new MyAllOrderFragment().newInstance("waitReceive",orderType));
        mFragments.add(new MyAllOrderFragment().newInstance("comment",orderType));
        mFragments.add(new MyAllOrderFragment().newInstance("afterSale",orderType));


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("aa","onTabSelected");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ViewPager viewPager = findViewById(R.id.viewPager);
        // getCount reads tabList, so tabList and mFragments must both hold six entries in the same
        // order.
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
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // The FragmentManager may return an existing fragment instead of the one from
                // getItem. The list is updated so later setOrderType calls reach the instance
                // actually shown.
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
                mCurrentPosition = position;
                Log.e("aa","onPageSelected");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Moving to a non-zero page fires onPageSelected, which sets mCurrentPosition; page 0 is
        // already current.
        if (position != 0) {
            viewPager.setCurrentItem(position);
        }
    }
    public void setFragmentOrderType() {

        // Maps the top tab index to a kind string. For example, index 1 gives "preSales", and any
        // index above 2 gives an empty string.
        orderType = mTabSelectPosition==0?"normal":mTabSelectPosition ==1?"preSales":mTabSelectPosition==2?"custom":"";
    }
    private void refreshFragment() {
        setFragmentOrderType();
        // A null list means the pages are not built yet. Only the page at mCurrentPosition gets
        // the new type; the other pages keep the type they were created with or last given.
        if (mFragments == null) {
            return ;
        } else {
            // the selection made during initView must not trigger a refresh
            if (isFistChangeTopTitle) {
                isFistChangeTopTitle = false;
                return;
            }
            ((MyAllOrderFragment)mFragments.get(mCurrentPosition)).setOrderType(orderType);
        }
    }
}
