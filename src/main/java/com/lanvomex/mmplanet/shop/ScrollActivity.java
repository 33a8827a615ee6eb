package com.lanvomex.mmplanet.shop;

import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.PagerSlidingTabStrip;

import java.util.List;

/**
 * Base activity for a tab strip over a ViewPager. A subclass calls initPager once its layout,
 * holding psts_tabs and psts_pagers, is on screen, then initData with the page titles and
 * fragments. The tab strip style is set in code rather than in XML.
 */
public abstract class ScrollActivity extends ParentActivity {

    protected PagerSlidingTabStrip mPagerTab;
    protected ViewPager mPager;

    private ScrollPagerAdapter pagerAdapter;

    protected void initPager(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mPagerTab = (PagerSlidingTabStrip)findViewById(R.id.psts_tabs);
        // The 3dp indicator height is turned into pixels for the screen density and truncated by
        // the cast, so a density of 2.75 gives 8.25, which becomes 8 px.
        mPagerTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                displayMetrics));
        mPagerTab.setIndicatorColorResource(R.color.psts_background_tab_pressed);
        mPagerTab.setBackgroundResource(android.R.color.white);
        mPagerTab.setTabBackground(0);
        mPagerTab.setDividerColor(0);
        mPagerTab.setTabSelectTextColorResourse(R.color.psts_background_tab_pressed);
        mPagerTab.setTextSize(16);
        mPagerTab.setTabSelectTextSize(20);
        mPagerTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // Tabs stretch to fill the strip's width.
        mPagerTab.setShouldExpand(true);
        mPager = (ViewPager) findViewById(R.id.psts_pagers);
    }

    /**
     * Needs initPager to have run, because mPager and mPagerTab are used without a check. Titles
     * and fragments are passed to the adapter as given.
     */
    protected void initData(List<String> titles,List<Fragment> fragments) {
        pagerAdapter = new ScrollPagerAdapter(getSupportFragmentManager(), titles, fragments);
        // The offscreen limit equals the page count, so every page stays alive once created, which
        // trades memory for state that survives swiping.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.setAdapter(pagerAdapter);
        // The pager gets its adapter before it is attached to the tab strip.
        mPagerTab.setViewPager(mPager);
    }


}
