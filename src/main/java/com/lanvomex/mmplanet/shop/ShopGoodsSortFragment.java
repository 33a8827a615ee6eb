/*
 * Fragment with a type column in ll_type and a content area in fl_content. initTypes inflates a
 * "娃" title into the column, and a click on it creates a ShopGoodsTypeFragment the first time and
 * swaps it into fl_content. That fragment is kept and reused on later clicks.
 */
package com.lanvomex.mmplanet.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;

public class ShopGoodsSortFragment extends ParentFragment {

    private ViewGroup mTypeLayout;
    private ShopGoodsTypeFragment babyTypeFragment;
    private ShopGoodsTypeFragment clothFragment;


    @Override
    public void initView() {
        mTypeLayout = (ViewGroup) findViewById(R.id.ll_type);

    }

    @Override
    public void initData() {


    }


    private void initTypes(){

        // With a non-null root, inflate attaches the title to mTypeLayout and returns mTypeLayout
        // itself, so the text lookup and the click listener below act on that whole container.
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_goods_type_title, mTypeLayout);
        TextView titleTv = (TextView) itemView.findViewById(R.id.tv_title);
        titleTv.setText("娃");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is created once and the same instance is swapped back in on later
                // clicks.
                if(babyTypeFragment == null) {
                    babyTypeFragment = ShopGoodsTypeFragment.getInstance();
                }
                // replace removes whatever fragment is in fl_content, and commit applies the
                // change asynchronously.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_content,babyTypeFragment).commit();
            }
        });


    }

    @Override
    public int getInflateResource() {
        return R.layout.shop_goods_sort_fragment;
    }
}
