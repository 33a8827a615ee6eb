/*
 * Renders each GroupItemResponse row with avatar, name and introduction text, plus an action label
 * that reads join or enter depending on a mode flag the list screen sets.
 */
package com.lanvomex.mmplanet.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GroupItemResponse;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class GroupListAdapter extends BaseViewAdapter<GroupItemResponse, GroupListAdapter.GroupListHolder> {

    /**
     * Each holder reads this at bind time because GroupListHolder is an inner class; changing it
     * does not relabel rows already bound until they rebind.
     */
    private boolean isJoinGroup;

    public GroupListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setJoinGroup(boolean joinGroup) {
        isJoinGroup = joinGroup;
    }

    @Override
    protected GroupListHolder createBaseViewHolder(View view) {
        return new GroupListHolder(view);
    }

    public class GroupListHolder extends AdapterViewHolder<GroupItemResponse> {

        private ViewGroup statusLayout;
        private ImageView logoIv;
        private TextView nameTv;
        private TextView remarkTv;
        private TextView agreeTv;

        public GroupListHolder(View view) {
            super(view);
            statusLayout = findView(R.id.ll_status);
            logoIv = findView(R.id.iv_logo);
            nameTv = findView(R.id.tv_name);
            remarkTv = findView(R.id.tv_remark);
            agreeTv = findView(R.id.tv_agree);
        }

        @Override
        public void bind(GroupItemResponse groupItemResponse) {
            GlideUtils.load(groupItemResponse.getFaceUrl(), logoIv);
            nameTv.setText(groupItemResponse.getName());
            remarkTv.setText(groupItemResponse.getIntroduction());
            // Only the label text depends on the mode; what a tap does is decided by the
            // activity's click listener, not here.
            if (isJoinGroup) {
                agreeTv.setText("加入");
            } else {
                agreeTv.setText("进入");
            }
        }
    }
}
