/*
 * Passed to a RecyclerView layout manager's smooth scroll, it makes the target item's start edge
 * land on the list's start edge on both axes, rather than scrolling only until the item becomes
 * visible.
 */
package com.lanvomex.mmplanet.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 平滑滚动时将目标项对齐到列表的起始位置
 */
public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
