/*
 * Shows the details of one merchant order that is awaiting payment or was cancelled, using one
 * layout for both cases. launch passes the order id as the "intent_id" extra, initView reads it
 * and binds the views, and initData posts it to the product detail endpoint. A successful reply is
 * kept in orderVo and productDetailVoListBean and rendered by setOrderDetailsInfo. onClick copies
 * the order number or the address to the clipboard, or opens the custom-order details from the
 * stored product bean.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.bean.response.OrderSingleResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.order.custom.CreateCustomOrderActivity;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

/**
 * 商家中心-》订单管理-》现货预售 待付款/取消订单 详情，因为两个界面基本一样可复用，所以就放在一块了
 */
public class MerchantOrderWaitedPayDetailsActivity extends BaseActivity {


    TextView tvName;
    ImageView ivGoodsPic;
    TextView tvPhone;
    LinearLayout llCustomDetails;
    MMToolBar toolBar;
    TextView tvAddress;
    TextView tvShopName;
    TextView tvGoodsName;
    TextView tvGoodsSpace;
    TextView tvGoodsPrice;
    TextView tvCount;
    TextView tvPrice;
    TextView tvFreight;
    TextView tvTotalPrice;
    TextView tvOrderNo;
    TextView tvOrderTime;
    TextView tvOrderRemarkTips;
    TextView tvOrderRemark;
    String id;
    /**
     * Both beans are set only after a successful load and are null until then, which is why
     * onClick checks the product bean before using it.
     */
    OrderListResponse.ListBean.OrderVoBean orderVo;
    OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean;

    public static void launch(Context context, String orderID) {
        // The extra key must match the one initView reads.
        Intent intent = new Intent(context, MerchantOrderWaitedPayDetailsActivity.class);
        intent.putExtra("intent_id", orderID);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_merchant_order_waited_pay_details;
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);

        id = getIntent().getStringExtra("intent_id");
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsSpace = findViewById(R.id.tv_goods_space);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvCount = findViewById(R.id.tv_count);
        tvPrice = findViewById(R.id.tv_price);
        tvFreight = findViewById(R.id.tv_freight);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.tv_order_time);
        ivGoodsPic = findViewById(R.id.iv_goods_pic);
        tvOrderRemarkTips = findViewById(R.id.tv_order_remark_tips);
        tvOrderRemark = findViewById(R.id.tv_order_remark);

        llCustomDetails = findViewById(R.id.ll_custom_details);
        ((View) llCustomDetails).setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        // Uses the id that initView read, so initView must run first; if the extra is missing, the
        // request carries a null id.
        BaseRequest<BaseId> request = new BaseRequest<>(new BaseId(id));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/productDetailInfo", request, ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<OrderSingleResponse>>() {
            @Override
            public void onError(int code, String msg) {
                // A failure only shows the server message, and the views keep their layout
                // defaults.
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<OrderSingleResponse> response) {
                // Skips the view updates once the activity is finishing, because the reply can
                // arrive after the user has left.
                if (isFinishing()) {
                    return;
                }
                // If any part of the reply is missing, it returns without a message and nothing on
                // the screen is filled in.
                if (!UiTools.checkNotNull(response.getData()) || !UiTools.checkNotNull(response.getData().getOrderVo()) || !UiTools.checkNotNull(response.getData().getProductDetailVo())) {
                    return;
                }
                orderVo = response.getData().getOrderVo();
                productDetailVoListBean = response.getData().getProductDetailVo();
                setOrderDetailsInfo(response.getData().getOrderVo(), response.getData().getProductDetailVo());
            }
        });
    }

    private void setOrderDetailsInfo(OrderListResponse.ListBean.OrderVoBean orderVo, OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean) {

        // Only the exact status "cancel" gets the cancelled title; any other status, including
        // null, is shown as awaiting payment.
        if ("cancel".equals(orderVo.getStatus())) {
            toolBar.setTitle("已取消");
        } else {
            toolBar.setTitle("待付款");
        }
        // Without an address, the name, phone and address views keep their layout text, and that
        // is what the copy-address action then copies.
        if (orderVo.getOrderAddressVo() != null) {
            AddressListResponse address = orderVo.getOrderAddressVo();
            tvName.setText(UiTools.getText(address.getUsername()));
            tvPhone.setText(UiTools.getText(address.getMobile()));
            // Province, city, area and street are joined by single spaces, so four parts A, B, C
            // and D become "A B C D".
            tvAddress.setText(UiTools.getText(address.getProvinceName()) + " " + UiTools.getText(address.getCityName()) + " " + UiTools.getText(address.getAreaName()) + " " + UiTools.getText(address.getAddress()));
        }
        tvShopName.setText(UiTools.getText(orderVo.getShopName()));
        tvGoodsName.setText(UiTools.getText(productDetailVoListBean.getTitle()));

        tvGoodsSpace.setText("型号：" + UiTools.getText(productDetailVoListBean.getSpecDesc()));
        // Unit price, final order price and line total each go through keepTwoDecimal and get the
        // yuan sign.
        tvGoodsPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getPrice()));
        tvTotalPrice.setText("￥" + UiTools.keepTwoDecimal(orderVo.getFinalPrice()));
        tvPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getTotalPrice()));

        tvCount.setText("x" + productDetailVoListBean.getNum());
        // The comparison is exact: a fee of 0.0 shows the free-shipping text, and any other value
        // shows the number with two decimals and no currency sign.
        if (orderVo.getFee() == 0.0d) {
            tvFreight.setText("包邮");
        } else {
            tvFreight.setText(UiTools.keepTwoDecimal(orderVo.getFee()));
        }
        tvOrderNo.setText(UiTools.getText(orderVo.getOrderCode()));
        tvOrderTime.setText(UiTools.getText(orderVo.getAddTime()));
        // The remark label and the remark text are always shown or hidden together.
        if (!UiTools.isEmpty(orderVo.getRemark())) {
            tvOrderRemark.setVisibility(View.VISIBLE);
            tvOrderRemarkTips.setVisibility(View.VISIBLE);
            tvOrderRemark.setText(orderVo.getRemark());
        } else {
            tvOrderRemark.setVisibility(View.GONE);

            tvOrderRemarkTips.setVisibility(View.GONE);
        }

        // An empty or null image URL falls back to the app logo, and both cases use a corner
        // radius of 8.
        if (!TextUtils.isEmpty(productDetailVoListBean.getImages())) {
            GlideUtils.loadRoundImage(productDetailVoListBean.getImages(), ivGoodsPic, 8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
        }
        // Both conditions are needed: the product must carry custom info and the order type must
        // be custom mode.
        if (productDetailVoListBean.getCustomInfoVo() != null && TypeUtils.isCustomMode(orderVo.getOrderType())) {
            llCustomDetails.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_copy_order_no:
                //复制订单号
                UiTools.copyContentToClipboard(UiTools.getText(tvOrderNo.getText().toString()), this);
                break;
            case R.id.tv_copy_address:
                //复制地址
                UiTools.copyContentToClipboard(tvName.getText().toString() + " " + tvPhone.getText().toString() + "\n" + tvAddress.getText().toString(), this);
                break;
            case R.id.ll_custom_details:
                // Guards against a click that comes before a successful load, while the product
                // bean is still null.
                if (productDetailVoListBean == null || productDetailVoListBean.getCustomInfoVo() == null) {
                    return;
                }
                //定制详情
                Intent intent = new Intent(this, CreateCustomOrderActivity.class);
                intent.putExtra("intent_bean", productDetailVoListBean.getCustomInfoVo());
                intent.putExtra("intent_type", 1);
                startNewActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
