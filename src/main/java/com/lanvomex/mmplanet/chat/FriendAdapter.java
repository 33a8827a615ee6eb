/*
 * Binds friends to rows with avatar, nickname and a checkbox, and records the user IDs of ticked
 * friends in chosenList, which getChosenList hands to the caller. A type of 0, the default from
 * the one-argument constructor, hides the checkbox, and any other type shows it.
 */
package com.lanvomex.mmplanet.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.FriendInfo;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseViewAdapter<FriendInfo, FriendAdapter.FriendHolder> {

    private int type;
    /**
     * User IDs of checked friends. It lives with the adapter rather than the rows, so checks
     * survive row recycling.
     */
    private List<String> chosenList;

    public FriendAdapter(int layoutResId) {
        super(layoutResId);
        chosenList = new ArrayList<>();
    }

    public FriendAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.type = type;
        chosenList = new ArrayList<>();
    }

    public List<String> getChosenList() {
        return chosenList;
    }

    @Override
    protected FriendHolder createBaseViewHolder(View view) {
        return new FriendHolder(view);
    }

    public class FriendHolder extends AdapterViewHolder<FriendInfo> {

        private ImageView logoIv;
        private TextView nameTv;
        private CheckBox chosenCb;

        public FriendHolder(View itemView) {
            super(itemView);
            logoIv = findView(R.id.iv_logo);
            nameTv = findView(R.id.tv_name);
            chosenCb = findView(R.id.cb_chosen);
        }

        @Override
        public void bind(FriendInfo info) {
            GlideUtils.load(info.getFaceUrl(), logoIv);
            nameTv.setText(info.getNickName());
            chosenCb.setVisibility(FriendAdapter.this.type == 0 ? View.GONE : View.VISIBLE);
            // The old listener is removed first. Otherwise setChecked on a recycled row would fire
            // it and add or remove the previous friend's ID.
            chosenCb.setOnCheckedChangeListener(null);
            chosenCb.setChecked(FriendAdapter.this.chosenList.contains(info.getUserID()));
            // The new listener captures this row's info, so toggles update chosenList for the
            // friend now shown.
            chosenCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    FriendAdapter.this.chosenList.add(info.getUserID());
                } else {
                    FriendAdapter.this.chosenList.remove(info.getUserID());
                }
            });

        }
    }
}
