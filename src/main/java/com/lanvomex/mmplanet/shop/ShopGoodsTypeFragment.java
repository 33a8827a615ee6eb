package com.lanvomex.mmplanet.shop;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;

/**
 * Lists goods type entries in a RecyclerView through a ShopGoodsTypeAdapter created in initView.
 * initData then adds two entries, so initView must run before initData, or mAdapter is still null.
 */
public class ShopGoodsTypeFragment extends ParentFragment {

    private ShopGoodsTypeAdapter mAdapter;

    /**
     * Returns a new instance on each call, with no arguments attached.
     */
    public static ShopGoodsTypeFragment getInstance() {
        return new ShopGoodsTypeFragment();
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        UiUtils.setRecycleStyle(getActivity(), recyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        // The adapter is created and stored in mAdapter here, so initData can append to it.
        recyclerView.setAdapter(mAdapter = new ShopGoodsTypeAdapter());
    }

    @Override
    public void initData() {

        GoodsInfo title = new GoodsInfo("一级", 1);
        // addData appends to the adapter's list, so entries appear in the order they are added.
        mAdapter.addData(title);

        GoodsInfo content = new GoodsInfo("二级", 1);
        mAdapter.addData(content);
    }

    @Override
    public int getInflateResource() {
        return R.layout.shop_goods_type_fragment;
    }
}
