package com.lanvomex.mmplanet.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;

public class UpdateRemarkActivity extends ParentActivity {

    /**
     * Opens the editor for a result. Title, content and count travel under the "intent_*" keys
     * read back in initView and initData; a count of 0 or less means no length limit.
     */
    public static void launch(Activity activity, String title, String content, int count, int requestCode) {
        Intent intent = new Intent(activity, UpdateRemarkActivity.class);
        intent.putExtra("intent_title", title);
        intent.putExtra("intent_content", content);
        intent.putExtra("intent_count", count);
        activity.startActivityForResult(intent, requestCode);
    }

    private String remark;
    private EditText inputEt;
    private int limitCount;

    @Override
    public void initView() {
        super.initView();
        String title = getIntent().getStringExtra("intent_title");
        // An empty or missing title falls back to the default heading.
        setTitle(TextUtils.isEmpty(title) ? "设置备注" : title);

        inputEt = (EditText) findViewById(R.id.et_input);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // initData assigns limitCount before setting the prefilled text, so a prefill
                // longer than the limit is trimmed here too.
                if (limitCount > 0) {
                    int selStartIndex = inputEt.getSelectionStart();
                    int selEndIndex = inputEt.getSelectionEnd();
                    Editable editable = inputEt.getText();
                    // Over the limit, the excess characters just before the selection end are
                    // removed, or those at the end of the text when the cursor sits too near the
                    // start. With limit 10, typing an 11th character at the end drops just that
                    // character. The setText below runs this watcher again on the shorter text.
                    if (editable.length() > limitCount) {
                        // 超出限制时删除光标前刚输入的字符
                        int excess = editable.length() - limitCount;
                        int deleteEnd = selEndIndex >= excess ? selEndIndex : editable.length();
                        s.delete(deleteEnd - excess, deleteEnd);
                        inputEt.setText(s);
                    }
                    // The cursor is moved to the end after every change, including after the
                    // setText above.
                    if (editable instanceof Spannable) {
                        Spannable spannable = (Spannable) editable;
                        Selection.setSelection(spannable, editable.length());
                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        limitCount = getIntent().getIntExtra("intent_count", 0);
        remark = getIntent().getStringExtra("intent_content");
        if (!TextUtils.isEmpty(remark)) {
            inputEt.setText(remark);
            // The watcher may have cut a prefill over limitCount, so the cursor goes after the
            // text that is left.
            inputEt.setSelection(inputEt.getText().length());
        }
        inputEt.setFocusable(true);
        inputEt.requestFocus();//强制获取焦点
        UiUtils.showKeyBoard();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.iv_delete) {
            inputEt.setText("");
        } else if (vId == R.id.tv_confirm) {
            Intent intent = new Intent();
            // The result comes back trimmed, under the same "intent_content" key used for the
            // input.
            intent.putExtra("intent_content", inputEt.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.chat_update_remark_activity;
    }
}
