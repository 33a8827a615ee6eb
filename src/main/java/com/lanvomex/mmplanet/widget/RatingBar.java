/*
 * Draws five fixed-size stars in a row and turns touch position into a whole-star rating from 1 to
 * 5. onMeasure asks for five stars plus gaps and padding, onDraw fills the first round(mRating)
 * stars with the selected colour, and onTouchEvent updates mRating, redraws and notifies the
 * listener only when the star count changes.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 5 星评分，点击或滑动按整星选择，最少 1 星，默认 5 星。
 */
public class RatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_SELECTED = 0xFFEE7F77;
    private static final int COLOR_NORMAL = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final int mStarSize;
    private final int mStarSpace;
    /**
     * Starts at 5; touches only ever set whole values from 1 to 5.
     */
    private float mRating = STAR_COUNT;
    private OnRatingChangeListener mOnRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = dp(22);
        mStarSpace = dp(8);
        mPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 1 this is 5*22 + 4*8 = 142px plus horizontal padding; resolveSize lets the
        // parent's spec cap or override it.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarSpace;
        int height = getPaddingTop() + getPaddingBottom() + mStarSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row of stars vertically inside the padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mStarSize) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarSpace);
            mPaint.setColor(i < Math.round(mRating) ? COLOR_SELECTED : COLOR_NORMAL);
            buildStar(left + mStarSize / 2f, top + mStarSize / 2f, mStarSize / 2f);
            canvas.drawPath(mStarPath, mPaint);
        }
    }

    /**
     * Rebuilds mStarPath as ten points 36 degrees apart, alternating outer and inner radius (inner
     * is 0.4 of outer), starting straight above the centre.
     */
    private void buildStar(float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        mStarPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Each star and the gap after it form one slot. With 30px slots a touch at x=65
                // gives 65/30=2, so 3 stars; a touch just left of the first star truncates to 0,
                // so 1 star. The next line clamps anything else to 1..5.
                int star = (int) (x / (mStarSize + mStarSpace)) + 1;
                star = Math.max(1, Math.min(STAR_COUNT, star));
                // Dragging within one slot redraws and notifies only once.
                if (star != Math.round(mRating)) {
                    mRating = star;
                    invalidate();
                    if (mOnRatingChangeListener != null) {
                        mOnRatingChangeListener.onRatingChange(mRating);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reported as a click on every release, whether or not the rating changed.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
