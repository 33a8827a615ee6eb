package com.lanvomex.mmplanet.goods;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.MMToolBar;

/**
 * 查看全部评论
 */
public class GoodsCommentActivity extends ParentActivity {
    String goodsId;
    /**
     * The "intent_id" key must match the read in initView.
     */
    public static void launch(Context context, String goodId) {
        Intent intent = new Intent(context, GoodsCommentActivity.class);
        intent.putExtra("intent_id", goodId);
        context.startActivity(intent);
    }
    @Override
    public int getInflateResource() {
        return R.layout.activity_goods_comment;
    }

    @Override
    public void initView() {
        super.initView();
        MMToolBar tool_bar = findViewById(R.id.tool_bar);
        tool_bar.setTitle("商品评价");
        goodsId = getIntent().getStringExtra("intent_id");
        // The same id goes to the fragment, which reads it under its own "intent_id" argument. A
        // new fragment is added only when the container does not already hold one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            GoodsCommentFragment fragment = GoodsCommentFragment.getInstance(goodsId);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }
}
