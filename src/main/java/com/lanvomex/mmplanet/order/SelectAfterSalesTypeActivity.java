/*
 * Second step of an after-sales request: it receives the order details through intent extras, lets
 * the user pick return or exchange, and forwards the same details to the refund screen with that
 * choice. When the forwarded screen reports success, this one passes an OK result back to its own
 * caller and closes.
 */
package com.lanvomex.mmplanet.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.MMToolBar;

/**
 * <pre>
 *     desc   : 申请售后之选择售后类型
 * </pre>
 */
public class SelectAfterSalesTypeActivity extends BaseActivity {
    MMToolBar toolBar;

    String id, productId, phone;
    Double price;
    private int count;

    /**
     * Started for a result under CHOSE_AFTER_SALES so the caller can learn when the request
     * completes; the extra keys must match those read in initView, e.g. price travels under
     * intent_title and phone under intent_content.
     */
    public static void launch(Activity activity, Context context, String id, String productId, Double price, int count, String phone) {
        Intent launcher = new Intent(context, SelectAfterSalesTypeActivity.class);
        launcher.putExtra("intent_id", id);
        launcher.putExtra("intent_id_2", productId);
        launcher.putExtra("intent_title", price);
        launcher.putExtra("intent_content", phone);
        launcher.putExtra("intent_count", count);
        activity.startActivityForResult(launcher, IConstant.ICode.CHOSE_AFTER_SALES);
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("选择售后类型");

        id = getIntent().getStringExtra("intent_id");
        productId = getIntent().getStringExtra("intent_id_2");
        price = getIntent().getDoubleExtra("intent_title", 0);
        phone = getIntent().getStringExtra("intent_content");
        // A missing count falls back to 1, and a missing price to 0.
        count = getIntent().getIntExtra("intent_count", 1);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Both branches forward identical data and differ only in the last argument: 1 for the
            // return tile, 2 for the exchange tile.
            case R.id.cl_return_goods:
                //退货
                OrderRefundActivity.launch(SelectAfterSalesTypeActivity.this, SelectAfterSalesTypeActivity.this, id, productId, price, count, phone, 1);
                break;
            case R.id.cl_exchange_goods:
                //换货
                OrderRefundActivity.launch(SelectAfterSalesTypeActivity.this, SelectAfterSalesTypeActivity.this, id, productId, price, count, phone, 2);
                break;
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_select_after_sales_type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen leaves this one open so the user can pick again.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case IConstant.ICode.CHOSE_AFTER_SALES_DETAILS:
                // The empty OK intent carries no data, only the success signal back to whoever
                // started this screen.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }
}
