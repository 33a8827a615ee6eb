/*
 * Multi-type grid adapter for the member screen: item type 0 is a member tile with name and
 * avatar, 1 is the remove tile and 2 the add tile. onCreateDefViewHolder picks the holder class
 * for each view type, and convert forwards each item to that holder's bind, so every holder
 * renders its own kind of tile.
 */
package com.lanvomex.mmplanet.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.MemberInfo;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class GroupMemberAdapter extends BaseMultiItemQuickAdapter<MemberInfo, AdapterViewHolder> {

    public GroupMemberAdapter() {
        // Registers a layout per item type; BaseMultiItemQuickAdapter matches these against each
        // entity's item type.
        addItemType(0, R.layout.group_member_item);
        addItemType(1, R.layout.group_member_remove_item);
        addItemType(2, R.layout.group_member_add_item);
    }

    @Override
    protected AdapterViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 falls through to a member holder, so an unknown type is
        // rendered as a member.
        if (viewType == 1) {
            return new GroupRemoveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_remove_item, null, false));
        } else if (viewType == 2) {
            return new GroupAddHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_add_item, null, false));
        } else {
            return new GroupMemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_member_item, null, false));
        }

    }

    @Override
    protected void convert(AdapterViewHolder helper, MemberInfo item) {
        helper.bind(item);
    }

    public class GroupMemberHolder extends AdapterViewHolder<MemberInfo> {

        private TextView nameTv;
        private ImageView avatarIv;

        public GroupMemberHolder(View view) {
            super(view);
            nameTv = findView(R.id.tv_name);
            avatarIv = findView(R.id.iv_avatar);
        }

        @Override
        public void bind(MemberInfo item) {
            // Reads the wrapped member info, which the entries built from group member results
            // carry.
            nameTv.setText(item.getInfo().getNickName());
            GlideUtils.load(item.getInfo().getFaceUrl(), avatarIv);
            // Registers the tile's container id for child clicks on the adapter each time a member
            // binds.
            addChildClickViewIds(R.id.ll_member);
        }
    }

    public class GroupRemoveHolder extends AdapterViewHolder<MemberInfo> {

        public GroupRemoveHolder(View view) {
            super(view);
        }

        @Override
        public void bind(MemberInfo item) {
            // Holds no views of its own; binding only registers the remove container for child
            // clicks.
            addChildClickViewIds(R.id.fl_remove);
        }
    }

    public class GroupAddHolder extends AdapterViewHolder<MemberInfo> {

        public GroupAddHolder(View view) {
            super(view);
        }

        @Override
        public void bind(MemberInfo item) {
            // Holds no views of its own; binding only registers the add container for child
            // clicks.
            addChildClickViewIds(R.id.fl_add);
        }
    }
}
