/*
 * Title bar view that inflates a fixed layout into itself. It has a left back icon that finishes
 * the hosting activity, a centre title, and a right-hand text and icon that share one click
 * listener. Setters change the title, colours, left icon and right-side content. The right
 * listener is stored only when a right text or icon is set together with one.
 */
package com.lanvomex.mmplanet.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvomex.mmplanet.R;

/**
 * 通用标题布局组件
 */
public class MMToolBar extends LinearLayout implements View.OnClickListener {
    LinearLayout rootView;
    ConstraintLayout clTool;
    ImageView ivLeft;
    TextView tvTitle;
    TextView tvRight;
    ImageView ivRight;
    Context mContext;

    public MMToolBar(Context context) {
        this(context, null);
    }

    public MMToolBar(Context context, AttributeSet attrs) {
        // XML inflation enters here, and every constructor ends in init, so the layout is always
        // inflated.
        this(context, attrs, -1);
    }

    public MMToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        //加载布局
        rootView = (LinearLayout) View.inflate(context, R.layout.base_tool_bar, this);
        ivLeft = (ImageView) rootView.findViewById(R.id.ivLeft);
        clTool = (ConstraintLayout) rootView.findViewById(R.id.cl_tool);
        ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvRight = (TextView) rootView.findViewById(R.id.tv_right);
        // All three clickable children route to onClick below, which switches on the view id.
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    private OnRightClickListener mRightClickListener;

    //标题栏右侧按钮事件
    public interface OnRightClickListener {
        void onClick(View view);
    }

    @Override
    public void onClick(View v) {
        // A switch on R.id values needs them to be compile-time constants, which holds in an
        // application module but not in a library module.
        switch (v.getId()) {
            case R.id.ivLeft:
                // The context is cast to Activity, so the toolbar must live in an activity for the
                // back icon to work.
                if (mContext != null)
                    ((Activity) mContext).finish();
                break;
            case R.id.iv_right:
            case R.id.tv_right:
                // The right text and right icon trigger the same listener; the view passed in
                // tells them apart.
                if (mRightClickListener != null)
                    mRightClickListener.onClick(v);
                break;

            default:
                break;
        }
    }

    /**
     * 设置布局标题文本
     */
    public void setTitle(String title) {
        if ((tvTitle != null) && (title != null) ) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置布局标题颜色
     */
    public void setTitleColor(@ColorRes int color) {
        // A zero id is ignored, and the colour is resolved from a resource id, unlike
        // setRightTextColor, which takes a colour value.
        if ((tvTitle != null) && (color != 0) ) {
            tvTitle.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 设置布局背景色
     */
    public void setBgColor(@ColorRes int color) {
        if ((clTool != null) && (color != 0) ) {
            // The id is applied as a background resource, so a colour resource or a drawable both
            // work.
            clTool.setBackgroundResource(color);
        }
    }

    /**
     * 设置布局左侧图标
     */
    public void setLeftImage(@DrawableRes int img) {
        if ((ivLeft != null) && (img != 0) ) {
            ivLeft.setImageResource(img);
        }
    }

    /**
     * 设置布局右侧文本及监听事件
     */
    public void setRightText(String rightText, OnRightClickListener onRightClickListener) {
        // An empty or null text hides and clears the right text; in that branch any earlier
        // listener stays in place.
        if (!TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
            this.mRightClickListener = onRightClickListener;
        } else {
            tvRight.setVisibility(View.GONE);
            tvRight.setText("");
        }
    }

    /**
     * 设置布局右侧文本
     */
    public void setRightText(String rightText) {
        // This form never touches the listener, so one set earlier by setRightImg or the
        // two-argument setRightText still fires.
        if(!TextUtils.isEmpty(rightText)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightText);
        } else {
            tvRight.setVisibility(View.GONE);
            tvRight.setText("");
        }
    }

    /**
     * 设置布局右侧文本颜色
     */
    public void setRightTextColor(@ColorInt int color) {
        // Takes a resolved colour int, not a resource id.
        tvRight.setTextColor(color);
    }

    /**
     * 设置布局右侧图标资源及监听事件
     */
    public void setRightImg(@DrawableRes int resId, OnRightClickListener onRightClickListener) {
        // The right icon is always made visible, and the new listener replaces any set through
        // setRightText, since both share mRightClickListener.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId);
        this.mRightClickListener = onRightClickListener;
    }

}
