/*
 * Bottom dialog that shows a list laid out by UiUtils and backed by GoodsTransportAdapter with the
 * delivery item layout. show builds the fragment with an empty argument bundle and displays it
 * through dialogShow, tagged with the class's simple name. Nothing in this code adds items to the
 * adapter.
 */
package com.lanvomex.mmplanet.goods;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.BaseBottomDialog;

public class GoodsTransportFragment extends BaseBottomDialog {

    public static void show(Context context) {
        GoodsTransportFragment fragment = new GoodsTransportFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        dialogShow(context, fragment, GoodsTransportFragment.class.getSimpleName());
    }

    @Override
    public int getInflateResource() {
        return R.layout.goods_transport_fragment;
    }

    private GoodsTransportAdapter mAdapter;

    @Override
    public void initView() {
        RecyclerView recycleView = (RecyclerView) findView(R.id.recycleView);
        // RECYCLE_LV gives the list style from UiUtils; the dialog view must already be inflated
        // for findView to return the list.
        UiUtils.setRecycleStyle(getActivity(), recycleView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        mAdapter = new GoodsTransportAdapter(R.layout.goods_transport_item);
        recycleView.setAdapter(mAdapter);
    }
}
