/*
 * Routes three rows of the customer service screen. Two rows open chats through ImUtils, each
 * picked by its own constant, and the third starts HelpCenterActivity.
 */
package com.lanvomex.mmplanet.setting;

import android.view.View;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.im.ImUtils;
import com.lanvomex.mmplanet.widget.MMToolBar;

/**
 * 客服中心：平台客服、售后客服的会话，以及帮助中心
 */
public class CustomerServiceCenterActivity extends ParentActivity {

    @Override
    public int getInflateResource() {
        return R.layout.activity_customer_service_center;
    }

    @Override
    public void initView() {
        super.initView();
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("客服中心");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view id not listed here gets no further action from this method after the super
        // call.
        switch (v.getId()) {
            case R.id.ll_service_platform://平台客服
                // MM_ALL_KE_FU opens the platform chat and MM_SALE_KE_FU opens the after-sale
                // chat; the constant is the only difference between the two rows.
                ImUtils.toCustomerServiceChat(ImUtils.MM_ALL_KE_FU, this);
                break;
            case R.id.ll_service_after_sale://售后客服
                ImUtils.toCustomerServiceChat(ImUtils.MM_SALE_KE_FU, this);
                break;
            case R.id.ll_help://帮助中心
                startNewActivity(HelpCenterActivity.class);
                break;
        }
    }
}
