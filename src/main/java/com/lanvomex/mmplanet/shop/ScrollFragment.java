/*
 * Fragment form of the tab strip and ViewPager base. It uses the child fragment manager and builds
 * its pages step by step. The order is initPager, then matching addTitle and addFragment calls,
 * then initPagerData. Titles and fragments are kept in two lists that are paired by index.
 */
package com.lanvomex.mmplanet.shop;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollFragment extends ParentFragment {
    protected PagerSlidingTabStrip mPagerTab;
    protected ViewPager mPager;

    private ScrollPagerAdapter pagerAdapter;

    /**
     * These two lists are paired by index, so the title at position i labels the fragment at
     * position i.
     */
    private List<Fragment> mChildFragments = new ArrayList<>();
    private List<String> mChildTitles = new ArrayList<>();


    protected void initPager(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mPagerTab = (PagerSlidingTabStrip)findViewById(R.id.psts_tabs);
        // 3dp is converted to pixels for the current density and truncated to an int.
        mPagerTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                displayMetrics));
        mPagerTab.setIndicatorColorResource(R.color.psts_background_tab_pressed);
        mPagerTab.setBackgroundResource(android.R.color.white);
        mPagerTab.setTabBackground(0);
        // Unlike ScrollActivity, this style uses white dividers, a normal text colour, black
        // selected text, bold type and sizes 15 and 17.
        mPagerTab.setDividerColorResource(R.color.white);
        mPagerTab.setTextColorResource(R.color.psts_text_color_tab_normal);
        mPagerTab.setTabSelectTextColorResourse(R.color.black);
        mPagerTab.setTextSize(15);
        mPagerTab.setTabSelectTextSize(17);
        mPagerTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        mPagerTab.setShouldExpand(true);
        mPager = (ViewPager) findViewById(R.id.psts_pagers);
    }

    /**
     * Requires initPager to have run first. Pages added after this call are not picked up by any
     * code shown here.
     */
    public void initPagerData(){
        // The child fragment manager is used because the pages are nested inside this fragment,
        // not inside the activity.
        pagerAdapter = new ScrollPagerAdapter(getChildFragmentManager(), mChildTitles, mChildFragments);
        // Keeps every page alive; with no pages the limit passed is 0.
        mPager.setOffscreenPageLimit(mChildFragments.size());
        mPager.setAdapter(pagerAdapter);
        mPagerTab.setViewPager(mPager);
    }

    /**
     * Each title should be paired with an addFragment call in the same order.
     */
    public void addTitle(String title){
        mChildTitles.add(title);
    }

    public void addFragment(Fragment fragment){
        mChildFragments.add(fragment);
    }

}
