/*
 * Renders one goods line of a shop group, as the nested list inside each
 * OrderWaitedConfirmedAdapter row: a rounded image, the name, the unit price, the spec text and
 * the quantity.
 */
package com.lanvomex.mmplanet.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.OrderConfirmResponse;
import com.lanvomex.mmplanet.utils.PriceUtil;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class OrderWaitedConfirmedGoodsAdapter extends BaseViewAdapter<OrderConfirmResponse.OrderConfirmDetailVo, OrderWaitedConfirmedGoodsAdapter.CartGoodsHolder> {
  private OrderWaitedConfirmedGoodsAdapter mCartGoodsAdapter=OrderWaitedConfirmedGoodsAdapter.this;
  private OrderWaitedConfirmedActivity orderWaitedConfirmedActivity;
  public OrderWaitedConfirmedGoodsAdapter(int layoutResId) {
    super(layoutResId);
  }
  public OrderWaitedConfirmedGoodsAdapter(OrderWaitedConfirmedActivity orderWaitedConfirmedActivity, int layoutResId) {
    super(layoutResId);
    this.orderWaitedConfirmedActivity = orderWaitedConfirmedActivity;
  }

  @Override
  protected CartGoodsHolder createBaseViewHolder(View view) {
    return new CartGoodsHolder(view);
  }

  /**
   * Looks up its views again on every bind instead of caching them in fields.
   */
  public class CartGoodsHolder extends AdapterViewHolder<OrderConfirmResponse.OrderConfirmDetailVo> {
    public CartGoodsHolder(View contentView) {
      super(contentView);
    }



    @Override
    public void bind(OrderConfirmResponse.OrderConfirmDetailVo item) {
      ImageView ivGoodsImage = findView(R.id.iv_goods_image);
      TextView  tvGoodsName = findView(R.id.tv_goods_name);
      TextView tvSkuPrice = findView(R.id.tv_sku_price);
      TextView tvSkuSpec = findView(R.id.tv_sku_spec);
      TextView tvCount = findView(R.id.tv_count);
      // When UiTools.isEmpty reports no image, the app logo is loaded instead. Both cases use a
      // corner radius of 18.
      if (UiTools.isEmpty(item.getImage())) {
        GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsImage,18);
      } else {
        GlideUtils.loadRoundImage(item.getImage(), ivGoodsImage,18);
      }
      tvGoodsName.setText(UiTools.getText(item.getGoodsName()));
      // Unlike the shop total in the outer row, the unit price here carries the ￥ prefix in front
      // of PriceUtil.formatPrice.
      tvSkuPrice.setText("￥" + PriceUtil.formatPrice(item.getPrice()));
      tvSkuSpec.setText("型号：" + item.getSpecDesc());
      // The quantity is shown with an "x" prefix, so a num of 3 shows as "x3".
      tvCount.setText("x" + item.getNum());

    }

  }

}
