/*
 * Lists cart entries grouped by shop, and each shop row holds a nested swipeable list of its goods
 * shown through CartGoodsAdapter. Every holder builds one nested adapter when it is created and
 * feeds it a new goods list on each bind. The shop checkbox changes the checked flag on the shop
 * and on its eligible goods. It then reports the change to CartFragment, and the fragment is
 * shared with the nested adapter. A swipe-menu tap is passed to the listener set through
 * setOnClickMenuListener, together with the goods item it belongs to.
 */
package com.lanvomex.mmplanet.cart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.CartGoodsInfo;
import com.lanvomex.mmplanet.bean.CartInfo;
import com.lanvomex.mmplanet.main.CartFragment;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.BaseViewAdapter;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CartAdapter extends BaseViewAdapter<CartInfo, CartAdapter.CartHolder> {

    private CartAdapter mCartAdapter;
    private CartFragment cartFragment;
    private SwipeMenuCreator mSwipeMenuCreator;

    public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener) {
        this.mOnClickMenuListener = onClickMenuListener;
    }

    OnClickMenuListener mOnClickMenuListener;

    /**
     * up is the menu position from SwipeMenuBridge.getPosition(), meaning which button in the
     * swipe menu was tapped.
     */
    public interface OnClickMenuListener {
        void onItemMenuClick(int up, CartGoodsInfo info);
    }

    /**
     * With this constructor, cartFragment and mSwipeMenuCreator stay null, and both are handed to
     * every nested list that a holder builds.
     */
    public CartAdapter(int layout) {
        super(layout);
        this.mCartAdapter = this;
    }

    public CartAdapter(CartFragment fragment, int layout, SwipeMenuCreator swipeMenuCreator) {
        super(layout);
        this.mCartAdapter = this;
        this.cartFragment = fragment;
        this.mSwipeMenuCreator = swipeMenuCreator;
    }

    @Override
    protected CartHolder createBaseViewHolder(View view) {
        return new CartHolder(view);
    }

    public class CartHolder extends AdapterViewHolder<CartInfo> {
        private CartGoodsAdapter mCartGoodsAdapter;
        private TextView mNameTv;
        private CheckBox mShopCb;
        private SwipeRecyclerView mRecyclerView;
        private LinearLayout mLinearLayout;

        public CartHolder(View view) {
            super(view);
            mNameTv = view.findViewById(R.id.tv_shop_name);
            mShopCb = view.findViewById(R.id.cb_shop_checked);
            mRecyclerView = view.findViewById(R.id.ll_content);
            mLinearLayout = view.findViewById(R.id.ll_shop_enter);
            // The nested adapter is created only once per holder, and later binds swap its data
            // instead of creating a new one.
            if (mRecyclerView != null) {
                mCartGoodsAdapter = new CartGoodsAdapter(cartFragment, R.layout.cart_list_goods);
                mRecyclerView.setItemAnimator(null);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
                // 打开侧边滑动菜单。
                mRecyclerView.setSwipeItemMenuEnabled(true);
                //侧滑菜单点击事件
                mRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                        // adapterPosition indexes the nested goods adapter, so it picks the goods
                        // item inside this shop and not the shop row.
                        CartGoodsInfo item1 = mCartGoodsAdapter.getData().get(adapterPosition);
                        if (null != mOnClickMenuListener) {
                            mOnClickMenuListener.onItemMenuClick(menuBridge.getPosition(), item1);
                        }
                        // The menu closes after the listener has run, whether or not a listener is
                        // set.
                        menuBridge.closeMenu();
                    }
                });
                mRecyclerView.setAdapter(mCartGoodsAdapter);
            }

        }

        @Override
        public void bind(final CartInfo info) {
            mNameTv.setText(info.getShopName());
            // When goods is null, the nested adapter is cleared so that it drops the items it
            // showed for the previous shop bound to this holder.
            if (info.getGoods() != null) {
                // The list is passed in as given, so checkbox changes made through the nested
                // adapter act on the same CartGoodsInfo objects that this CartInfo holds.
                mCartGoodsAdapter.setNewInstance(info.getGoods());
            } else {
                mCartGoodsAdapter.setNewInstance(new ArrayList<>());
            }

            // 复用时先移除旧监听，避免改动上一个店铺的勾选状态
            mShopCb.setOnCheckedChangeListener(null);
            // The listener was removed just before this call, so setting the recycled state here
            // does not run the cascade below.
            mShopCb.setChecked(info.getChecked());
            mShopCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    info.setChecked(isChecked);
                    if (info.getGoods() != null && info.getGoods().size() > 0) {
                        // Say a shop has three goods with statuses UP/purchasable, UP/not
                        // purchasable and DOWN. Ticking the shop checks only the first one, and
                        // the other two keep their old flag.
                        for (CartGoodsInfo g : info.getGoods()) {
                            //只有处于上架状态并且是可购买的才能真正被勾选，其它状态连勾选都勾选不了，避免影响了价格计算
                            if ("UP".equals(g.getStatus()) && g.getPurchasable()) {
                                g.setChecked(isChecked);
                            }
                        }
                    }
                    // The whole nested list is redrawn, so every goods row shows its new checkbox
                    // image.
                    mCartGoodsAdapter.notifyDataSetChanged();
                }
            });
            // CompoundButton toggles its state before it calls the click listener. So by the time
            // the fragment is notified here, the checked listener above has already updated the
            // shop and goods flags. Changes made in code fire only the checked listener, not this
            // one.
            mShopCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cartFragment.notifyCheckChanged();
                }
            });


            mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String shopId = info.getShopId();
                    // The shop id comes from the bound CartInfo, and the third argument is always
                    // an empty string.
                    ShopHomeActivity.launch(getContext(), shopId, "");
                }
            });

        }
    }


}
