/*
 * Dialog window that holds a caller-supplied view; gravity, size and animation are given at
 * construction and applied in onCreate, once the window exists, over a transparent window
 * background.
 */
package com.lanvomex.mmplanet.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/**
 * MMBaseDialogFragment.Builder 创建的对话框：透明窗口背景，按 Builder 的位置、宽高和动画显示内容布局。
 */
public class BaseDialog extends AppCompatDialog {

    private final int mGravity;
    private final int mWidth;
    private final int mHeight;
    private final int mAnimStyle;

    public BaseDialog(Context context, View contentView, int gravity, int width, int height, int animStyle) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mGravity = gravity;
        mWidth = width;
        mHeight = height;
        mAnimStyle = animStyle;
        // A View may have only one parent, so the content is detached from any earlier one;
        // setContentView would otherwise throw.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Transparent so only the content layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mWidth;
        lp.height = mHeight;
        lp.gravity = mGravity;
        // 0 keeps the theme's default window animation.
        if (mAnimStyle != 0) {
            lp.windowAnimations = mAnimStyle;
        }
        window.setAttributes(lp);
    }
}
