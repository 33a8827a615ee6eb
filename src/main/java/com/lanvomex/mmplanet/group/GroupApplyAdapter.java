/*
 * Binds each group join application to a list row: the holder loads the applicant's avatar and
 * nickname, shows the request message, and then shows either agree and refuse buttons or a single
 * result label. Button taps go to a listener that the hosting activity supplies through
 * setGroupApplyListener, so the adapter itself makes no IM calls.
 */
package com.lanvomex.mmplanet.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.tencent.imsdk.v2.V2TIMGroupApplication;

public class GroupApplyAdapter extends BaseViewAdapter<V2TIMGroupApplication,GroupApplyAdapter.GroupApplyHolder> {
        /**
         * Optional callback that may stay null, in which case taps on agree or refuse do nothing.
         */
        private GroupApplyListActivity.IGroupApplyListener mGroupApplyListener;

        public void setGroupApplyListener(GroupApplyListActivity.IGroupApplyListener groupApplyListener) {
                mGroupApplyListener = groupApplyListener;
        }

        public GroupApplyAdapter(int layoutId) {
                super(layoutId);
        }

        @Override
        protected GroupApplyHolder createBaseViewHolder(View v) {
                // Called by the base adapter to wrap each inflated row view in a holder.
                return new GroupApplyHolder(v);
        }

        public class GroupApplyHolder extends AdapterViewHolder<V2TIMGroupApplication> {

                private ImageView logoIv;
                private TextView  nameTv;
                private TextView  reasonTv;
                private TextView  refuseTv;
                private TextView  agreeTv;
                private TextView  agreedTv;

                public GroupApplyHolder(View itemView) {
                        super(itemView);
                        // Views are looked up once per holder so that bind can reuse them each
                        // time the row is recycled.
                        logoIv = findView(R.id.iv_logo);
                        nameTv = findView(R.id.tv_name);
                        reasonTv = findView(R.id.tv_remark);
                        refuseTv = findView(R.id.tv_refuse);
                        agreeTv = findView(R.id.tv_agree);
                        agreedTv = findView(R.id.tv_agreed);
                }

                @Override
                public void bind(V2TIMGroupApplication o) {
                        GlideUtils.load(o.getFromUserFaceUrl(),logoIv);
                        nameTv.setText(o.getFromUserNickName());
                        // A null or empty request message falls back to a fixed default text, so
                        // the reason line is never blank.
                        reasonTv.setText(TextUtils.isEmpty(o.getRequestMsg())?"申请加入":o.getRequestMsg());
                        // Handle status 0 is treated as not yet handled: both action buttons are
                        // shown and the result label is hidden.
                        if(o.getHandleStatus() == 0){
                                agreeTv.setVisibility(View.VISIBLE);
                                refuseTv.setVisibility(View.VISIBLE);
                                agreedTv.setVisibility(View.GONE);

                                // The lambda captures this row's application, so the listener
                                // receives the exact item that was bound.
                                agreeTv.setOnClickListener(v -> {
                                        if(mGroupApplyListener != null){
                                                mGroupApplyListener.agree(o);
                                        }
                                });

                                refuseTv.setOnClickListener(v -> {
                                        if(mGroupApplyListener != null){
                                                mGroupApplyListener.refuse(o);
                                        }
                                });
                        }else {
                                agreeTv.setVisibility(View.GONE);
                                refuseTv.setVisibility(View.GONE);
                                agreedTv.setVisibility(View.VISIBLE);
                                // Only a handle result of 0 selects the first label; any other
                                // value selects the second.
                                agreedTv.setText(o.getHandleResult() == 0?"已拒绝":"已同意");
                        }
                }
        }
}
