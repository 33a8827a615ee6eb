/*
 * Edits a group notice and returns it to the caller as an activity result. launch passes the
 * current text as the "intent_content" extra, and initData shows it with the cursor at the end.
 * Tapping save returns the trimmed text under the same key with RESULT_OK, so the caller reads it
 * in onActivityResult for its request code.
 */
package com.lanvomex.mmplanet.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;

public class GroupNoticeActivity extends ParentActivity {

    private EditText noticeEt;

    public static void launch(Activity activity, String content, int requestCode) {
        Intent intent = new Intent(activity, GroupNoticeActivity.class);
        intent.putExtra("intent_content", content);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        super.initView();
        noticeEt = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void initData() {
        String content = getIntent().getStringExtra("intent_content");
        noticeEt.setText(content);
        // The cursor goes after the last character, so typing appends to the existing notice.
        noticeEt.setSelection(content.length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_save) {
            Intent intent = new Intent();
            intent.putExtra("intent_content", noticeEt.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.group_notice_activity;
    }
}
