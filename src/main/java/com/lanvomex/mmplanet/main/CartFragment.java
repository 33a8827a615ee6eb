/*
 * Shows the shopping cart grouped by shop and lets the user select goods, change their quantities,
 * delete them, move them to favorites, or send the selected ones to order confirmation. The cart
 * is reloaded from the server on each resume, on pull-to-refresh and after each successful delete,
 * and every successful load resets the totals and the select-all box through initAll. The isPay
 * flag switches the page between settle mode and manage mode, which changes how selection, totals
 * and the bottom button behave. Selection lives in the checked flags of the adapter's CartInfo and
 * CartGoodsInfo objects, which allChecked, notifyCheckChanged, getIds and getPayRecords read or
 * write.
 */
package com.lanvomex.mmplanet.main;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.CartGoodsInfo;
import com.lanvomex.mmplanet.bean.CartInfo;
import com.lanvomex.mmplanet.bean.request.CardAddRequest;
import com.lanvomex.mmplanet.bean.request.CardSearchRequest;
import com.lanvomex.mmplanet.bean.request.FavoriteRequest;
import com.lanvomex.mmplanet.bean.request.IdsRequest;
import com.lanvomex.mmplanet.cart.CartAdapter;
import com.lanvomex.mmplanet.cart.CartGoodsAdapter;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.order.OrderWaitedConfirmedActivity;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.PriceUtil;
import com.lanvomex.mmplanet.utils.SizeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends ParentFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CartAdapter.OnClickMenuListener {

    private RecyclerView mRecyclerView;
    private CartAdapter mCartAdapter;
    private TextView mCartMoneyTv;
    private TextView mCartNumTv;
    private CheckBox mCheckBox;
    private Button btnPay;
    private TextView mManagerTv;
    SmartRefreshLayout refreshLayout;
    View emptyView;
    private boolean isFirstLoad = true;
    private boolean isFirstRefresh = true;
    /**
     * True in settle mode, where only goods with status "UP" that are purchasable can be selected
     * and totals are shown; false in manage mode, where any goods can be selected for deletion and
     * totals stay blank.
     */
    private boolean isPay =true;

    @Override
    public int getInflateResource() {
        return R.layout.cart_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the cart on every resume, not only on creation, so the list is rebuilt each time
        // the fragment comes back into view.
        getCartList();
    }

    @Override
    public void initView() {
        // mSwipeMenuCreator is a field initializer, so it is already built when this runs and the
        // adapter can take it here.
        mCartAdapter = new CartAdapter(this, R.layout.cart_list_item,mSwipeMenuCreator);
        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setItemAnimator(null);
        emptyView =View.inflate(getContext(),R.layout.item_empty_views,null);
        UiUtils.setRecycleStyle(getContext(), mRecyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        mRecyclerView.setAdapter(mCartAdapter);
        mCartAdapter.setOnClickMenuListener(this);
        mCheckBox = findViewById(R.id.cb_cart_all);
        mCartNumTv = findViewById(R.id.tv_cart_num);
        mCartMoneyTv = findViewById(R.id.tv_cart_money);
        btnPay = findViewById(R.id.btn_pay);
        mManagerTv = findViewById(R.id.tv_manager);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // getCartList sends no page parameter, so load more is turned off and only pull-to-refresh
        // triggers a reload from the gesture.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Any change to the box, whether from a tap or from setChecked in code, applies the same
        // flag to every shop and goods through allChecked.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                allChecked(b);
            }
        });
        mManagerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each switch unchecks select-all; if it was checked, the listener clears every
                // item. Going back to settle mode clears every item in any case, so goods checked
                // in manage mode do not reach checkout.
                isPay=!isPay;
                if (isPay){
                    allChecked(false);
                    mCheckBox.setChecked(false);
                    btnPay.setText("结算");
                    mManagerTv.setText("管理");
                }else{
                    mManagerTv.setText("完成");
                    btnPay.setText("删除");
                    mCheckBox.setChecked(false);
                    mCartNumTv.setText("");
                    mCartMoneyTv.setText("");
                }
            }
        });
        
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The same button settles in settle mode and deletes in manage mode; a deletion
                 // sends the ids of every checked goods across all shops.
                 if (isPay){
                     startPay();
                 }else{
                     List<String> ids =getIds();
                     if (ids==null||ids.size()<1){
                         Toaster.getInstance().showToast("请先选择需要删除的记录！");
                         return;
                     }
                     removeFromCart(ids);
                 }
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * Requests the whole cart with an empty search string. On success, a non-empty list replaces
     * the adapter data and an empty one shows the empty-state view; both callbacks close the
     * refresh header and footer so the spinner does not stay visible.
     */
    private void getCartList() {
        CardSearchRequest request = new CardSearchRequest("");
        BaseRequest<CardSearchRequest> baseRequest = new BaseRequest<>(request);
        ReqBody body = new ReqBody("/app/order/shoppingCard/V1.0/list", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<List<CartInfo>>>()  {
            @Override
            public void onError(int code, String message) {

                Toaster.getInstance().showToast(message);
                if (refreshLayout !=null){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<List<CartInfo>> response) {
                // The adapter is only assigned in initView, so a null adapter means no view is set
                // up yet and nothing is touched.
                if (mCartAdapter == null) {
                    return;
                }
                List<CartInfo> list = response.getData();

                if (list != null && list.size() > 0) {
                    mCartAdapter.setNewInstance(list);
                } else {
                    UiTools.showEmptyView(mCartAdapter, mRecyclerView, R.mipmap.img_none_data, "购物车有点寂寞......", null);
                }
                if (UiTools.checkNotNull(refreshLayout)) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                // Runs after every successful load, so the totals and the select-all box never
                // describe the previous data.
                initAll();
            }
        });
    }

    /**
     * Sets every shop and goods flag to isAll and recomputes the totals in the same pass. In
     * settle mode, goods that are not both "UP" and purchasable are always left unchecked; in
     * manage mode every goods follows isAll. Example: select-all in settle mode over goods at 3.5
     * x 2 and 1.0 x 1, both UP and purchasable, shows 3 items and 8.0.
     */
    public void allChecked(boolean isAll) {
        List<CartInfo> list = mCartAdapter.getData();
        int totalNum = 0;
        double cartMoney = 0.00;
        if (list != null && list.size() > 0) {
            for (CartInfo shopCart : list) {
                shopCart.setChecked(isAll);
                List<CartGoodsInfo> goods = shopCart.getGoods();
                if (goods != null && goods.size() > 0) {
                    for (CartGoodsInfo goodsInfo : goods) {
                        if (("UP".equals(goodsInfo.getStatus())&&goodsInfo.getPurchasable())||!isPay) {
                            goodsInfo.setChecked(isAll);
                            totalNum += goodsInfo.getSkuVo().getBuyNumber();
                            cartMoney += goodsInfo.getSkuVo().getPrice() * goodsInfo.getSkuVo().getBuyNumber();
                        }else{
                            goodsInfo.setChecked(false);
                        }
                    }
                }
            }
        }
        if (isAll&&isPay) {

            mCartNumTv.setText("已选" + totalNum + "件，合计：");
            mCartMoneyTv.setText("￥" + PriceUtil.formatPrice(cartMoney));
        } else {
            mCartNumTv.setText("");
            mCartMoneyTv.setText("");
        }
        // Repaints every row because any item's box may have changed.
        mCartAdapter.notifyDataSetChanged();
    }

    public void initAll() {
        mCartNumTv.setText("");
        mCartMoneyTv.setText("");
        mCheckBox.setChecked(false);
    }

    /**
     * Changes one goods' quantity by one: route "minus" sends inCount - 1 and any other route
     * sends inCount + 1, so inCount 3 with "minus" sends 2. The local count is written only after
     * the server accepts the update, and the loading dialog shown first is hidden in both
     * callbacks.
     */
    public void operationCarGoods(String route, final Integer inCount, final CartGoodsInfo info, final CartGoodsAdapter mCartGoodsAdapter) {
        if (info == null || info.getSkuVo() == null) {
            return;
        }
        UiTools.showLoading(getActivity(), getActivity());

        // Final so the success callback writes exactly the value that was sent to the server.
        final Integer newCount;
        if ("minus".equals(route)) {
            newCount = inCount - 1;
        } else {
            newCount = inCount + 1;
        }
        BaseRequest<CardAddRequest> request = new BaseRequest<>(
                new CardAddRequest(info.getId(),
                        info.getSkuVo().getId(),
                        info.getSkuVo().getSpecDesc(),
                        newCount));
        ReqBody body = new ReqBody("/app/order/shoppingCard/V1.0/update", request, ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                UiTools.hideLoading(getActivity());
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {

                UiTools.hideLoading(getActivity());

                if (mCartGoodsAdapter == null) {
                    return;
                }

                // The new quantity is stored before notifyCheckChanged runs so the recomputed
                // totals use it; for example, a checked goods at 4.0 going from 2 to 3 raises the
                // total by 4.0.
                info.getSkuVo().setBuyNumber(newCount);
                mCartGoodsAdapter.notifyDataSetChanged();
                notifyCheckChanged();

            }
        });

    }

    /**
     * 数据勾选  数据更改
     */
    public void notifyCheckChanged() {
        // Sums the checked goods and syncs each shop flag. The shop is checked when at least one
        // of its goods is checked and every goods that can be checked (UP and purchasable) is;
        // otherwise it is unchecked. Example: a shop with goods A (checked, 5.0 x 2) and B (UP,
        // unchecked) adds 2 items and 10.0, and its flag is unchecked.
        List<CartInfo> list = mCartAdapter.getData();
        int totalNum = 0;
        double cartMoney = 0.00;
        boolean isNotify = false;
        if (list != null && list.size() > 0) {
            for (CartInfo shopCart : list) {
                if (shopCart.getChecked()){

                }
                boolean checked = true;
                // stays true while no goods of this shop is checked
                boolean isAll =true;
                List<CartGoodsInfo> goods = shopCart.getGoods();
                if (goods != null && goods.size() > 0) {
                    for (CartGoodsInfo goodsInfo : goods) {
                        if (isPay) {
                            if (goodsInfo.getChecked()) {
                                totalNum += goodsInfo.getSkuVo().getBuyNumber();
                                cartMoney += goodsInfo.getSkuVo().getPrice() * goodsInfo.getSkuVo().getBuyNumber();
                                isAll =false;
                            } else if ("UP".equals(goodsInfo.getStatus()) && goodsInfo.getPurchasable()) {
                                checked = false;
                            }
                        } else {
                            if (goodsInfo.getChecked()) {
                                totalNum += goodsInfo.getSkuVo().getBuyNumber();
                                cartMoney += goodsInfo.getSkuVo().getPrice() * goodsInfo.getSkuVo().getBuyNumber();
                                isAll =false;
                            } else if ("UP".equals(goodsInfo.getStatus()) && goodsInfo.getPurchasable()) {
                                checked = false;
                            }
                        }
                    }
                    if (checked && !isAll) {
                        shopCart.setChecked(true);
                        isNotify = true;
                    }
                    if (!checked || isAll) {
                        shopCart.setChecked(false);
                        isNotify = true;
                    }
                }
            }
        }

        // Totals appear only in settle mode with at least one item selected; in manage mode they
        // stay blank even when goods are checked.
        if (totalNum > 0&&isPay) {
            mCartNumTv.setText("已选" + totalNum + "件，合计：");
            mCartMoneyTv.setText("￥" + PriceUtil.formatPrice(cartMoney));
        } else {
            mCartNumTv.setText("");
            mCartMoneyTv.setText("");
        }
        // isNotify is set whenever a shop with goods has its flag written, even if its flag
        // already had that value.
        if (isNotify) {
            mCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取已勾选的购物车商品Ids
     */
    public List<String> getIds() {
        // Returns the cart record ids (getId) of every checked goods, shop by shop in adapter
        // order; the result is an empty list, never null, when nothing is checked or the adapter
        // has no data.
        List<String> list = new ArrayList<>();
        List<CartInfo> shopCartList = mCartAdapter.getData();
        if (shopCartList != null && shopCartList.size() > 0) {
            for (CartInfo shopCart : shopCartList) {
                List<CartGoodsInfo> goods = shopCart.getGoods();
                if (goods != null && goods.size() > 0) {
                    for (CartGoodsInfo goodsInfo : goods) {
                        if (goodsInfo.getChecked()) {
                            list.add(goodsInfo.getId());
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * 获取要支付的购物车商品
     */
    public List<CartInfo> getPayRecords() {
        // Builds the checkout list in two passes: first it makes one copy per shop that has at
        // least one checked goods, then it replaces each copy's goods list with only the checked
        // goods. Example: a shop with A checked and B unchecked yields one shop with goods [A]; a
        // shop with nothing checked is left out.
        List<CartInfo> payRecords = new ArrayList<>();
        List<CartInfo> shopCartList = mCartAdapter.getData();

        if (shopCartList != null && shopCartList.size() > 0) {
            for (CartInfo shopCart : shopCartList) {
                List<CartGoodsInfo> goods = shopCart.getGoods();
                if (goods != null && goods.size() > 0) {
                    for (CartGoodsInfo goodsInfo : goods) {
                        if (goodsInfo.getChecked()) {
                            // Round-tripping through Gson gives a separate CartInfo, so setting
                            // its goods below does not change the shop object the adapter shows.
                            CartInfo payShop = GsonUtils.gson().fromJson(GsonUtils.gson().toJson(shopCart), CartInfo.class);
                            // At first the copy points at the adapter's own goods list; the second
                            // pass swaps in a new list instead of removing from this one, so the
                            // adapter's list keeps all its goods.
                            payShop.setGoods(goods);
                            payRecords.add(payShop);
                            // Stops at the first checked goods so each shop is added once.
                            break;
                        }
                    }
                }
            }
        }

        if (payRecords.size() > 0) {
            for (CartInfo shopCart : payRecords) {
                List<CartGoodsInfo> goods = shopCart.getGoods();
                List<CartGoodsInfo> payGoods = new ArrayList<>();
                if (goods != null && goods.size() > 0) {
                    for (CartGoodsInfo goodsInfo : goods) {
                        if (goodsInfo.getChecked()) {
                            payGoods.add(goodsInfo);
                        }
                    }
                }
                shopCart.setGoods(payGoods);
            }
        }

        return payRecords;
    }


    /**
     * 根据id删除购物车
     */
    public void removeFromCart(List<String> ids) {
        // Deletes the given cart record ids on the server and, on success, reloads the whole cart
        // instead of removing rows locally; on error the list is left as it was.
        IdsRequest request = new IdsRequest(ids);
        BaseRequest<IdsRequest> baseRequest = new BaseRequest<>(request);
        ReqBody body = new ReqBody("/app/order/shoppingCard/V1.0/del", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<Boolean>>()  {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<Boolean> response) {
                getCartList();
            }
        });
    }

    /**
     * 开始支付
     */
    public void startPay() {
        // Sends the selected shops to the order confirmation screen as a JSON string under
        // "intent_beans"; with nothing selected, only a toast is shown.
        List<CartInfo> records = getPayRecords();
        if (records != null && records.size() >= 1) {
            Intent intent = new Intent(getActivity(), OrderWaitedConfirmedActivity.class);
            intent.putExtra("intent_beans", GsonUtils.gson().toJson(records));
            startNewActivity(intent);
        } else {
            Toaster.getInstance().showToast("请先选择需要支付的记录！");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isFirstRefresh = true;
        getCartList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getCartList();
    }

    @Override
    public void onItemMenuClick(int pos, CartGoodsInfo cartGoodsInfo) {
       // pos 0 is handled as move-to-favorites and pos 1 as delete, the same order in which
       // mSwipeMenuCreator adds its two right-side items; any other value does nothing.
       if (pos==1){

           List<String> list = new ArrayList<>();
           list.add(cartGoodsInfo.getId());
           removeFromCart(list);
       }else if (pos ==0){
           addFavorite(cartGoodsInfo.getGoodsId(),cartGoodsInfo.getId());
       }
    }

    /**
     * 添加收藏
     */
    public void addFavorite(String objectId,String id) {
        // Favorites the goods by its goods id (objectId) and, only on success, deletes the cart
        // record by its cart id (id), so together the two calls move an item from the cart to
        // favorites; a failed favorite leaves the cart untouched.
        BaseRequest<FavoriteRequest> request = new BaseRequest<>(
                new FavoriteRequest("goods",objectId));
        ReqBody body = new ReqBody("/app/user/favorite/V1.0/add", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                List<String> list = new ArrayList<>();
                list.add(id);
                removeFromCart(list);

            }
        });
    }
    /**
     * Gives each row two right-side swipe items, first move-to-favorites and then delete, each 72
     * by 86 dp converted to pixels; their order fixes the positions that onItemMenuClick checks.
     */
    SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, viewType) -> {

        SwipeMenuItem collect = new SwipeMenuItem(getActivity())
                .setText("移入收藏")
                .setImage(R.mipmap.icon_remove_collect)
                .setBackgroundColor(Color.parseColor("#FF701E"))
                .setTextSize(13)
                .setTextColor(Color.parseColor("#FFFEFE"))
                .setHeight(SizeUtils.dp2px(86))
                .setWidth(SizeUtils.dp2px(72)); // 宽度。
        rightMenu.addMenuItem(collect); // 在Item右侧添加一个菜单。

        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                .setText("删除")
                .setImage(R.mipmap.icon_message_chat_item_delete)
                .setBackgroundColor(Color.parseColor("#E85953"))
                .setTextSize(13)
                .setTextColor(Color.parseColor("#FFFEFE"))
                .setHeight(SizeUtils.dp2px(86))
                .setWidth(SizeUtils.dp2px(72)); // 宽度。
        rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that an unfinished quantity update may have left open when the
        // fragment goes away.
        UiTools.hideLoading(getActivity());
    }
}
