/*
 * Binds chat history search results: each row shows the sender's avatar, nickname, message text
 * and send time. Text matching the current filter keyword is colored. The holder reads the
 * adapter's filter on every bind, so setFilter only affects rows bound after the call.
 */
package com.lanvomex.mmplanet.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.HistoryInfo;
import com.lanvomex.mmplanet.utils.ColorUtils;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageHistoryAdapter extends BaseViewAdapter<HistoryInfo, MessageHistoryAdapter.HistoryHolder> {

    //过滤的关键字
    private String filter;

    public MessageHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * A null or empty filter turns highlighting off. Rows already on screen keep their old
     * coloring until they are bound again.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    @Override
    protected HistoryHolder createBaseViewHolder(View view) {
        return new HistoryHolder(view);
    }


    public class HistoryHolder extends AdapterViewHolder<HistoryInfo> {

        private ImageView mAvatarIv;
        private TextView mNameTv;
        private TextView mContentTv;
        private TextView mDateTv;

        public HistoryHolder(View itemView) {
            super(itemView);
            mAvatarIv = findView(R.id.iv_avatar);
            mNameTv = findView(R.id.tv_name);
            mContentTv = findView(R.id.tv_content);
            mDateTv = findView(R.id.tv_date);

        }

        @Override
        public void bind(HistoryInfo historyInfo) {

            V2TIMMessage message = historyInfo.getMessage();
            GlideUtils.load(message.getFaceUrl(), mAvatarIv);
            mNameTv.setText(message.getNickName());
            // Assumes every message carries a text element. Its text feeds the highlighted branch,
            // and the plain branch reads the same value again.
            String content = message.getTextElem().getText();

            // With a non-empty filter, matches in the content are colored with color_ee7f77.
            // Otherwise the raw text is shown.
            if(!TextUtils.isEmpty(filter)){
                mContentTv.setText(ColorUtils.setSpanColorStr(content, filter, getContext().getResources().getColor(R.color.color_ee7f77)));
            }else {
                mContentTv.setText(message.getTextElem().getText());
            }

            // The message timestamp is multiplied by 1000 before formatting with FORMAT_YMD_HM, so
            // a value of 90 becomes 90000.
            mDateTv.setText(DateUtils.getStamp2Date(message.getTimestamp() * 1000, DateUtils.FORMAT_YMD_HM));
        }
    }
}
