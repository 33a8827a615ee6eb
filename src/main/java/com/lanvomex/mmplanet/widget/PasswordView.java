/*
 * Builds a payment-password panel in code: title, a hidden tips line, six bordered boxes, a second
 * hidden tips line, a weighted spacer and a four-row keypad. Each key tap goes through onKey,
 * which edits the mPassword buffer, redraws the boxes as dots and calls inputFinish when a digit
 * brings the length to six. Callers change the title, reveal the tips or spacer through the
 * getters, and clear input with reSetPassWord.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位数字支付密码输入：标题、提示、6 个密码格和数字键盘。输满 6 位回调 inputFinish。
 */
public class PasswordView extends LinearLayout {

    public static final int PASSWORD_LENGTH = 6;

    public interface OnPasswordInputFinish {
        /**
         * 输满 6 位
         */
        void inputFinish(String strPassword);

        void submit();
    }

    /**
     * Entered digits; the length stays between 0 and PASSWORD_LENGTH because onKey refuses more.
     */
    private final StringBuilder mPassword = new StringBuilder();
    /**
     * Filled left to right in init; updateBoxes indexes them by digit position.
     */
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private TextView mTvPayTitle;
    private TextView mTvPayTitleTips;
    private TextView mTvPayTips;
    private View mViewEmpty;
    private OnPasswordInputFinish mOnFinishInput;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        init(context);
    }

    private void init(Context context) {
        mTvPayTitle = newText(context, 17, 0xFF181818);
        mTvPayTitle.setText("请输入支付密码");
        mTvPayTitle.setPadding(0, dp(16), 0, dp(8));
        addView(mTvPayTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvPayTitleTips = newText(context, 14, 0xFF777777);
        // Stays hidden until a caller gets it through getTvPayTitleTips and shows it.
        mTvPayTitleTips.setVisibility(GONE);
        addView(mTvPayTitleTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        boxes.setPadding(dp(20), dp(16), dp(20), dp(8));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = newText(context, 20, 0xFF181818);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp(1), 0xFFBFBFBF);
            box.setBackground(border);
            // Fixed 44dp square boxes separated by 2dp margins.
            LayoutParams lp = new LayoutParams(dp(44), dp(44));
            lp.setMargins(dp(2), 0, dp(2), 0);
            boxes.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvPayTips = newText(context, 13, 0xFFBFBFBF);
        mTvPayTips.setPadding(dp(30), dp(8), dp(30), dp(8));
        mTvPayTips.setVisibility(GONE);
        addView(mTvPayTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 在页面中使用时显示，把键盘推到底部
        mViewEmpty = new View(context);
        mViewEmpty.setVisibility(GONE);
        addView(mViewEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        addKeyboard(context);
    }

    private void addKeyboard(Context context) {
        // Twelve keys fill four rows of three; the blank slot sits left of 0 and the last slot is
        // the delete key.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(VERTICAL);
        keyboard.setBackgroundColor(0xFFF6F6F6);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Starts a new 52dp row at keys 0, 3, 6 and 9.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                keyboard.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
            }
            final String key = keys[i];
            TextView keyView = newText(context, 20, 0xFF181818);
            keyView.setText(key);
            // The blank key gets no listener and keeps the grey keyboard colour, so it does
            // nothing.
            if (!key.isEmpty()) {
                keyView.setBackgroundColor(Color.WHITE);
                keyView.setOnClickListener(v -> onKey(key));
            }
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            // The 1dp margins let the grey keyboard background show between white keys as grid
            // lines.
            lp.setMargins(dp(1), dp(1), dp(1), 0);
            row.addView(keyView, lp);
        }
        addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Delete removes the last digit if there is one; a digit is appended only while fewer than six
     * are entered, and a digit on a full buffer returns before any redraw or callback.
     */
    private void onKey(String key) {
        if ("删除".equals(key)) {
            if (mPassword.length() > 0) {
                mPassword.deleteCharAt(mPassword.length() - 1);
            }
        } else if (mPassword.length() < PASSWORD_LENGTH) {
            mPassword.append(key);
        } else {
            return;
        }
        updateBoxes();
        // key.length() == 1 holds for digits but not for the two-character delete label, so
        // deleting never reports completion. Example: five digits plus '8' give length 6 and
        // inputFinish receives all six; a seventh tap is dropped above.
        if (key.length() == 1 && mPassword.length() == PASSWORD_LENGTH && mOnFinishInput != null) {
            mOnFinishInput.inputFinish(mPassword.toString());
        }
    }

    private void updateBoxes() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Shows a dot for each entered digit and never the digit itself.
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
    }

    private TextView newText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        mOnFinishInput = onFinishInput;
    }

    public void setPayTitle(String title) {
        mTvPayTitle.setText(title);
    }

    /**
     * 清空已输入的密码
     */
    public void reSetPassWord() {
        // Clears the buffer without notifying the listener.
        mPassword.setLength(0);
        updateBoxes();
    }

    public TextView getTvPayTips() {
        return mTvPayTips;
    }

    public TextView getTvPayTitleTips() {
        return mTvPayTitleTips;
    }

    public View getViewEmpty() {
        return mViewEmpty;
    }
}
