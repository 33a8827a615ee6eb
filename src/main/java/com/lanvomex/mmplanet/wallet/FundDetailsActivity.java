/*
 * Shows the user's fund flow records in three tabs (all, income, expense), each a
 * FundDetailsFragment created with type "", "IN" or "OUT". Two date pickers set addTimeStart and
 * addTimeEnd, which are public fields that the fragments read whenever they build a request. After
 * a valid date is picked, refreshFragment reloads only the fragment at mCurrentPosition. The other
 * tabs pick up the new range on their own, because the pager resumes a fragment only when it
 * becomes current and each fragment reloads in onResume.
 */
package com.lanvomex.mmplanet.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.pickerview.NewOnTimeSelectListener;
import com.lanvomex.mmplanet.widget.pickerview.NewTimePickerBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FundDetailsActivity extends BaseActivity {
    TextView tvStartTime;
    TextView tvEndTime;
    private List<Fragment> mFragments;
    MMToolBar toolBar;
    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("资金明细");
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        // The order of these three fragments must match titles, since the pager takes its count
        // from titles and fetches fragments by the same index.
        mFragments = new ArrayList();
        mFragments.add(new FundDetailsFragment().newInstance(""));
        mFragments.add(new FundDetailsFragment().newInstance("IN"));
        mFragments.add(new FundDetailsFragment().newInstance("OUT"));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed, so switching
        // tabs triggers that fragment's onResume reload with the current date range.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            // Stores the instance the pager actually displays back into mFragments, so
            // refreshFragment reaches the attached fragment even when the FragmentManager supplied
            // a different instance than the one created in initView.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mCurrentPosition = position;
                mFragments.set(position, (Fragment) object);
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Also updates the position here so a tab switch is recorded as soon as the page is
            // selected.
            @Override
            public void onPageSelected(int position) {
                FundDetailsActivity.this.mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Index into mFragments and titles for the visible tab; it starts at 0, the "all" tab.
     */
    int mCurrentPosition = 0;

    private String[] titles = {"全部", "收入记录", "支出记录"};

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.tv_end_time) {
            choseEndDate();
        } else if (i == R.id.tv_start_time) {
            choseStartDate();
        }
    }

    /**
     * Both dates are stored as yyyy-MM-dd text, or stay null until picked; FundDetailsFragment
     * reads them directly from this activity.
     */
    public String addTimeStart;
    public String addTimeEnd;


    /**
     * The picker shows only year, month and day, and its range ends at the current time, so future
     * dates cannot be chosen.
     */
    private void choseStartDate() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        (new NewTimePickerBuilder(this, new NewOnTimeSelectListener() {
            public void onTimeSelect(Date date, String showString, View v) {
                String selectTime = DateUtils.formatDate(date, "yyyy-MM-dd");
                // A start date is rejected only when an end date exists and timeCompare returns 1
                // for start against end; picking the same day as the end is accepted.
                if (!UiTools.isEmpty(addTimeEnd)) {
                    long l = DateUtils.timeCompare(selectTime, addTimeEnd, "yyyy-MM-dd");
                    if (l == 1) {
                        showToast("开始时间不能大于结束时间");
                        return;
                    }
                }
                addTimeStart = selectTime;
                tvStartTime.setText(selectTime);
                // With only a start date set, the fragments would send an empty range anyway, so
                // reloading waits until an end date exists.
                if (!UiTools.isEmpty(addTimeEnd)) {
                    refreshFragment();
                }
            }
        })).setTitleText("开始时间")
                .setTitleBgColor(this.getResources().getColor(R.color.white))
                .setCancelColor(this.getResources().getColor(R.color.color_aaaaaa))
                .setSubmitColor(this.getResources().getColor(R.color.color_F3877F))
                .setRangDate(null, now)
                .setType(new boolean[]{true, true, true, false, false, false})
                .build()
                .show();
    }

    private void choseEndDate() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        (new NewTimePickerBuilder(this, new NewOnTimeSelectListener() {
            public void onTimeSelect(Date date, String showString, View v) {
                String selectTime = DateUtils.formatDate(date, "yyyy-MM-dd");
                // The end date requires a start date first, so the range is always complete when
                // refreshFragment runs from here.
                if (UiTools.isEmpty(addTimeStart)) {
                    showToast("请选择开始时间");
                    return;
                }
                // The arguments are in start-then-end order, so a result of 1 rejects an end date
                // before the start, while equal dates pass.
                long l = DateUtils.timeCompare(addTimeStart, selectTime, "yyyy-MM-dd");
                if (l == 1) {
                    showToast("结束时间不能小于开始时间");
                    return;
                }
                addTimeEnd = selectTime;
                tvEndTime.setText(selectTime);
                refreshFragment();
            }
        })).setTitleText("结束时间")
                .setTitleBgColor(this.getResources().getColor(R.color.white))
                .setCancelColor(this.getResources().getColor(R.color.color_aaaaaa))
                .setSubmitColor(this.getResources().getColor(R.color.color_F3877F))
                .setRangDate(null, now)
                .setType(new boolean[]{true, true, true, false, false, false})
                .build()
                .show();
    }

    /**
     * Casts the current entry to FundDetailsFragment and restarts its paging from page 1 with the
     * new range.
     */
    private void refreshFragment() {
        if (mFragments != null) {
            FundDetailsFragment fundDetailsFragment = (FundDetailsFragment) mFragments.get(mCurrentPosition);
            fundDetailsFragment.initRefresh();
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_fund_details;
    }

    @Override
    public void initData() {

    }
}
