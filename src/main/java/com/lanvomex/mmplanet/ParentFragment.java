/*
 * Base fragment that wires an optional SmartRefreshLayout to two overridable hooks. initRefresh
 * installs the classic header and footer and routes pull-down to refresh() and pull-up to
 * loadMore(). Subclasses load data in those hooks and end the animation with
 * finishRefresh(hasNextPage).
 */
package com.lanvomex.mmplanet;

import android.view.View;

import com.lanvomex.framework.view.BaseFragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 大部分 Fragment 的基类：点击回调和下拉刷新/上拉加载（布局中 id 为 refresh_layout 的 SmartRefreshLayout）。
 */
public abstract class ParentFragment extends BaseFragment implements View.OnClickListener {

    protected RefreshLayout mRefreshLayout;

    /**
     * 在 initView 中调用。布局中没有 refresh_layout 时不做任何事。
     */
    public void initRefresh(boolean enableRefresh, boolean enableLoadMore) {
        View view = findViewById(R.id.refresh_layout);
        // The instanceof check also covers a missing view (null), leaving mRefreshLayout null so
        // that the other methods do nothing.
        if (!(view instanceof RefreshLayout)) {
            return;
        }
        mRefreshLayout = (RefreshLayout) view;
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setEnableRefresh(enableRefresh);
        mRefreshLayout.setEnableLoadMore(enableLoadMore);
        // The lambdas call the methods dynamically, so overrides in subclasses are used.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    /**
     * 下拉刷新，子类重写加载第一页
     */
    public void refresh() {
        if (mRefreshLayout != null) {
            // Clears an earlier no-more-data state so pull-up works again after a reload;
            // overrides should call super for this.
            mRefreshLayout.resetNoMoreData();
        }
    }

    /**
     * 上拉加载，子类重写加载下一页
     */
    public void loadMore() {
    }

    /**
     * 结束刷新/加载；没有下一页时不再触发上拉加载
     */
    public void finishRefresh(boolean hasNextPage) {
        if (mRefreshLayout == null) {
            return;
        }
        // Both animations are ended, so one call serves whether a refresh or a load-more was
        // running.
        mRefreshLayout.finishRefresh();
        if (hasNextPage) {
            mRefreshLayout.finishLoadMore();
        } else {
            // For example, after loading page 3 of 3, false turns off pull-up until refresh()
            // resets it.
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
