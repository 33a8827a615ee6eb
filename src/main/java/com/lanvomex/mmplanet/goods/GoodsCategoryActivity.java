package com.lanvomex.mmplanet.goods;

import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.MMToolBar;

public class GoodsCategoryActivity extends BaseActivity {

    GoodsCategoryFragment mGoodsCategoryFragment;

    @Override
    public void initView() {
        ((MMToolBar) findViewById(R.id.tool_bar)).setTitle("商品分类");
        // The check stops a second fragment being added when the fragment manager has restored one
        // on re-creation. No shop id is passed, so goods are queried across shops.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            mGoodsCategoryFragment = GoodsCategoryFragment.getInstance(1);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mGoodsCategoryFragment).commit();
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_goods_category;
    }

    @Override
    public void initData() {

    }
}
