/*
 * Offers two ways to change the payment password, each opening SetPayPassWordActivity with a
 * different integer argument. The toolbar title is set in initView, and initData does nothing.
 */
package com.lanvomex.mmplanet.setting;

import android.view.View;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.MMToolBar;

public class ModifyPaymentPasswordActivity extends BaseActivity {

    @Override
    public int getInflateResource() {
        return R.layout.activity_modify_payment_password;
    }

    @Override
    public void initView() {
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("修改支付密码");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two rows differ only in the value passed: 1 for ll_change_pwd, 2 for
        // ll_change_pwd_by_phone. Other ids do nothing after the base handler has run.
        switch (v.getId()) {
            case R.id.ll_change_pwd:
                SetPayPassWordActivity.launch(this, 1);
                break;
            case R.id.ll_change_pwd_by_phone:
                SetPayPassWordActivity.launch(this, 2);
                break;
        }
    }
}
