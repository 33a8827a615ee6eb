/*
 * Edits the personal introduction. The text passed in by the caller prefills the field, and save
 * returns the trimmed text under the SAVE_SIGNATURE result code, then closes.
 */
package com.lanvomex.mmplanet.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

/**
 * 个人签名
 */
public class PersonalSignatureActivity extends BaseActivity implements View.OnClickListener {
    EditText etContent;
    @Override
    public int getInflateResource() {
        return R.layout.activity_personal_signture;
    }

    @Override
    public void initView() {
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("个人签名");
        etContent = findViewById(R.id.et_content);
        // Prefills from the caller's "introduction" extra, the same key the result uses.
        etContent.setText(UiTools.getText(getIntent().getStringExtra("introduction")));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                Intent data = new Intent();
                // The text is trimmed, so input made only of spaces comes back as an empty string.
                data.putExtra("introduction", etContent.getText().toString().trim());
                // SAVE_SIGNATURE must match the check in PersonalInformationActivity's launcher callback.
                // Leaving any other way returns a different code, and the old introduction is
                // kept.
                setResult(IConstant.ICode.SAVE_SIGNATURE, data);
                finish();
                break;
        }
    }
}
