/*
 * Draws a vertical column of index characters and scrolls a ListView to the section under the
 * finger. onDraw splits the measured height evenly among the characters and stores that row
 * height. onTouchEvent divides the touch Y by that height to pick a character. On touch-down or
 * move it shows the character in an optional TextView and asks the adapter, used as a
 * SectionIndexer, for the row to jump to.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * sidebar字母索引栏
 */
public class WordSideBar extends View {

    /**
     * Touches cancel any pending hide with removeMessages, so the hint stays up while the finger
     * moves.
     */
    private static final int HIDE_DIALOG_TEXT = 0;
    // 延时隐藏提示文字
    private Handler mHandler;
    /**
     * These are drawn top to bottom, and each char also serves as the section index passed to the
     * indexer.
     */
    private char[] chars;
    /**
     * It is set from the list adapter in setListView and fetched again on touch while still null,
     * so the adapter is expected to implement SectionIndexer.
     */
    private SectionIndexer sectionIndexter = null;

    private ListView list;
    private TextView mDialogText;

    private Paint paint;
    private int color;
    // 每个字母所占高度
    private float ItemHeight = 15;
    // 字母大小
    private int textSize = 40;
    // 字母下移
    private int PaddingTop = 0;

    public char[] getChars() {
        return chars;
    }

    public void setChars(char[] chars) {
        this.chars = chars;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public WordSideBar(Context context) {
        super(context);
        init();
    }


    public WordSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        color = 0xffffffff;
        chars = new char[]{'#', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
                'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
        paint = new Paint();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HIDE_DIALOG_TEXT) {
                    if (mDialogText != null)
                        mDialogText.setVisibility(GONE);
                }
                super.handleMessage(msg);
            }
        };
    }

    public void setListView(ListView list) {
        this.list = list;
        sectionIndexter = (SectionIndexer) list.getAdapter();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // 获取点击的Item的位置
        int i = (int) ((int) event.getY() / ItemHeight);
        if (i >= chars.length) {
            i = chars.length - 1;
        } else if (i < 0) {
            i = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            mHandler.removeMessages(HIDE_DIALOG_TEXT);
            if (mDialogText != null) {
                mDialogText.setVisibility(View.VISIBLE);
                mDialogText.setText(chars[i] + "");
            }
            // A result of -1 means no row was found, so the touch is consumed but the list does
            // not scroll.
            int position = -1;
            if (sectionIndexter == null) {
                sectionIndexter = (SectionIndexer) list.getAdapter();
            }
            if (sectionIndexter != null) {
                position = sectionIndexter.getPositionForSection(chars[i]);
            }
            if (position == -1) {
                return true;
            }
            list.setSelectionFromTop(position, 0);
        } else {
            // Up, cancel and other actions hide the hint after 500 ms.
            mHandler.sendEmptyMessageDelayed(HIDE_DIALOG_TEXT, 500);
        }
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // 获取字母居中坐标
        float charX = (getMeasuredWidth() / 2);
        // This is integer division: a height of 580 over 29 characters gives 20, which
        // onTouchEvent then uses as its divisor.
        ItemHeight = getMeasuredHeight() / chars.length;
        // This is the first character's baseline: (20 + 40) / 2 = 30 with the defaults.
        float charY = (ItemHeight + (float) textSize) / 2;
        // 字母居中偏移
        int itemMod = (int) ((ItemHeight + (float) textSize) % 2);
        if (itemMod > 0) {
            PaddingTop = (itemMod * chars.length) / 4;
        }
        // The text shrinks to fit one row, and the smaller size stays in the field, so later draws
        // never grow it back.
        if ((int) ItemHeight < textSize) {
            textSize = (int) ItemHeight;
        }
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < chars.length; i++) {
            canvas.drawText(String.valueOf(chars[i]), charX, charY + (i * ItemHeight) + PaddingTop, paint);
        }
        super.onDraw(canvas);
    }


    public void setTextSize(int textSize) {
        // The size is clamped to the current row height, which is 15 until the first onDraw, so
        // setting 40 early yields 15.
        this.textSize = (int) ItemHeight <= textSize ? (int) ItemHeight : textSize;
    }


    /**
     * 测量控件的宽度
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // 精确值模式
            result = specSize;
        } else {
            // 期望的尺寸
            result = textSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * 测量控件的高度
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // ascent() is negative, hence the negation below; its value follows the paint's text size,
        // which stays at the Paint default until onDraw first sets it.
        int textASCENT = (int) paint.ascent();

        if (specMode == MeasureSpec.EXACTLY) {
            // 精确值模式
            result = specSize;
        } else {
            // 期望的尺寸
            result = (int) ((-textASCENT + paint.descent()) * chars.length) + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }


}
