/*
 * Shows one text tab per ViewPager page in a horizontally scrolling row, and draws an underline, a
 * sliding indicator and dividers over it. Call setViewPager first: it requires an adapter,
 * registers a page-change listener and builds the tabs through notifyDataSetChanged. Scroll
 * callbacks store the page and fraction, scroll the strip and redraw, so onDraw can move the
 * indicator between tabs. Selection callbacks restyle the text through updateTabStyles.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的标签栏：标题来自 PagerAdapter.getPageTitle，选中标签用选中颜色和字号，底部画指示条。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tab TextViews in page order, so a child's index equals its page position for
     * clicks, scrolling and drawing.
     */
    private final LinearLayout mTabsContainer;
    /**
     * Shared by the underline and the indicator; its colour is set just before each rectangle is
     * drawn.
     */
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;
    private int mTabCount;
    /**
     * Page and fraction (0 up to 1 toward the next page) last reported by onPageScrolled; onDraw
     * reads them to place the indicator.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;
    /**
     * Page whose tab gets the selected size and colour; it changes only on page selection or a
     * rebuild, not during a drag.
     */
    private int mSelectedPosition = 0;

    private int mIndicatorColor = 0xFFEE7F77;
    private int mIndicatorHeight;
    private int mUnderlineColor = 0x1A000000;
    private int mUnderlineHeight;
    private int mDividerColor = 0x1A000000;
    private int mDividerWidth;
    private int mDividerPadding;
    private int mTabPadding;
    private int mTabBackgroundResId = 0;
    private boolean mShouldExpand = false;

    private int mTextSize = 14;
    private int mSelectTextSize = 14;
    private int mTextColor = 0xFF777777;
    private int mSelectTextColor = 0xFF181818;
    private Typeface mTypeface = null;
    private int mTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the container stretch to full width when the tabs are narrower, which the equal
        // weights of mShouldExpand rely on.
        setFillViewport(true);
        // HorizontalScrollView is a ViewGroup and would otherwise skip onDraw, so no underline,
        // indicator or dividers would appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(3);
        mUnderlineHeight = dp(1);
        mDividerWidth = dp(1);
        mDividerPadding = dp(12);
        mTabPadding = dp(16);
        mDividerPaint.setStrokeWidth(mDividerWidth);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Both the listener and the tab build read the adapter, so a pager without one is rejected
        // here.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                if (mTabsContainer.getChildAt(position) != null) {
                    // Scrolls by the dragged fraction of the current tab's width: offset 0.5 on a
                    // 200px tab moves 100px past that tab's left edge.
                    scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the drag settles, snaps to the resting page's tab with no fractional
                    // offset.
                    scrollToChild(mPager.getCurrentItem(), 0);
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds all tabs from the adapter; call it after the page count or titles change, and only
     * once setViewPager has set mPager. Both positions reset to the pager's current item, so the
     * indicator jumps there.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab.
            addTab(i, title == null ? "" : title.toString());
        }
        mSelectedPosition = mPager.getCurrentItem();
        mCurrentPosition = mSelectedPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // Each tab captures its own position; selecting that page then triggers onPageSelected,
        // which restyles.
        tab.setOnClickListener(v -> mPager.setCurrentItem(position));
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // Expanded tabs get width 0 and weight 1 so they share the width equally; otherwise each
        // wraps its text. Chosen only here, which is why setShouldExpand rebuilds.
        LinearLayout.LayoutParams lp = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            // A zero resource clears any earlier background rather than leaving it in place.
            if (mTabBackgroundResId != 0) {
                v.setBackgroundResource(mTabBackgroundResId);
            } else {
                v.setBackground(null);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == mSelectedPosition;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectTextSize : mTextSize);
                tab.setTextColor(selected ? mSelectTextColor : mTextColor);
                tab.setTypeface(mTypeface, mTypefaceStyle);
            }
        }
    }

    /**
     * Ignored when there are no tabs or the index has no child.
     */
    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0 || mTabsContainer.getChildAt(position) == null) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        // Away from the very start, the target is kept 52dp in from the left edge so the space
        // before it stays visible; at density 1 a tab at left 300px with offset 0 gives scrollX
        // 248. HorizontalScrollView.scrollTo clamps the result to the scrollable range.
        if (position > 0 || offset > 0) {
            newScrollX -= dp(52);
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        int height = getHeight();

        if (mUnderlineHeight > 0) {
            mRectPaint.setColor(mUnderlineColor);
            canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
        }

        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Moves both edges toward the next tab by the scroll fraction. Example: current tab
            // 0–100, next tab 100–220, offset 0.25 gives left 25 and right 130.
            if (mCurrentPositionOffset > 0f && nextTab != null) {
                lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
                lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
            }
            mRectPaint.setColor(mIndicatorColor);
            canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
        }

        mDividerPaint.setColor(mDividerColor);
        // One divider at the right edge of each tab except the last, inset mDividerPadding from
        // top and bottom.
        for (int i = 0; i < mTabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
        }
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        mIndicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /**
     * 底部通栏分隔线高度（px），0 为不画
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        mDividerColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /**
     * 标签背景资源，0 为无背景
     */
    public void setTabBackground(int resId) {
        mTabBackgroundResId = resId;
        // Before any tabs exist mTabCount is 0 and the restyle does nothing; the stored value is
        // applied when tabs are built.
        updateTabStyles();
    }

    /**
     * Before setViewPager the value is only stored and used by the first build.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        if (mPager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * 未选中标签字号（sp）
     */
    public void setTextSize(int textSizeSp) {
        mTextSize = textSizeSp;
        updateTabStyles();
    }

    /**
     * 选中标签字号（sp）
     */
    public void setTabSelectTextSize(int textSizeSp) {
        mSelectTextSize = textSizeSp;
        updateTabStyles();
    }

    /**
     * 未选中标签文字颜色
     */
    public void setTextColorResource(int resId) {
        mTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setTabSelectTextColorResourse(int resId) {
        mSelectTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Converts dp to pixels for this display, truncating any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
