/*
 * Helpers that set up a RecyclerView layout from a RecycleStyle and show or hide the soft
 * keyboard. Both reach system services through the application instance that FrameworkApplication
 * stores. The int passed to setRecycleStyle means a span count for grids and a dp gap for the
 * vertical list.
 */
package com.lanvomex.framework.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanvomex.framework.FrameworkApplication;

public class UiUtils {

    /**
     * LV: vertical list, the number is the gap between items in dp. GV: grid and WF: staggered
     * (waterfall) grid, the number is the span count.
     */
    public enum RecycleStyle {
        RECYCLE_LV, RECYCLE_GV, RECYCLE_WF
    }

    public static void setRecycleStyle(Context context, RecyclerView recyclerView, RecycleStyle style, int value) {
        switch (style) {
            case RECYCLE_GV:
                recyclerView.setLayoutManager(new GridLayoutManager(context, value));
                break;
            case RECYCLE_WF:
                // Columns keep their own heights, so items of different height pack into a
                // waterfall layout.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(value, StaggeredGridLayoutManager.VERTICAL));
                break;
            // RECYCLE_LV lands here; the default branch would also catch any RecycleStyle added
            // later without its own case.
            default:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                if (value > 0) {
                    // The gap in dp is turned into pixels once, for example 10 becomes
                    // ScreenUtils.dp2Px(10).
                    final int gap = ScreenUtils.dp2Px(value);
                    // Each call adds one more decoration, and RecyclerView adds together the
                    // offsets of all decorations, so calling this twice on one list doubles the
                    // gap.
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            // Only the bottom edge is set, so the last item also gets the gap
                            // beneath it.
                            outRect.bottom = gap;
                        }
                    });
                }
                break;
        }
    }

    public static void hideKeyBoard(View view) {
        if (view != null) {
            // The window token tells the input method which window's keyboard to close; a null
            // view does nothing.
            getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard() {
        // This toggles, so if the keyboard is already showing the call hides it.
        getInputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) FrameworkApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
