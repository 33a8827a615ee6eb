/*
 * Lazily builds or adopts a title bar the first time a title or right-button method is called. The
 * layout's own tv_title, core_fl_back, fl_right and iv_more views are used if present; otherwise
 * core_title_bar is inflated above the page content. The back view is wired to launchBack() and
 * the right view to launchForward(). The bar is found only once, so the first such call must come
 * after the page layout is set.
 */
package com.lanvomex.mmplanet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvomex.framework.view.BaseActivity;

/**
 * 大部分页面的基类：提供标题栏（返回、标题、右侧按钮）。
 * 布局里已有 tv_title 时使用布局自带的标题栏，否则在第一次设置标题/右侧按钮时在页面顶部加入 core_title_bar。
 * 返回键调用 launchBack()，右侧按钮调用 launchForward()。
 */
public abstract class ParentActivity extends BaseActivity {

    /**
     * Latched on the first ensureTitleBar call and never reset, so views added later are not
     * picked up.
     */
    private boolean mTitleBarReady = false;
    private TextView mTitleTv;
    private ImageView mRightIv;
    private View mRightLayout;

    @Override
    public void initView() {
    }

    public void setTitle(String title) {
        ensureTitleBar();
        // mTitleTv stays null when android.R.id.content is missing, and then the title is silently
        // dropped.
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * 设置右侧按钮图标并显示
     */
    public void setRight(int resId) {
        ensureTitleBar();
        if (mRightIv != null) {
            mRightIv.setImageResource(resId);
            mRightIv.setVisibility(View.VISIBLE);
        }
        // setRightVisibility shows the fl_right container too, since the icon alone would stay
        // hidden inside a hidden container.
        setRightVisibility(View.VISIBLE);
    }

    public void setRightVisibility(int visibility) {
        ensureTitleBar();
        if (mRightLayout != null) {
            mRightLayout.setVisibility(visibility);
        } else if (mRightIv != null) {
            mRightIv.setVisibility(visibility);
        }
    }

    private void ensureTitleBar() {
        if (mTitleBarReady) {
            return;
        }
        // The flag is set before the lookups, so a failed search does not insert a second bar on
        // the next call.
        mTitleBarReady = true;
        mTitleTv = findViewById(R.id.tv_title);
        if (mTitleTv == null) {
            addTitleBar();
            // Looked up again because the inflated core_title_bar supplies the tv_title.
            mTitleTv = findViewById(R.id.tv_title);
        }
        View back = findViewById(R.id.core_fl_back);
        if (back != null) {
            back.setOnClickListener(v -> launchBack());
        }
        mRightLayout = findViewById(R.id.fl_right);
        View right = findViewById(R.id.iv_more);
        // iv_more is preferred as the icon. fl_right is used only when it is itself an ImageView.
        if (right instanceof ImageView) {
            mRightIv = (ImageView) right;
        } else if (mRightLayout instanceof ImageView) {
            mRightIv = (ImageView) mRightLayout;
        }
        // Clicks go to the container when there is one, so the whole right area is tappable.
        View clickView = mRightLayout != null ? mRightLayout : mRightIv;
        if (clickView != null) {
            clickView.setOnClickListener(v -> launchForward());
        }
    }

    /**
     * 把页面布局放进竖直 LinearLayout，标题栏在上。
     */
    private void addTitleBar() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View titleBar = LayoutInflater.from(this).inflate(R.layout.core_title_bar, content, false);
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(titleBar);
        // Only the first child of the content frame, the page layout set by the activity, is moved
        // under the bar.
        View page = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (page != null) {
            content.removeView(page);
            // Height 0 with weight 1 makes the page fill whatever height the bar leaves.
            wrapper.addView(page, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(wrapper, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
