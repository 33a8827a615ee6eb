/*
 * Generic view holder whose bind hook receives one list item; the default does nothing.
 */
package com.lanvomex.mmplanet.widget;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AdapterViewHolder<T> extends BaseViewHolder {

    public AdapterViewHolder(View view) {
        super(view);
    }

    public void bind(T t) {

    }
}
