/*
 * Shows the goods rows for one shop in the cart and handles the actions on each row: checking an
 * item, changing its quantity, opening its details and switching its spec. Each bind resets the
 * row's visibility and then applies the rules for the item's status and presale state. The
 * quantity buttons check bounds locally and hand the actual change to
 * CartFragment.operationCarGoods. The check toggle and the spec change edit the CartGoodsInfo in
 * place, redraw the whole adapter and call CartFragment.notifyCheckChanged. When cartFragment is
 * null, the check toggle and the quantity buttons do nothing.
 */
package com.lanvomex.mmplanet.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.CartGoodsInfo;
import com.lanvomex.mmplanet.bean.CartGoodsSkuInfo;
import com.lanvomex.mmplanet.bean.response.GoodsSpecsResponse;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.goods.GoodsTypeFragment;
import com.lanvomex.mmplanet.main.CartFragment;
import com.lanvomex.mmplanet.utils.PriceUtil;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.math.BigDecimal;

public class CartGoodsAdapter extends BaseViewAdapter<CartGoodsInfo, CartGoodsAdapter.CartGoodsHolder> {

    /**
     * This is null when the single-argument constructor is used, and each handler below checks for
     * that before it calls the fragment.
     */
    CartFragment cartFragment;

    public CartGoodsAdapter(int layout) {
        super(layout);
        this.mCartGoodsAdapter = this;
    }

    CartGoodsAdapter mCartGoodsAdapter;

    public CartGoodsAdapter(CartFragment fragment, int layout) {
        super(layout);
        this.mCartGoodsAdapter = this;
        this.cartFragment = fragment;
    }

    @Override
    protected CartGoodsHolder createBaseViewHolder(View view) {
        return new CartGoodsHolder(view);
    }

    public class CartGoodsHolder extends AdapterViewHolder<CartGoodsInfo> {

        public CartGoodsHolder(View view) {
            super(view);
        }

        @Override
        public void bind(final CartGoodsInfo info) {
            // Views are looked up again on every bind instead of being cached in the holder.
            ImageView mIvGoodsImage = (ImageView) findView(R.id.iv_goods_image);
            TextView mTvGoodsName = (TextView) findView(R.id.tv_goods_name);
            TextView mTvSkuPrice = (TextView) findView(R.id.tv_sku_price);
            TextView mTvPreSellTime = (TextView) findView(R.id.tv_pre_sell_time);
            TextView mTvSkuSpec = (TextView) findView(R.id.tv_sku_spec);
            TextView mEtCount = (TextView) findView(R.id.et_count);
            ImageView mCbSkuChecked = (ImageView) findView(R.id.cb_sku_checked);
            LinearLayout mLlChooseSku = (LinearLayout) findView(R.id.ll_choose_sku);
            LinearLayout mLlCount = (LinearLayout) findView(R.id.ll_count);
            TextView mTvGoodsStatus = (TextView) findView(R.id.tv_goods_status);


            //重置一些状态值
            mLlChooseSku.setVisibility(View.GONE);
            mLlCount.setVisibility(View.GONE);
            mTvGoodsStatus.setVisibility(View.GONE);

            //勾选状态
            mCbSkuChecked.setImageResource(info.getChecked() ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);

            //商品状态处理，只有处于UP中且预售未结束的，才能修改数量或规格
            if ("UP".equals(info.getStatus())) {
                // An UP item whose presale window has ended is greyed out and keeps its spec and
                // count controls hidden, so its quantity cannot be changed.
                if (info.isActivityEnd()) {
                    mTvGoodsName.setTextColor(getContext().getResources().getColor(R.color.color_aaaaaa));
                    mTvGoodsStatus.setVisibility(View.VISIBLE);
                    mTvGoodsStatus.setText("预售已结束");
                } else {
                    mLlChooseSku.setVisibility(View.VISIBLE);
                    mLlCount.setVisibility(View.VISIBLE);
                    mTvGoodsName.setTextColor(getContext().getResources().getColor(R.color.black));
                }
            } else {
                mTvGoodsName.setTextColor(getContext().getResources().getColor(R.color.color_aaaaaa));
                mTvGoodsStatus.setVisibility(View.VISIBLE);
                // For a status that is not UP, DOWN and DELETE each get their own label. Any other
                // status shows the presale-ended label only if the activity has ended.
                if ("DOWN".equals(info.getStatus())) {
                    mTvGoodsStatus.setText("商品已下架");
                } else if ("DELETE".equals(info.getStatus())) {
                    mTvGoodsStatus.setText("商品已不能购买");
                } else if (info.isActivityEnd()) {
                    mTvGoodsName.setTextColor(getContext().getResources().getColor(R.color.color_aaaaaa));
                    mTvGoodsStatus.setVisibility(View.VISIBLE);
                    mTvGoodsStatus.setText("预售已结束");
                }
            }

            // 预售时间
            mTvPreSellTime.setVisibility(View.GONE);

            GlideUtils.loadRoundImage(info.getSmallImage(), mIvGoodsImage, 18);
            if (TypeUtils.isPreSell(info.getGoodsTypeCode())) {
                mTvGoodsName.setText(UiTools.getSpannableText(getContext(), info.getTitle(), R.mipmap.icon_pre_sell, 0, 0));
                if ("UP".equals(info.getStatus()) && !info.isActivityEnd()) {
                    mTvPreSellTime.setVisibility(View.VISIBLE);
                    mTvPreSellTime.setText(UiTools.getText(info.getActivityStartTime()) + " - " + UiTools.getText(info.getActivityEndTime()) + " 开售");
                }
            } else {
                mTvGoodsName.setText(info.getTitle());
            }
            // A spec object and its price are expected on every item, because they are
            // dereferenced here without a null check.
            mTvSkuPrice.setText("￥" + PriceUtil.formatPrice(info.getSkuVo().getPrice().doubleValue()));
            mTvSkuSpec.setText("型号：" + info.getSkuVo().getSpecDesc());
            // The count text set here is what the minus and plus handlers later parse back as the
            // current quantity.
            mEtCount.setText("" + info.getSkuVo().getBuyNumber());

            mIvGoodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetailActivity.launch(getContext(), info.getShopId(), info.getGoodsId());
                }
            });


            mCbSkuChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle is ignored unless a fragment is attached and the item is both UP
                    // and purchasable, the same rule the shop checkbox uses.
                    if (cartFragment != null) {
                        //只有上架的商品才能勾选
                        if ("UP".equals(info.getStatus()) && info.getPurchasable()) {
                            info.setChecked(!info.getChecked());
                            mCartGoodsAdapter.notifyDataSetChanged();
                            cartFragment.notifyCheckChanged();
                        }
                    }
                }
            });

            findView(R.id.tv_minus).setOnClickListener(v -> {
                // The count is read from the displayed text, which was set from getBuyNumber
                // during bind, and not from the model.
                int count = Integer.parseInt(mEtCount.getText().toString());
                // The quantity never drops below 1. For example, a count of 1 returns here without
                // calling the fragment.
                if (count <= 1) {
                    return;
                }
                if (cartFragment != null) {
                    cartFragment.operationCarGoods("minus", count, info, mCartGoodsAdapter);
                }
            });
            findView(R.id.tv_plus).setOnClickListener(v -> {
                int count = Integer.parseInt(mEtCount.getText().toString());
                // Stock is a hard upper limit. For example, with a stock of 5 and a count of 5,
                // plus does nothing.
                if (count >= info.getSkuVo().getStock()) {
                    return;
                }
                // The purchase limit applies only when it is above 0. For example, with a limit of
                // 3 and a stock of 10, plus stops at 3, and with a limit of 0 only the stock
                // counts.
                if (count >= info.getSkuVo().getRestrictionNum() && info.getSkuVo().getRestrictionNum() > 0) {
                    return;
                }
                if (cartFragment != null) {
                    // The count passed on is the value before the change. The fragment receives
                    // the action name, the item and this adapter so it can apply the change and
                    // refresh.
                    cartFragment.operationCarGoods("plus", count, info, mCartGoodsAdapter);
                }
            });

            findView(R.id.ll_choose_sku).setOnClickListener(v -> {
                // The dialog gets the cart item id, the shop, goods and current spec id, the fixed
                // source tag "cartList", the current buy number and the spec description, and it
                // calls onConfirm with the chosen spec.
                GoodsTypeFragment.showShareDialog(getContext(), info.getId(), info.getShopId(), info.getGoodsId(),
                        info.getSkuVo().getId(), "cartList",
                        info.getSkuVo().getBuyNumber().intValue(),
                        info.getSkuVo().getSpecDesc(), new GoodsTypeFragment.OnListener() {
                            @Override
                            public void onConfirm(GoodsSpecsResponse mCurrentGoods) {
                                // A fresh sku object replaces the old one. Fields not copied from
                                // the dialog result are not carried over.
                                CartGoodsSkuInfo skuInfo = new CartGoodsSkuInfo();
                                skuInfo.setRestrictionNum(mCurrentGoods.getRestrictionNum());
                                skuInfo.setId(mCurrentGoods.getId());
                                skuInfo.setBuyNumber(mCurrentGoods.getBuyNumber());
                                skuInfo.setImages(mCurrentGoods.getImages());
                                // BigDecimal.valueOf keeps the double's shortest decimal form, so
                                // 0.1 stays 0.1.
                                skuInfo.setPrice(BigDecimal.valueOf(mCurrentGoods.getPrice().doubleValue()));
                                skuInfo.setStock(mCurrentGoods.getStock());
                                skuInfo.setSpecDesc(mCurrentGoods.getSpecDesc());
                                // The item is changed in place, so the new spec, price and count
                                // show after the refresh below, and the fragment sees them through
                                // the same shared object.
                                info.setSkuVo(skuInfo);
                                mCartGoodsAdapter.notifyDataSetChanged();
                                // The fragment is notified just as it is for the checkbox paths,
                                // and nothing happens here if no fragment is attached.
                                if (cartFragment != null)
                                    cartFragment.notifyCheckChanged();
                            }
                        });
            });

        }

    }
}
