/*
 * Adapter for keyword lists, used for both history and hot words in SearchWordFragment with the
 * item layout passed to the constructor. Each row's root view is itself the TextView, and binding
 * sets its text to the HotWord's keyword.
 */
package com.lanvomex.mmplanet.home;

import android.view.View;
import android.widget.TextView;

import com.lanvomex.mmplanet.bean.HotWord;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;

public class SearchWordAdapter extends BaseViewAdapter<HotWord, SearchWordAdapter.SearchViewHolder> {

    public SearchWordAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected SearchViewHolder createBaseViewHolder(View view) {
        return new SearchViewHolder(view);
    }

    public class SearchViewHolder extends AdapterViewHolder<HotWord> {
        private TextView mTextView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item layout's root view to be a TextView.
            mTextView = (TextView) itemView;
        }

        @Override
        public void bind(HotWord searchWord) {
            mTextView.setText(searchWord.getKeyword());
        }


    }
}
