/*
 * Renders the order-confirmation list as one row per shop group, and each row holds a nested list
 * of that group's goods drawn by OrderWaitedConfirmedGoodsAdapter. Each CartHolder builds its
 * nested adapter once, when it is created, and refills it on every bind, so a recycled row reuses
 * the same inner list. The remark box writes every edit straight back into the bound
 * OrderConfirmResponse, so the remark typed for a group is kept in that group's response object
 * rather than in the view.
 */
package com.lanvomex.mmplanet.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.OrderConfirmResponse;
import com.lanvomex.mmplanet.utils.PriceUtil;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;

import java.util.List;

public class OrderWaitedConfirmedAdapter extends BaseViewAdapter<OrderConfirmResponse, OrderWaitedConfirmedAdapter.CartHolder> {
  private OrderWaitedConfirmedAdapter mCartAdapter=OrderWaitedConfirmedAdapter.this;
  /**
   * Handed to every nested goods adapter; it stays null when the single-argument constructor is
   * used.
   */
  private OrderWaitedConfirmedActivity orderWaitedConfirmedActivity;
  public OrderWaitedConfirmedAdapter(int layoutResId) {
    super(layoutResId);
  }

  public OrderWaitedConfirmedAdapter(OrderWaitedConfirmedActivity orderWaitedConfirmedActivity,int layoutResId) {
    super(layoutResId);
    this.orderWaitedConfirmedActivity = orderWaitedConfirmedActivity;
  }

  @Override
  protected CartHolder createBaseViewHolder(View view) {
    return new CartHolder(view);
  }

  /**
   * Declared as an inner class so it can reach the outer adapter's activity field and getContext()
   * when building its nested list.
   */
  public class CartHolder extends AdapterViewHolder<OrderConfirmResponse> {
    private LinearLayout mLinearLayout;
    private TextView mNameTv;
    private EditText etRemark;
    private RecyclerView mRecyclerView;
    private OrderWaitedConfirmedGoodsAdapter mCartGoodsAdapter;
    private TextView mShopMoneyTv;
    private TextView tvExpress;
    /**
     * Keeps the watcher attached during the current bind so the next bind can detach it before the
     * reused EditText is refilled.
     */
    private TextWatcher mRemarkWatcher;
    public CartHolder(View contentView) {
      super(contentView);
      mNameTv = (TextView) contentView.findViewById(R.id.tv_shop_name);
      mRecyclerView = (RecyclerView) contentView.findViewById(R.id.ll_content);
      mLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_shop_enter);
      mShopMoneyTv = (TextView) contentView.findViewById(R.id.tv_shop_pay_money);
      tvExpress=(TextView)contentView.findViewById(R.id.tv_express);
      etRemark=(EditText) findView(R.id.et_remark);
      // One goods adapter per holder, kept for the holder's lifetime and refilled by each bind
      // instead of being recreated.
      mCartGoodsAdapter = new OrderWaitedConfirmedGoodsAdapter(orderWaitedConfirmedActivity,R.layout.order_waited_confirmed_list_goods);
      // Turning off item animations stops the inner list from animating each time a bind replaces
      // its contents.
      mRecyclerView.setItemAnimator(null);
      UiUtils.setRecycleStyle(OrderWaitedConfirmedAdapter.this.getContext(), mRecyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
      mRecyclerView.setAdapter(mCartGoodsAdapter);
    }

    @Override
    public void bind(OrderConfirmResponse mCartGroupResponse) {
      mNameTv.setText(mCartGroupResponse.getShopName());
      // The old watcher must come off before setText. Otherwise filling in this group's remark
      // would fire the previous watcher and copy the text into the previously bound group's
      // response.
      if (mRemarkWatcher != null) {
        etRemark.removeTextChangedListener(mRemarkWatcher);
      }
      // The text is set while no watcher is attached, so showing the stored remark does not call
      // setRemark again.
      etRemark.setText(mCartGroupResponse.getRemark());
      mRemarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          // The watcher captures the group passed to this bind, so each keystroke updates that
          // group only, even after the row is recycled.
          mCartGroupResponse.setRemark(s.toString());
        }
      };
      etRemark.addTextChangedListener(mRemarkWatcher);
      List<OrderConfirmResponse.OrderConfirmDetailVo> orderListItemVOList =mCartGroupResponse.getOrderConfirmDetailVoList();
      // Goods, total price and freight are only set for groups that carry a goods list; otherwise
      // the goods of the row's previous group are cleared.
      if (orderListItemVOList != null) {
        mCartGoodsAdapter.setNewInstance(orderListItemVOList);
        mShopMoneyTv.setText(PriceUtil.formatPrice(mCartGroupResponse.getTotalPrice()));
        // A fee of zero or below shows the fixed free-shipping label. A fee of 8 shows "￥"
        // followed by UiTools.keepTwoDecimal(8).
        if(mCartGroupResponse.getFee()<=0){
          tvExpress.setText("包邮");
        }else{
          tvExpress.setText("￥"+ UiTools.keepTwoDecimal(mCartGroupResponse.getFee()));
        }
      } else {
        mCartGoodsAdapter.setNewInstance(null);
      }

      mLinearLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
    }


  }

}
