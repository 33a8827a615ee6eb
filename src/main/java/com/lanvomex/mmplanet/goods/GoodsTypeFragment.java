/*
 * Shows a bottom dialog where the user picks one specification of a goods item, sets a quantity,
 * and then adds it to the cart, updates a cart line, buys at once, or opens a custom order.
 * initView reads the arguments and picks which action buttons to show from the type string and
 * whether the goods are custom made. It then posts a request for the specification list and fills
 * the adapter. The preselected or tapped entry becomes mCurrentGoods, and setGoodsSpecsInfo
 * refreshes the price, stock, limit and quantity from it. Every action reads mCurrentGoods and the
 * quantity field, so a specification must be loaded before any button does anything. Cart results
 * go back through a static listener that all instances share.
 */
package com.lanvomex.mmplanet.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.CartGoodsInfo;
import com.lanvomex.mmplanet.bean.CartGoodsSkuInfo;
import com.lanvomex.mmplanet.bean.CartInfo;
import com.lanvomex.mmplanet.bean.request.CardAddRequest;
import com.lanvomex.mmplanet.bean.request.GoodsSpecsRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.bean.response.GoodsSpecsResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImUtils;
import com.lanvomex.mmplanet.order.OrderWaitedConfirmedActivity;
import com.lanvomex.mmplanet.order.custom.CreateCustomOrderActivity;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.BaseBottomDialog;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoodsTypeFragment extends BaseBottomDialog {
    /**
     * Id of the cart line being edited. Only the cart-flow overload of showShareDialog sets it,
     * and only updateShoppingCart sends it.
     */
    private String cartId;
    private GoodsTypeAdapter goodsTypeAdapter;
    private RecyclerView mRecyclerView;
    private String userId;
    /**
     * Also checked in the specification callback; when it is null, the response is ignored.
     */
    TextView tvBuyNow;
    TextView tvConfirm;
    List<GoodsSpecsResponse> goodsSpecsResponseList;
    /**
     * The chosen specification. It stays null until the list loads with a selected entry or the
     * user taps one, and the buy, cart and confirm actions return early while it is null.
     */
    GoodsSpecsResponse mCurrentGoods = null;
    EditText etCount = null;
    String skuId;
    /**
     * The values "choose", "cart", "cartList", "buy" and "custom" decide which buttons appear and
     * what Confirm does.
     */
    String type = "";
    String specDesc;
    /**
     * Quantity carried in from a cart line, 1 when not supplied. setGoodsSpecsInfo clamps it, and
     * the plus and minus buttons keep it equal to the field.
     */
    int cartListCount;
    AddressListResponse addressResponse;
    /**
     * True when the goods are pre-sell and not purchasable. Buy Now then returns without any
     * message.
     */
    private boolean isPreSellNoActivity;

    /**
     * Opens the dialog for a cart or goods flow. The listener is kept in a static field, so all
     * instances share it, and the other overload clears it. No goods
     * details are passed here, yet startPay and customOrder read them from the arguments.
     */
    public static void showShareDialog(Context context, String cartId,
                                       String shopId, String goodsId,
                                       String skuId, String type,
                                       int cartListCount,
                                       String specDesc,
                                       OnListener listener) {
        GoodsTypeFragment fragment = new GoodsTypeFragment();
        Bundle bundle = new Bundle();

        bundle.putString("cartId", cartId);
        bundle.putString("goodsId", goodsId);
        bundle.putString("shopId", shopId);
        bundle.putString("skuId", skuId);
        bundle.putString("type", type);
        bundle.putString("specDesc", specDesc);
        bundle.putInt("cartListCount", cartListCount);

        fragment.setArguments(bundle);
        dialogShow(context, fragment, "GoodsTypeFragment");
        mListener = listener;
    }
    /**
     * Detail-page entry. The details must hold at least one SKU, because the first SKU's id
     * becomes the preselected skuId. No cartId or cartListCount is passed, so initView falls back
     * to a count of 1.
     */
    public static void showShareDialog(Context context, String type, GoodsDetailsResponse goodsDetailsResponse, AddressListResponse addressResponse) {
        GoodsTypeFragment fragment = new GoodsTypeFragment();
        Bundle bundle = new Bundle();

        bundle.putString("goodsId", goodsDetailsResponse.getId());
        bundle.putString("shopId", goodsDetailsResponse.getShopId());
        bundle.putString("skuId", goodsDetailsResponse.getSkuList().get(0).getId());
        bundle.putString("type", type);
        bundle.putSerializable("addressResponse", addressResponse);
        // The details travel as a JSON string, and initView, startPay and customOrder each parse
        // their own copy back.
        bundle.putString("goodsDetailsResponse", GsonUtils.gson().toJson(goodsDetailsResponse));

        fragment.setArguments(bundle);
        // Cleared before showing, so a listener left by an earlier cart-flow dialog is not called
        // from this one.
        mListener = null;
        dialogShow(context, fragment, "GoodsTypeFragment");
    }

    @Override
    public void initView() {
        setHideNavigationBar(false);
        Bundle bundle = getArguments();
        String goodsId = bundle.getString("goodsId");
        skuId = bundle.getString("skuId");
        type = bundle.getString("type");
        cartId = bundle.getString("cartId");
        specDesc = bundle.getString("specDesc");
        // The default of 1 applies when the key is missing, as with the detail-page overload.
        cartListCount = bundle.getInt("cartListCount",1);
        addressResponse = (AddressListResponse) bundle.getSerializable("addressResponse");

        etCount = findView(R.id.et_count);
        findView(R.id.iv_close).setOnClickListener(this::onClick);
        findView(R.id.tv_minus).setOnClickListener(this::onClick);
        findView(R.id.tv_plus).setOnClickListener(this::onClick);
        TextView tvAddCart = findView(R.id.tv_add_cart);
        tvAddCart.setOnClickListener(this::onClick);
        tvBuyNow = findView(R.id.tv_buy_now);
        tvBuyNow.setOnClickListener(this::onClick);
        tvConfirm = findView(R.id.tv_confirm);
        TextView tvContactShop = findView(R.id.tv_contact_shop);
        tvContactShop.setOnClickListener(this::onClick);
        tvConfirm.setOnClickListener(this::onClick);

        // Custom-made status can only be known when goods details were passed. Without them the
        // dialog uses the ordinary button rules.
        boolean isCustomized = false;
        String goodsDetailsResponseString = bundle.getString("goodsDetailsResponse");
        GoodsDetailsResponse goodsDetailsResponse = null;
        if(!UiTools.isEmpty(goodsDetailsResponseString)) {
            goodsDetailsResponse = GsonUtils.gson().fromJson(goodsDetailsResponseString, GoodsDetailsResponse.class);
            if(goodsDetailsResponse != null &&"CUSTOM_MADE".equals(goodsDetailsResponse.getGoodsTypeCode())) {
                isCustomized = true;
                // This seller id is the only source of userId, so Contact Shop works only for
                // custom-made goods.
                userId = goodsDetailsResponse.getUserId();
            }
        }

        // Custom-made goods never show Buy Now or Add to Cart: type "custom" shows Confirm, and
        // any other type shows Contact Shop. For other goods, "choose" shows Buy Now and Add to
        // Cart, and every other type shows Confirm alone.
        if (isCustomized) {
            tvBuyNow.setVisibility(View.GONE);
            tvAddCart.setVisibility(View.GONE);
            if ("custom".equals(type)) {
                tvContactShop.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.VISIBLE);
            } else {
                tvConfirm.setVisibility(View.GONE);
                tvContactShop.setVisibility(View.VISIBLE);
            }
        } else{
            if ("choose".equals(type)) {
                tvBuyNow.setVisibility(View.VISIBLE);
                tvAddCart.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                tvContactShop.setVisibility(View.GONE);
            } else {
                tvBuyNow.setVisibility(View.GONE);
                tvAddCart.setVisibility(View.GONE);
                tvContactShop.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.VISIBLE);
            }
        }

        // The dimmed background marks a pre-sell item that is not yet purchasable.
        // setGoodsSpecsInfo later sets the background again from stock, but isPreSellNoActivity
        // keeps blocking Buy Now.
        if(goodsDetailsResponse != null) {
           if(TypeUtils.isPreSell(goodsDetailsResponse.getGoodsTypeCode()) && !goodsDetailsResponse.getPurchasable()) {
                tvBuyNow.setBackgroundResource(R.drawable.bg_shape_18_b3ee7f77);
                isPreSellNoActivity = true;
            } else {
                tvBuyNow.setBackgroundResource(R.drawable.bg_shape_18_ee7f77);
                isPreSellNoActivity = false;
            }
        }

        // A row-direction flexbox lays the specification chips side by side and wraps them onto
        // new lines.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        goodsTypeAdapter = new GoodsTypeAdapter(R.layout.goods_type_item);

        mRecyclerView = findView(R.id.recycleView);
        mRecyclerView.setLayoutManager(layoutManager);
        // Single selection: the tapped entry is marked selected and made current, and all others
        // are cleared. The whole list is then redrawn so every chip shows its new state.
        goodsTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<GoodsSpecsResponse> list = goodsTypeAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    GoodsSpecsResponse response = list.get(i);
                    if (i == position) {
                        response.setSelected(true);
                        mCurrentGoods = response;
                        setGoodsSpecsInfo(mCurrentGoods);
                    } else {
                        response.setSelected(false);
                    }
                }

                goodsTypeAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(goodsTypeAdapter);

        GoodsSpecsRequest goodsSpecsRequest;
        BaseRequest<GoodsSpecsRequest> requestBaseRequest;
        // The request carries the preselected skuId with the goods id, and the flag on each
        // returned entry marks which one the server treats as selected.
        goodsSpecsRequest = new GoodsSpecsRequest(skuId, goodsId);
        requestBaseRequest = new BaseRequest<>(goodsSpecsRequest);
        ReqBody body = new ReqBody("/app/order/shoppingCard/V1.0/skulist", requestBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<List<GoodsSpecsResponse>>>() {
            @Override
            public void onError(int errCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<List<GoodsSpecsResponse>> response) {
                // An empty list leaves mCurrentGoods null, so every action stays inert.
                if (UiTools.checkListNull(response.getData()) || tvBuyNow == null) {
                    return;
                }

                goodsSpecsResponseList = response.getData();
                // The first entry flagged selected becomes current. If none is flagged, the header
                // and quantity stay blank until the user taps one.
                for (GoodsSpecsResponse responseList : goodsSpecsResponseList) {
                    if(responseList.getSelected()){
                        mCurrentGoods = responseList;
                        break;
                    }
                }

                // addData appends to the adapter's list, and this callback runs once for each
                // initView.
                goodsTypeAdapter.addData(goodsSpecsResponseList);
                if (mCurrentGoods != null){
                    setGoodsSpecsInfo(mCurrentGoods);
                }
            }
        });
    }

    /**
     * Rebuilds the header from one specification and resets the quantity field. It runs on first
     * load and on every chip tap.
     */
    private void setGoodsSpecsInfo(GoodsSpecsResponse responseList) {
        ImageView ivLogo = findView(R.id.iv_logo);
        TextView tvPrice = findView(R.id.tv_price);
        TextView tvChosen = findView(R.id.tv_chosen);
        TextView tvLimit = findView(R.id.tv_limit);
        TextView tvStock = findView(R.id.tv_stock);

        // A limit of 0 or less means no per-person limit, so only the plain label is shown.
        if(responseList.getRestrictionNum()>0){
            tvLimit.setText("数量（每人限购"+ responseList.getRestrictionNum() +"件）");
        }else{
            tvLimit.setText("数量");
        }

        if (!UiTools.isEmpty(responseList.getImages())) {
            GlideUtils.loadRoundImage(responseList.getImages(), ivLogo, 15);
        }


        // The buttons look active only when stock is above 0. With stock 0, the click checks still
        // refuse any quantity, because a count of 1 or more exceeds the stock.
        if(responseList.getStock() > 0){
            tvBuyNow.setBackgroundResource(R.drawable.bg_shape_18_ee7f77);
            tvConfirm.setBackgroundResource(R.drawable.bg_shape_18_ee7f77);
        }else{
            tvBuyNow.setBackgroundResource(R.drawable.bg_shape_18_b3ee7f77);
            tvConfirm.setBackgroundResource(R.drawable.bg_shape_18_b3ee7f77);
        }

        tvPrice.setText("￥" + UiTools.keepTwoDecimal(responseList.getPrice().doubleValue()));
        tvChosen.setText("已选:" + UiTools.getText(responseList.getSpecDesc()));
        tvStock.setText("库存 " + UiTools.getText(responseList.getStock().toString()) + " 件");

        // Clamp the cart quantity to the purchase limit and the stock
        int cartListCountDefault = cartListCount;
        // Worked cases: with limit 5, stock 10 and count 8, the limit is smaller, so the count
        // becomes 5. With limit 20, stock 10 and count 12, it becomes 10. With no limit, stock 3
        // and count 8, it becomes 3. With stock 0 it becomes 0, which Confirm then refuses.
        if ("cartList".equals(type)) {
            if(responseList.getRestrictionNum()>0){
                if(responseList.getRestrictionNum()<responseList.getStock()){
                    if(cartListCountDefault<=responseList.getRestrictionNum()){
                        cartListCountDefault=cartListCount;
                    }else{
                        cartListCountDefault=responseList.getRestrictionNum();
                    }
                }else{
                    if(cartListCountDefault<=responseList.getStock()){
                        cartListCountDefault=cartListCount;
                    }else{
                        cartListCountDefault=responseList.getStock();
                    }
                }
            }else{
                if(responseList.getStock()<cartListCountDefault){
                    cartListCountDefault=responseList.getStock();
                }
            }
            cartListCount = cartListCountDefault;
           etCount.setText(""+cartListCount);
        } else {
            // Outside the cart-line flow, each specification change resets the quantity to 1.
            etCount.setText("1");
        }
    }
    /**
     * Add to Cart, Buy Now and Confirm all enforce the same rules: quantity at least 1, no more
     * than stock, and no more than the limit when the limit is above zero. An empty or
     * non-numeric field is read as 0 and so refused.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_add_cart:
                if(mCurrentGoods==null){
                    return;
                }

                int count = getInputCount();
                if(count<1){
                    Toaster.getInstance().showToast("购买数量不能小于1！");
                    return;
                }
                if(count>mCurrentGoods.getStock()){
                    Toaster.getInstance().showToast("购买数量不能大于库存数量！");
                    return;
                }

                // A limit of 0 means unlimited, so the limit check only applies when the limit is
                // positive. For example, limit 3 with count 4 is refused, while limit 0 with count
                // 4 and stock 10 passes.
                if(count > mCurrentGoods.getRestrictionNum() && mCurrentGoods.getRestrictionNum()>0){
                    Toaster.getInstance().showToast("购买数量不能大于限购数量！");
                    return;
                }

                addShoppingCart();
                break;
            case R.id.tv_buy_now:
                // This check runs before the selection check, so a blocked pre-sell item gives no
                // message at all.
                if (isPreSellNoActivity){
                    return;
                }

                if(mCurrentGoods==null){
                    return;
                }

                int count2 = getInputCount();
                if(count2<1){
                    Toaster.getInstance().showToast("购买数量不能小于1！");
                    return;
                }
                if(count2>mCurrentGoods.getStock()){
                    Toaster.getInstance().showToast("购买数量不能大于库存数量！");
                    return;
                }

                if(count2 > mCurrentGoods.getRestrictionNum() && mCurrentGoods.getRestrictionNum()>0){
                    Toaster.getInstance().showToast("购买数量不能大于限购数量！");
                    return;
                }

                startPay();
                break;
            case R.id.tv_confirm:
                int count3 = getInputCount();
                if(mCurrentGoods==null){
                    return;
                }
                if(count3<1){
                    Toaster.getInstance().showToast("购买数量不能小于1！");
                    return;
                }
                if(count3>mCurrentGoods.getStock()){
                    Toaster.getInstance().showToast("购买数量不能大于库存数量！");
                    return;
                }

                if(count3 > mCurrentGoods.getRestrictionNum() && mCurrentGoods.getRestrictionNum()>0){
                    Toaster.getInstance().showToast("购买数量不能大于限购数量！");
                    return;
                }
                // Type holds a single value, so at most one of these calls runs. Types such as
                // "choose" match none of them and do nothing after the checks.
                if("cart".equals(type)) {
                    addShoppingCart();
                }
                if("cartList".equals(type)) {
                    updateShoppingCart(count3);
                }
                if("buy".equals(type)) {
                    startPay();
                }
                if("custom".equals(type)) {
                    customOrder();
                }
                break;
            case R.id.tv_contact_shop:
                // userId is set only for custom-made goods, so the tap does nothing for other
                // goods.
                if(!UiTools.isEmpty(userId)) {
                    ImUtils.toChat(userId, getActivity());
                }
                break;
            case R.id.tv_minus:
                // The floor is 1. An empty or non-numeric field reads as 0 and is left unchanged.
                int count_1 = getInputCount();
                if(count_1<=1){
                    return;
                }
                cartListCount = count_1 - 1;
                etCount.setText(""+cartListCount);
                break;
            case R.id.tv_plus:
                if(mCurrentGoods==null){
                    return;
                }
                int count_2 = getInputCount();
                // Plus stops silently at stock but shows a message at the limit. For example, with
                // stock 5, limit 3 and the field at 3, it shows the message and the field stays at
                // 3.
                if(count_2>=mCurrentGoods.getStock()){
                    return;
                }
                if(count_2>=mCurrentGoods.getRestrictionNum() && mCurrentGoods.getRestrictionNum()>0){
                    Toaster.getInstance().showToast("加购数量不能大于限购数量！");
                    return;
                }
                cartListCount = count_2 + 1;
                etCount.setText(""+cartListCount);
                break;
        }
    }
    /**
     * Reads the field after trimming spaces. Blank text, non-digits, or a number outside int range
     * all give 0, which every caller treats as below the minimum.
     */
    private int getInputCount() {
        try {
            return Integer.parseInt(etCount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sends the cart line id, the SKU id, the spec text and the new count. The loading indicator
     * stays up until either callback hides it.
     */
    private void updateShoppingCart(int count) {
        UiTools.showLoading(getActivity(),getActivity());

        BaseRequest<CardAddRequest> requestBaseRequest;
        CardAddRequest request;
        request = new CardAddRequest(cartId,mCurrentGoods.getId(), mCurrentGoods.getSpecDesc(),count);
        requestBaseRequest = new BaseRequest<>(request);
        ReqBody body = new ReqBody("/app/order/shoppingCard/V1.0/update", requestBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body,  new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errorMsg) {
                UiTools.hideLoading(getActivity());
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                UiTools.hideLoading(getActivity());
                // The dialog closes first. The count is then stored on mCurrentGoods so the
                // listener receives the updated quantity.
                dismiss();

                if (mListener != null) {
                    mCurrentGoods.setBuyNumber(count);
                    mListener.onConfirm(mCurrentGoods);
                }
            }
        });
    }

    /**
     * Static, so it outlives the dialog. It is set by the cart-flow overload of
     * showShareDialog and cleared by the detail-page overload.
     */
    private static OnListener mListener;

    @Override
    public int getInflateResource() {
        return R.layout.goods_type_fragment;
    }

    /**
     * Hides the loading indicator, so it does not outlive the dialog when the dialog closes while
     * a request is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UiTools.hideLoading(getActivity());
    }

    /**
     * Builds a list with one shop, one goods item and one SKU, in the shape the order confirmation
     * screen reads as JSON. Goods and shop fields come from the details in the arguments, and
     * price, stock and images come from the chosen specification. It depends on the
     * goodsDetailsResponse argument, which only the detail-page overload supplies.
     */
    public void startPay() {
        if (mCurrentGoods == null) {
            return;
        }
        List<CartInfo> cartInfoList = new ArrayList<>();
        CartInfo cartInfo = new CartInfo();
        Bundle bundle = getArguments();
        String goodsDetailsResponse = bundle.getString("goodsDetailsResponse");

        GoodsDetailsResponse response = GsonUtils.gson().fromJson(goodsDetailsResponse, GoodsDetailsResponse.class);
        cartInfo.setShopId(response.getShopId());
        if (response.getShop() == null) {
            // Falls back to a fixed shop name when the details carry no shop object.
            cartInfo.setShopName("店铺");
        } else {
            cartInfo.setShopName(UiTools.getText(response.getShop().getShopName()));
        }

        cartInfo.setUserType(response.getShopType());

        List<CartGoodsInfo> cartGoodsList = new ArrayList<>();
        CartGoodsInfo cartGoodsInfo = new CartGoodsInfo();
        cartGoodsInfo.setGoodsId(response.getId());
        cartGoodsInfo.setTitle(response.getTitle());
        cartGoodsInfo.setSmallImage(response.getSmallImage());
        cartGoodsInfo.setShopId(response.getShopId());
        cartGoodsInfo.setExpressType(response.getExpressType());
        cartGoodsInfo.setGoodsTypeCode(response.getGoodsTypeCode());
        cartGoodsInfo.setUnifiedExpress(response.getUnifiedExpress());

        CartGoodsSkuInfo cartGoodsSkuInfo = new CartGoodsSkuInfo();
        cartGoodsSkuInfo.setId(mCurrentGoods.getId());
        // The quantity is read again from the field here, after onClick has already checked the
        // same value.
        cartGoodsSkuInfo.setBuyNumber(getInputCount());
        cartGoodsSkuInfo.setImages(mCurrentGoods.getImages());
        // BigDecimal.valueOf uses the double's shortest decimal form, so a price of 0.1
        // stays 0.1.
        cartGoodsSkuInfo.setPrice(BigDecimal.valueOf(mCurrentGoods.getPrice().doubleValue()));
        cartGoodsSkuInfo.setStock(mCurrentGoods.getStock());
        cartGoodsSkuInfo.setSpecDesc(mCurrentGoods.getSpecDesc());

        cartGoodsInfo.setSkuVo(cartGoodsSkuInfo);

        cartGoodsList.add(cartGoodsInfo);

        cartInfo.setGoods(cartGoodsList);

        cartInfoList.add(cartInfo);

        Intent intent = new Intent(getActivity(), OrderWaitedConfirmedActivity.class);
        // The cart structure goes as a JSON string, and the address goes as a Serializable extra,
        // which is null when none was supplied.
        intent.putExtra("intent_beans", GsonUtils.gson().toJson(cartInfoList));
        intent.putExtra("createOrderType", "N");
        intent.putExtra("addressResponse", addressResponse);
        getActivity().startActivity(intent);
    }
    /**
     * Builds the same one-item structure as startPay but without the goods type code, then opens
     * the custom-order screen instead. It does not check mCurrentGoods itself and relies on the
     * Confirm handler's check.
     */
    public void customOrder() {
        List<CartInfo> cartInfoList = new ArrayList<>();
        CartInfo cartInfo = new CartInfo();
        Bundle bundle = getArguments();
        String goodsDetailsResponse = bundle.getString("goodsDetailsResponse");

        GoodsDetailsResponse response = GsonUtils.gson().fromJson(goodsDetailsResponse, GoodsDetailsResponse.class);
        cartInfo.setShopId(response.getShopId());
        if (response.getShop() == null) {
            cartInfo.setShopName("店铺");
        } else {
            cartInfo.setShopName(UiTools.getText(response.getShop().getShopName()));
        }

        cartInfo.setUserType(response.getShopType());

        List<CartGoodsInfo> cartGoodsList = new ArrayList<>();
        CartGoodsInfo cartGoodsInfo = new CartGoodsInfo();
        cartGoodsInfo.setGoodsId(response.getId());
        cartGoodsInfo.setTitle(response.getTitle());
        cartGoodsInfo.setSmallImage(response.getSmallImage());
        cartGoodsInfo.setShopId(response.getShopId());
        cartGoodsInfo.setExpressType(response.getExpressType());
        cartGoodsInfo.setUnifiedExpress(response.getUnifiedExpress());

        CartGoodsSkuInfo cartGoodsSkuInfo = new CartGoodsSkuInfo();
        cartGoodsSkuInfo.setId(mCurrentGoods.getId());
        cartGoodsSkuInfo.setBuyNumber(getInputCount());
        cartGoodsSkuInfo.setImages(mCurrentGoods.getImages());
        cartGoodsSkuInfo.setPrice(BigDecimal.valueOf(mCurrentGoods.getPrice().doubleValue()));
        cartGoodsSkuInfo.setStock(mCurrentGoods.getStock());
        cartGoodsSkuInfo.setSpecDesc(mCurrentGoods.getSpecDesc());

        cartGoodsInfo.setSkuVo(cartGoodsSkuInfo);

        cartGoodsList.add(cartGoodsInfo);

        cartInfo.setGoods(cartGoodsList);

        cartInfoList.add(cartInfo);

        Intent intent = new Intent(getActivity(), CreateCustomOrderActivity.class);
        intent.putExtra("intent_beans", GsonUtils.gson().toJson(cartInfoList));
        // Only the cart structure and this fixed type go along; no address is passed to this
        // screen.
        intent.putExtra("intent_type", 0);
        getActivity().startActivity(intent);
    }
    /**
     * Shop and goods ids come from the arguments, and the SKU id comes from the current selection
     * rather than the preselected skuId.
     */
    private void addShoppingCart() {
        Bundle bundle = getArguments();
        String shopId = bundle.getString("shopId");
        String goodsId = bundle.getString("goodsId");
        String skuId = mCurrentGoods.getId();

        int buyCount = getInputCount();
        // The buy number is stored before the request, so the listener sees the same quantity that
        // was sent.
        mCurrentGoods.setBuyNumber(buyCount);

        BaseRequest<CardAddRequest> requestBaseRequest;
        CardAddRequest request;
        request = new CardAddRequest(shopId,goodsId,skuId,mCurrentGoods.getSpecDesc(),buyCount);
        requestBaseRequest = new BaseRequest<>(request);
        ReqBody body = new ReqBody("/app/order/shoppingCard/V1.0/add", requestBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errorMsg) {
                // On failure the dialog stays open with the same selection, so the user can retry.
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                String cartId = response.getData();
                Toaster.getInstance().showToast("操作成功！");
                // On success the dialog closes before the listener runs, and the listener is only
                // set in the cart flow.
                dismiss();


                if (mListener != null) {
                    mListener.onConfirm(mCurrentGoods);
                }
            }
        });
    }

    /**
     * Receives the chosen specification after a successful cart add or cart update.
     */
    public interface OnListener {
        void onConfirm(GoodsSpecsResponse goodsSpecsResponse);
    }
}
