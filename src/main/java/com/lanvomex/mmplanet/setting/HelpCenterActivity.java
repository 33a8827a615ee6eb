/*
 * Shows a help screen whose toolbar is titled in initView, and opens one of two web help pages in
 * WebActivity depending on which row is clicked. Clicks on any other view id do nothing.
 */
package com.lanvomex.mmplanet.setting;

import android.view.View;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.widget.MMToolBar;

public class HelpCenterActivity extends BaseActivity {

    @Override
    public int getInflateResource() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initView() {
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("帮助中心");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each handled row passes its own page title and URL to WebActivity.launchWeb.
        switch (v.getId()) {
            case R.id.ll_business_help:
                WebActivity.launchWeb(this, "商家常见问题", "https://app.shop-site.example/#/pages/app/businessHelp");
                break;
            case R.id.ll_dealer_help:
                WebActivity.launchWeb(this, "服务商常见问题", "https://app.shop-site.example/#/pages/app/dealerHelp");
                break;
        }
    }
}
