/*
 * Screen that shows the cart page by hosting a CartFragment inside R.id.fl_content, with a back
 * button that closes the screen.
 */
package com.lanvomex.mmplanet.cart;

import android.view.View;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.main.CartFragment;

/**
 * 购物车页面：承载首页购物车 Tab 同一个 CartFragment，左上角返回。
 */
public class CartActivity extends ParentActivity {

    @Override
    public int getInflateResource() {
        return R.layout.activity_cart;
    }

    @Override
    public void initView() {
        // Added once; on recreation the fragment manager restores it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            // If this ran on every recreation, a second CartFragment would stack on top of the
            // restored one.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new CartFragment()).commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first, so anything it does for shared views still happens before
        // the back check.
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            launchBack();
        }
    }
}
