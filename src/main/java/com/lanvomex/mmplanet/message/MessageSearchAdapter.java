/*
 * Shows keyword search results as a mixed list of section titles, user or group rows, "more" rows
 * and message rows, with a layout and a holder for each item type. The constructor registers each
 * item type's layout with BaseMultiItemQuickAdapter. onCreateDefViewHolder creates the matching
 * holder subclass for a view type, and convert hands every item to that holder's bind. The two
 * message-record types share one layout and one holder, which tells them apart by the item's type
 * enum. Each holder finds its views once in its constructor and reads only the MessageSearchInfo
 * passed to bind.
 */
package com.lanvomex.mmplanet.message;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.MessageSearchInfo;
import com.lanvomex.mmplanet.utils.ColorUtils;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * 关键字搜索结果适配器
 */

public class MessageSearchAdapter extends BaseMultiItemQuickAdapter<MessageSearchInfo, AdapterViewHolder> {

    /**
     * MessageItemCo2 and MessageItemMoreCo2 map to the same layout; Co2Holder.bind decides between
     * them later.
     */
    public MessageSearchAdapter() {
        addItemType(MessageSearchInfo.MessageItemType.MessageItemTitle.getType(), R.layout.layout_message_search_title);
        addItemType(MessageSearchInfo.MessageItemType.MessageItemUser.getType(), R.layout.layout_message_search_user);
        addItemType(MessageSearchInfo.MessageItemType.MessageItemMore.getType(), R.layout.layout_message_search_more);
        addItemType(MessageSearchInfo.MessageItemType.MessageItemCo2.getType(), R.layout.layout_message_search_co2);
        addItemType(MessageSearchInfo.MessageItemType.MessageItemMoreCo2.getType(), R.layout.layout_message_search_co2);
    }

    /**
     * Every holder built by onCreateDefViewHolder overrides bind, so this one call reaches the
     * row-specific binding without a switch on the item type here.
     */
    @Override
    protected void convert(@NonNull AdapterViewHolder baseViewHolder, MessageSearchInfo messageSearchInfo) {
        baseViewHolder.bind(messageSearchInfo);
    }

    @Override
    protected AdapterViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent and attachToRoot false means no parent is used to apply the
        // XML root's layout_ attributes. Each branch inflates the same layout that the constructor
        // registered for that type.
        if (viewType == MessageSearchInfo.MessageItemType.MessageItemTitle.getType()) {
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_search_title, null, false));
        } else if (viewType == MessageSearchInfo.MessageItemType.MessageItemUser.getType()) {
            return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_search_user, null, false));
        } else if (viewType == MessageSearchInfo.MessageItemType.MessageItemMore.getType()) {
            return new MoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_search_more, null, false));
        } else if (viewType == MessageSearchInfo.MessageItemType.MessageItemCo2.getType() || viewType == MessageSearchInfo.MessageItemType.MessageItemMoreCo2.getType()) {
            return new Co2Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_search_co2, null, false));
        } else {
            // Any view type not matched above falls back to the library's default holder creation.
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    /**
     * Binds a section title row from the item's type string.
     */
    public class TextHolder extends AdapterViewHolder<MessageSearchInfo> {

        private TextView tvShow;
        private View topView;

        public TextHolder(View itemView) {
            super(itemView);
            tvShow = findView(R.id.tv_message_search_title);
            topView = findView(R.id.line_divider_top);
        }

        @Override
        public void bind(MessageSearchInfo messageSearchInfo) {
            super.bind(messageSearchInfo);
            tvShow.setText(messageSearchInfo.getTypeString());
            // The top divider is hidden for user-search sections and shown for every other search
            // type, so those titles get a separator line above them.
            if (messageSearchInfo.getSearchType() == MessageSearchInfo.MessageSearchType.SearchUser) {
                topView.setVisibility(View.GONE);
            } else {
                topView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class UserHolder extends AdapterViewHolder<MessageSearchInfo> {

        private ImageView img_user;
        private TextView tv_user;
        private View line_divider;

        public UserHolder(View itemView) {
            super(itemView);
            tv_user = findView(R.id.tv_user);
            img_user = findView(R.id.img_user);
            line_divider = findView(R.id.line_divider);
        }

        @Override
        public void bind(MessageSearchInfo messageSearchInfo) {
            super.bind(messageSearchInfo);
            GlideUtils.load(messageSearchInfo.getFaceUrl(), img_user);
            // The nickname, the search text and the color resource go to
            // ColorUtils.setSpanColorStr. The returned builder is kept so the group suffix can be
            // appended to the same spannable before it is set.
            SpannableStringBuilder builder = ColorUtils.setSpanColorStr(messageSearchInfo.getNiceName(), messageSearchInfo.getSearchContent(), getContext().getResources().getColor(R.color.color_ee7f77));
            // Only group results get the fixed suffix after the name.
            if (messageSearchInfo.getSearchType() == MessageSearchInfo.MessageSearchType.SearchGroup) {
                builder.append("的群");
            }
            tv_user.setText(builder);
            // INVISIBLE rather than GONE keeps the divider's space, so rows with and without a
            // divider keep the same height.
            if (!messageSearchInfo.getDivider()) {
                line_divider.setVisibility(View.INVISIBLE);
            } else {
                line_divider.setVisibility(View.VISIBLE);
            }

        }
    }

    public class MoreHolder extends AdapterViewHolder<MessageSearchInfo> {

        private TextView tv_message_search_more;

        public MoreHolder(View itemView) {
            super(itemView);
            tv_message_search_more = findView(R.id.tv_message_search_more);
        }

        @Override
        public void bind(MessageSearchInfo messageSearchInfo) {
            super.bind(messageSearchInfo);
            // The label is the str_chat_more string followed directly by the item's type string,
            // with no separator added.
            tv_message_search_more.setText(getContext().getString(R.string.str_chat_more) + messageSearchInfo.getTypeString());
        }
    }

    /**
     * Binds both message-record types; the item type enum decides whether the row shows the
     * matched message or a count of matching records.
     */
    public class Co2Holder extends AdapterViewHolder<MessageSearchInfo> {

        private ImageView img_user;
        private TextView tv_user, tv_message;
        private View line_divider;

        public Co2Holder(View itemView) {
            super(itemView);
            img_user = findView(R.id.img_user);
            tv_user = findView(R.id.tv_user);
            tv_message = findView(R.id.tv_message);
            line_divider = findView(R.id.line_divider);
        }

        @Override
        public void bind(MessageSearchInfo messageSearchInfo) {
            super.bind(messageSearchInfo);
            GlideUtils.load(messageSearchInfo.getFaceUrl(), img_user);
            tv_user.setText(messageSearchInfo.getNiceName());
            // A MessageItemCo2 row shows the message content passed through setSpanColorStr with
            // the search text. The other branch shows the number of matching messages, with the
            // search term inside a colored font tag.
            if (messageSearchInfo.getItemTypeEnum() == MessageSearchInfo.MessageItemType.MessageItemCo2) {
                tv_message.setText(ColorUtils.setSpanColorStr(messageSearchInfo.getMessageContent(), messageSearchInfo.getSearchContent(), getContext().getResources().getColor(R.color.color_ee7f77)));
            } else {
                // TextUtils.htmlEncode escapes the user's search text before it goes into the
                // markup, so characters such as < or & show as text instead of being parsed by
                // Html.fromHtml.
                tv_message.setText(Html.fromHtml(messageSearchInfo.getMessageNumber() + "条与" + "<font color='"+
                        ContextCompat.getColor(getContext(),R.color.color_ee7f77) +"'>“" + TextUtils.htmlEncode(messageSearchInfo.getSearchContent()) + "”</font>相关记录"));
            }
            if (!messageSearchInfo.getDivider()) {
                line_divider.setVisibility(View.INVISIBLE);
            } else {
                line_divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
