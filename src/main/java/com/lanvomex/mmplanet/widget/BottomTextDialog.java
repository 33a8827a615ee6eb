/*
 * Bottom dialog that shows a title and body text passed in fragment arguments, and closes from a
 * close icon.
 */
package com.lanvomex.mmplanet.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;

public class BottomTextDialog extends BaseBottomDialog {

    public static void showBottomTextDialog(Context context, String title, String content) {
        BottomTextDialog bottomTextDialog = new BottomTextDialog();
        // Arguments survive fragment recreation, so the texts reappear after a configuration
        // change.
        Bundle bundle = new Bundle();
        bundle.putString("intent_title", title);
        bundle.putString("intent_content", content);
        bottomTextDialog.setArguments(bundle);
        dialogShow(context, bottomTextDialog, "BottomTextDialog");
    }

    @Override
    public int getInflateResource() {
        return R.layout.bottom_text_dialog;
    }

    @Override
    public void initView() {
        TextView tvTitle = findView(R.id.tv_title);
        // The keys must match those written in showBottomTextDialog; a missing key yields null.
        tvTitle.setText(getArguments().getString("intent_title"));
        TextView tvContent = findView(R.id.tv_content);
        tvContent.setText(getArguments().getString("intent_content"));

        findView(R.id.iv_close).setOnClickListener(v -> this.dismissAllowingStateLoss());
    }
}
