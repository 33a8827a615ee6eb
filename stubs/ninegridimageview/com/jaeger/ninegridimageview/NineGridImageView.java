// Stand-in for NineGridImageView: a ViewGroup that lays out up to 9 images in a grid of square cells.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int SPAN = 3;

    private NineGridImageViewAdapter<T> mAdapter;
    private final List<ImageView> mImageViews = new ArrayList<>();
    private List<T> mImgDataList;
    private int mGap;
    private int mColumnCount = SPAN;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub fixes the gap at 4dp and reads none of the view's XML attributes, unlike
        // NineGridImageView, which takes the gap, maximum image count and single-image size from
        // its attributes.
        mGap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        if (adapter != mAdapter) {
            // Image views come from the adapter, so a new adapter makes new ones.
            mImageViews.clear();
            removeAllViews();
        }
        mAdapter = adapter;
    }

    /**
     * Shows the first 9 items. 4 items go in 2 columns, everything else in 3. An empty or null list
     * hides the view.
     */
    public void setImagesData(List<T> list) {
        if (list == null || list.isEmpty() || mAdapter == null) {
            mImgDataList = null;
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final List<T> data = new ArrayList<>(list.subList(0, Math.min(list.size(), MAX_COUNT)));
        mImgDataList = data;
        mColumnCount = data.size() == 4 ? 2 : SPAN;
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = getImageView(i);
            addView(imageView);
            mAdapter.onDisplayImage(getContext(), imageView, data.get(i));
        }
        requestLayout();
    }

    private ImageView getImageView(final int position) {
        if (position < mImageViews.size()) {
            return mImageViews.get(position);
        }
        ImageView imageView = mAdapter.generateImageView(getContext());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null && mImgDataList != null) {
                    mAdapter.onItemImageClick(getContext(), position, mImgDataList);
                }
            }
        });
        mImageViews.add(imageView);
        return imageView;
    }

    private int getCellSize(int width) {
        int content = width - getPaddingLeft() - getPaddingRight();
        return Math.max(0, (content - (SPAN - 1) * mGap) / SPAN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = getCellSize(width);
        int rows = count == 0 ? 0 : (count + mColumnCount - 1) / mColumnCount;
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * mGap;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / mColumnCount;
            int column = i % mColumnCount;
            int left = getPaddingLeft() + column * (cell + mGap);
            int top = getPaddingTop() + row * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
