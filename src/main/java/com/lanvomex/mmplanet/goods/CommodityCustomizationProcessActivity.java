/*
 * Shows a screen describing the goods customization flow. Its confirm button stores true under the
 * preference key "fist_customization_process", opens ShopMainActivity with argument 1 and closes
 * this screen.
 */
package com.lanvomex.mmplanet.goods;

import android.view.View;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.shop.ShopMainActivity;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.widget.MMToolBar;

public class CommodityCustomizationProcessActivity extends BaseActivity {
    @Override
    public void initView() {
        ((MMToolBar) findViewById(R.id.tool_bar)).setTitle("商品定制化流程");
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCache.getPreManager().saveValue("fist_customization_process", true);
                ShopMainActivity.launch(CommodityCustomizationProcessActivity.this, 1);
                // Finishing removes this screen from the back stack, so leaving the shop screen
                // does not come back here.
                finish();
            }
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_commodity_customization_process;
    }

    @Override
    public void initData() {

    }
}
