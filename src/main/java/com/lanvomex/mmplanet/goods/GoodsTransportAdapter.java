/*
 * Recycler adapter for the delivery list, taking plain Object items. Its holder's bind leaves the
 * row unchanged.
 */
package com.lanvomex.mmplanet.goods;

import android.view.View;

import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;

public class GoodsTransportAdapter extends BaseViewAdapter<Object, GoodsTransportAdapter.TransportHolder> {

    public GoodsTransportAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected TransportHolder createBaseViewHolder(View inflate) {
        return new TransportHolder(inflate);
    }

    public class TransportHolder extends AdapterViewHolder<Object> {

        public TransportHolder(View view) {
            super(view);
        }

        /**
         * Nothing is written into the row, so each item shows the inflated layout as it is.
         */
        @Override
        public void bind(Object item) {
        }

    }
}
