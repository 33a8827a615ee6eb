/*
 * Displays notice messages in two row styles chosen by view type: one layout for system notices
 * and one for order-style notices. onCreateDefViewHolder picks the holder class for the view type.
 * convert hands each item to that holder's bind, so each holder decides which fields appear. Both
 * holders show their status view only for unread items.
 */
package com.lanvomex.mmplanet.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse;
import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse.NoticeMessageEnum;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class MessageNoticeAdapter extends BaseMultiItemQuickAdapter<NoticeMessageDetailResponse, AdapterViewHolder> {

    /**
     * Maps the SYSTEM_NOTICE and DEFAULT type codes to their layouts. These are the only two
     * registrations made here.
     */
    public MessageNoticeAdapter() {
        //设置itemLayout的类型
        addItemType(NoticeMessageEnum.SYSTEM_NOTICE.getTypeCont(), R.layout.message_notice_h5_item);
        addItemType(NoticeMessageEnum.DEFAULT.getTypeCont(), R.layout.message_notice_order_item);
    }

    @Override
    protected AdapterViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Only the DEFAULT code gets the order holder. Every other view type, SYSTEM_NOTICE
        // included, falls through to the H5 holder. Inflating with a null parent means the
        // parent's layout params are not used when the root is inflated.
        if (viewType == NoticeMessageEnum.DEFAULT.getTypeCont()) {
            return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_notice_order_item, null, false));
        }
        return new H5ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_notice_h5_item, null, false));
    }

    @Override
    protected void convert(AdapterViewHolder adapterViewHolder, NoticeMessageDetailResponse noticeMessageDetailResponse) {
        // All binding is delegated to whichever holder was created for the row's view type.
        adapterViewHolder.bind(noticeMessageDetailResponse);
    }


    public class H5ViewHolder extends AdapterViewHolder<NoticeMessageDetailResponse> {
        private TextView mTitleTv;
        private ImageView mStatusIv;
        private TextView mDateTv;
        private TextView mContentTv;

        public H5ViewHolder(View itemView) {
            super(itemView);
            mTitleTv = findView(R.id.tv_title);
            mStatusIv = findView(R.id.iv_status);
            mDateTv = findView(R.id.tv_date);
            mContentTv = findView(R.id.tv_content);
        }

        @Override
        public void bind(NoticeMessageDetailResponse noticeInfo) {
            // PAY notices are cut to one line of content, and every other type to three. The line
            // count is set on each bind because holders are reused across items.
            if (NoticeMessageEnum.PAY.getType().equals(noticeInfo.getType())) {
                mContentTv.setMaxLines(1);
            } else {
                mContentTv.setMaxLines(3);
            }
            mTitleTv.setText(noticeInfo.getTitle());
            mDateTv.setText(noticeInfo.getCreateTime());
            mContentTv.setText(noticeInfo.getContent());
            // GONE for read items, so the unread marker takes no space in the row.
            mStatusIv.setVisibility(noticeInfo.isRead() ? View.GONE : View.VISIBLE);
        }
    }

    public class OrderViewHolder extends AdapterViewHolder<NoticeMessageDetailResponse> {

        private TextView mTitleTv;
        private View mStatusIv;
        private TextView mDateTv;
        private TextView mContentTv;
        /**
         * Logo and shop text exist only in the order layout, which is why the H5 holder has no
         * such fields.
         */
        private ImageView mIvLogo;
        private TextView mShopTV;

        public OrderViewHolder(View itemView) {
            super(itemView);
            mTitleTv = findView(R.id.tv_title);
            mStatusIv = findView(R.id.iv_status);
            mDateTv = findView(R.id.tv_date);
            mContentTv = findView(R.id.tv_desc);
            mIvLogo = findView(R.id.iv_logo);
            mShopTV = findView(R.id.tv_shop);
        }

        @Override
        public void bind(NoticeMessageDetailResponse noticeInfo) {
            mTitleTv.setText(noticeInfo.getTitle());
            mDateTv.setText(noticeInfo.getCreateTime());
            mContentTv.setText(noticeInfo.getContent());
            mStatusIv.setVisibility(noticeInfo.isRead() ? View.GONE : View.VISIBLE);
            GlideUtils.load(noticeInfo.getImage(), mIvLogo);
            // Assumes order notices always carry custom metadata. Its action-type description
            // fills the shop text.
            mShopTV.setText(noticeInfo.getCustomMetaData().getActionTypeDesc());
        }
    }
}
