/*
 * Adds a fixed 10dp gap below every item, the last one included.
 */
package com.lanvomex.mmplanet.widget.recycler;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：每项下方留 10dp。
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public RecyclerViewSpacesItemDecoration() {
        // Converted once with the system display metrics, not those of the RecyclerView's context.
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, mSpace);
    }
}
