/*
 * Multi-type list adapter for GoodsInfo. Type 0 uses the content layout and type 1 uses the title
 * layout. onCreateDefViewHolder inflates the layout for the given view type and wraps it in the
 * matching holder, and convert passes each item to that holder's bind.
 */
package com.lanvomex.mmplanet.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;

public class ShopGoodsTypeAdapter extends BaseMultiItemQuickAdapter<GoodsInfo, AdapterViewHolder> {


    public ShopGoodsTypeAdapter() {
        // These type keys must match the item types reported by the GoodsInfo entries, since
        // BaseMultiItemQuickAdapter picks the layout from them.
        addItemType(0, R.layout.shop_goods_type_item_content);
        addItemType(1, R.layout.shop_goods_type_item_title);
    }

    @Override
    protected AdapterViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the title holder; every other type, 0 included, falls back to the
        // content layout and holder. The layouts here must match the ones registered in the
        // constructor.
        if (viewType == 1) {
            // attachToRoot is false, so the RecyclerView attaches the row itself.
            return new ShopGoodsTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_goods_type_item_title, parent, false));
        }
        return new ShopGoodsTypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_goods_type_item_content, parent, false));
    }


    @Override
    protected void convert(AdapterViewHolder adapterViewHolder, GoodsInfo o) {
        // Called by the base adapter for each position, with the holder chosen for that item's
        // type.
        adapterViewHolder.bind(o);
    }




    public class ShopGoodsTitleHolder extends AdapterViewHolder<GoodsInfo>{

        public ShopGoodsTitleHolder(View view) {
            super(view);
        }

        @Override
        public void bind(GoodsInfo goodsInfo) {

        }
    }

    public class ShopGoodsTypeHolder extends AdapterViewHolder<GoodsInfo> {

        public ShopGoodsTypeHolder(View view) {
            super(view);
        }

        @Override
        public void bind(GoodsInfo goodsInfo) {

        }
    }
}
