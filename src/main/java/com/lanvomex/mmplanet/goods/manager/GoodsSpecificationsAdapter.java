/*
 * Binds each product attribute as a row showing its name above a nested three-column grid of that
 * attribute's values. Taps on a value are forwarded to the listener given at construction. Each
 * bind builds a fresh child adapter and grid layout manager for that row, so rows never share
 * value lists.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.utils.UiTools;

import org.jetbrains.annotations.NotNull;

public class GoodsSpecificationsAdapter extends BaseQuickAdapter<GoodsDetailsResponse.AttributeListBean,
        BaseViewHolder> {

    /**
     * May be null; taps on values are then dropped by the null check in the child click handler.
     */
    OnItemValueClickListener mOnItemClickListener;

    public GoodsSpecificationsAdapter(OnItemValueClickListener onItemClickListener) {
        super(R.layout.adapter_item_goods_specification);
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GoodsDetailsResponse.AttributeListBean info) {
        helper.setText(R.id.tv_name, UiTools.getText(info.getAttrName()));
        RecyclerView rlItem = helper.getView(R.id.rl_item);
        // The layout manager and child adapter are recreated on every bind, so a recycled row
        // never keeps the previous attribute's values.
        rlItem.setLayoutManager(new GridLayoutManager(getContext(),3));
        GoodsSpecificationsChildAdapter adapter = new GoodsSpecificationsChildAdapter();
        rlItem.setAdapter(adapter);
        adapter.setNewInstance(info.getAttrValues());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                if(mOnItemClickListener!=null){
                    // The listener receives the child adapter and the index within this
                    // attribute's values, not this adapter or the row index.
                    mOnItemClickListener.onItemChildValueClick(baseQuickAdapter,view,i);
                }
            }
        });
    }

    public interface OnItemValueClickListener{
        void onItemChildValueClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }
}
