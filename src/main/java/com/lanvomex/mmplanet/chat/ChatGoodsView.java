/*
 * Shows a goods card inside a chat message. bind parses the message JSON into a GoodsMessage, then
 * fills in the image, title, price and shop name. It also sets up two tap targets that pass the
 * shop and goods ids to the chat listener. The listener is stored in a field and read when a tap
 * happens, so it is the one from the latest bind call; each tap lambda captures the message parsed
 * in the call that set it.
 */
package com.lanvomex.mmplanet.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.im.GoodsMessage;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.widget.BaseFrameLayout;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class ChatGoodsView extends BaseFrameLayout {
    private ImageView logoIv;
    private TextView nameTv;
    private TextView couponTv;
    private TextView priceTv;
    private TextView discountTv;
    private ViewGroup shopLayout;
    private TextView shopTv;
    private TextView buyTv;
    private TextView countDownTv;
    private ViewGroup goodsDetailLayout;

    private ChatAdapter.IChatListener mChatListener;

    public ChatGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        logoIv = getView(R.id.iv_logo);
        nameTv = getView(R.id.tv_name);
        couponTv = getView(R.id.tv_coupon);
        priceTv = getView(R.id.tv_price);
        discountTv = getView(R.id.tv_discount);
        shopLayout = getView(R.id.ll_shop);
        shopTv = getView(R.id.tv_shop);
        buyTv = getView(R.id.tv_buy);
        countDownTv = getView(R.id.tv_countdown);
        goodsDetailLayout = getView(R.id.ll_goods_detail);
    }

    /**
     * The view fields used here are assigned in initView, so that lookup has to happen before
     * bind. isMySelf is not used for display; it is only passed on to onGoodsClick.
     */
    public void bind(String json, ChatAdapter.IChatListener chatListener, boolean isMySelf) {
        mChatListener = chatListener;
        GoodsMessage goodsMessage = GsonUtils.gson().fromJson(json, GoodsMessage.class);

        // The lambda reads mChatListener at tap time rather than the parameter, so the null check
        // covers a bind that was given no listener.
        shopLayout.setOnClickListener(v -> {
           if(mChatListener != null) {
               mChatListener.onShopClick(goodsMessage.getShopId());
           }
        });

        GlideUtils.load(goodsMessage.getSmallImage(), logoIv);
        nameTv.setText(goodsMessage.getTitle());
        // The price is shown exactly as getPrice returns it, with a yuan sign in front, with no
        // formatting or rounding: a price of 9.9 shows as ￥9.9.
        priceTv.setText("￥" + goodsMessage.getPrice());

        // A null or empty shop name hides the whole shop row, which also removes its tap target.
        shopLayout.setVisibility(TextUtils.isEmpty(goodsMessage.getShopName()) ? GONE : VISIBLE);
        shopTv.setText(goodsMessage.getShopName());

        goodsDetailLayout.setOnClickListener(v -> {
            if(mChatListener != null) {
                mChatListener.onGoodsClick(goodsMessage.getGoodsId(), goodsMessage.getShopId(), isMySelf);
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.chat_message_goods_item;
    }
}
