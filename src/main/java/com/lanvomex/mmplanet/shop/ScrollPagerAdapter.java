/*
 * Pages fragments from a list and takes titles from a parallel list by the same index. The
 * fragment list alone sets the page count.
 */
package com.lanvomex.mmplanet.shop;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ScrollActivity / ScrollFragment 的分页适配器，标题与页面按下标对应。
 */
public class ScrollPagerAdapter extends FragmentPagerAdapter {

    private final List<String> mTitles;
    private final List<Fragment> mFragments;

    public ScrollPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        // With this behavior only the visible page is moved to RESUMED; the other pages are held
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = titles;
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be shorter than the fragment list; a page with no title gets "".
        return position < mTitles.size() ? mTitles.get(position) : "";
    }
}
