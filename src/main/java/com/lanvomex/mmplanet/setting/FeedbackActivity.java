/*
 * Checks that the feedback text is not blank, then hides the keyboard, shows a thank-you toast and
 * closes the screen.
 */
package com.lanvomex.mmplanet.setting;

import android.view.View;
import android.widget.EditText;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

/**
 * 意见反馈
 * ApiUrl has no feedback path, so the text is only checked here and nothing is sent.
 */
public class FeedbackActivity extends ParentActivity {
    EditText etContent;

    @Override
    public int getInflateResource() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("意见反馈");
        etContent = findViewById(R.id.et_content);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_submit) {
            // Trimming first means text made only of spaces or newlines counts as empty and gets
            // the prompt toast.
            String content = etContent.getText().toString().trim();
            if (UiTools.isEmpty(content)) {
                showToast("请输入您的意见或建议");
                return;
            }
            // The keyboard is hidden before finish, while this screen still holds the focus.
            hideKeyboard();
            showToast("感谢您的反馈");
            finish();
        }
    }
}
