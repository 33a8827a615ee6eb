/*
 * Shows one merchant order's details, fetched again on every resume, and lets the merchant hand a
 * waiting order to platform dispatch. launch passes the id as an extra, and initView binds the
 * views and reads that id back. onResume hides every status-dependent view and posts the id to the
 * order detail endpoint. When both the order part and the product part come back, it caches them
 * and calls setOrderDetailsInfo, which reveals the views that fit the order's status. The click
 * handlers read the cached orderVo, productDetailVo and orderId. Sending runs tvSend tap →
 * confirmation dialog → platformSendRequest, which closes the screen on success.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.bean.request.DeliverGoodsRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.bean.response.OrderSingleResponse;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.order.custom.CreateCustomOrderActivity;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.PlatformSendDialog;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

/**
 * 商家 待发货订单详情
 */
public class MerchantOrderWaitedSendDetailsActivity extends BaseActivity {

    MMToolBar toolBar;
    TextView tvName;
    TextView tvPhone;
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
    ImageView ivGoodsPic;
    TextView tvOrderStatus;
    TextView tvOrderPay;
    TextView tvOrderPayMethod;
    TextView tvOrderPayTime;
    TextView tvOrderSendTimeTips;
    TextView tvOrderSendTime;
    TextView tvOrderReceiveTimeTips;
    TextView tvOrderReceiveTime;
    TextView tvLogistics;
    TextView tvOrderRemarkTips;
    TextView tvOrderRemark;
    LinearLayout llProductionProcess;
    LinearLayout llCustomDetails;
    TextView tvSend;
    LinearLayout llBottom;

    /**
     * Order id from the launch intent; it is only used as the detail request key.
     */
    String id;
    /**
     * Set from the response's order, not from the launch id; this is the value the dispatch
     * request sends.
     */
    String orderId;
    /**
     * Latest order and product parts from a successful load; both are null until then, so the
     * click handlers check them before use.
     */
    OrderListResponse.ListBean.OrderVoBean orderVo;
    OrderListResponse.ListBean.ProductDetailVoListBean productDetailVo;
    /**
     * Kept as a field so the dialog's listener callbacks can dismiss the builder that showed them.
     */
    PlatformSendDialog.Builder platformSendDialog;

    /**
     * Starts the screen with the order id under the extra key that initView reads back, so the two
     * key strings must stay equal.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, MerchantOrderWaitedSendDetailsActivity.class);
        intent.putExtra("intent_id", id);
        context.startActivity(intent);
    }


    @Override
    public int getInflateResource() {
        return R.layout.activity_merchant_order_waited_send_details;
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setBgColor(R.color.color_ee7f77);
        toolBar.setTitle("订单详情");
        toolBar.setTitleColor(R.color.white);
        toolBar.setLeftImage(R.mipmap.icon_back_white);
        // getStringExtra gives null when the extra is absent; onResume still wraps and sends that
        // value.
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
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderPay = findViewById(R.id.tv_order_pay);
        tvOrderPayMethod = findViewById(R.id.tv_order_pay_method);
        tvOrderPayTime = findViewById(R.id.tv_order_pay_time);
        tvOrderSendTimeTips = findViewById(R.id.tv_order_send_time_tips);
        tvOrderSendTime = findViewById(R.id.tv_order_send_time);
        tvOrderReceiveTimeTips = findViewById(R.id.tv_order_receive_time_tips);
        tvOrderReceiveTime = findViewById(R.id.tv_order_receive_time);
        llCustomDetails = findViewById(R.id.ll_custom_details);
        tvLogistics = findViewById(R.id.tv_logistics);
        tvOrderReceiveTime = findViewById(R.id.tv_order_receive_time);
        tvOrderRemarkTips = findViewById(R.id.tv_order_remark_tips);
        tvOrderRemark = findViewById(R.id.tv_order_remark);
        tvSend = findViewById(R.id.tv_send);
        llBottom = findViewById(R.id.ll_bottom);
        llProductionProcess = findViewById(R.id.ll_production_process);
        // Opens a chat with the order's seller id. Before the first successful load orderVo is
        // null and the tap is ignored. The chat screen is launched from the IM callback, and a
        // failure toasts the SDK's message.
        findViewById(R.id.ll_customer_service).setOnClickListener(v -> {
            if (orderVo != null) {
                ImManager.getInstance().getConversation(orderVo.getSellerId(), "", new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        ChatMessageActivity.launch(MerchantOrderWaitedSendDetailsActivity.this, new ConversationInfo(v2TIMConversation));

                    }

                    @Override
                    public void onError(int i, String s) {
                        Toaster.getInstance().showToast(s);
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every status-dependent view is hidden first because setOrderDetailsInfo only ever makes
        // views visible. Without this reset, a view shown for an earlier status would stay after a
        // reload that reports a different one.
        llBottom.setVisibility(View.GONE);
        llCustomDetails.setVisibility(View.GONE);
        tvSend.setVisibility(View.GONE);
        tvLogistics.setVisibility(View.GONE);
        tvOrderSendTimeTips.setVisibility(View.GONE);
        tvOrderSendTime.setVisibility(View.GONE);
        tvOrderReceiveTimeTips.setVisibility(View.GONE);
        tvOrderReceiveTime.setVisibility(View.GONE);
        llProductionProcess.setVisibility(View.GONE);
        // The id is wrapped as BaseId in the common request envelope and posted. The callback runs
        // later, so the cached fields are only set once the response arrives.
        BaseRequest<BaseId> baseRequest = new BaseRequest<>(new BaseId(id));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/productDetailInfo", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody,
                new EntityCallback<BaseResponse<OrderSingleResponse>>() {
                    @Override
                    public void onError(int resultCode, String message) {
                        Toaster.getInstance().showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<OrderSingleResponse> response) {
                        // The response may arrive after the screen is closed; returning here
                        // avoids updating the views of a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        // Both parts must be present; otherwise the values cached by an earlier
                        // load stay, and the views keep their reset state.
                        if (UiTools.checkNotNull(response.getData()) &&
                                UiTools.checkNotNull(response.getData().getOrderVo()) &&
                                UiTools.checkNotNull(response.getData().getProductDetailVo())) {
                            orderVo = response.getData().getOrderVo();
                            orderId = orderVo.getId();
                            productDetailVo = response.getData().getProductDetailVo();
                            setOrderDetailsInfo(response.getData().getOrderVo(),
                                    response.getData().getProductDetailVo());
                        }
                    }
                });
    }

    /**
     * Fills every detail view and shows the views that fit the order's status, relying on
     * onResume's reset for everything else. A status other than the four handled leaves the status
     * label as the layout set it.
     */
    private void setOrderDetailsInfo(OrderListResponse.ListBean.OrderVoBean orderVo,
                                     OrderListResponse.ListBean.ProductDetailVoListBean productDetailVo) {
        // The custom-order entry appears only for custom order types that carry custom info; its
        // tap opens CreateCustomOrderActivity.
        if (productDetailVo.getCustomInfoVo() != null
                && TypeUtils.isCustomMode(orderVo.getOrderType())) {
            llCustomDetails.setVisibility(View.VISIBLE);
        }
        if ("waitPay".equals(orderVo.getStatus())) {
            tvOrderStatus.setText("待付款");
        } else if ("waitSend".equals(orderVo.getStatus())) {
            // Within the waiting status, a product already in proxy dispatch gets that label and
            // no send button. Only sell-type orders get the send button, which starts the dispatch
            // flow. Other types get no label here unless initProductionProcess sets one.
            if ("代发中".equals(productDetailVo.getSendStatus())) {
                tvOrderStatus.setText("代发中");
            } else if (TypeUtils.isSell(orderVo.getOrderType())) {
                tvOrderStatus.setText("待发货");
                llBottom.setVisibility(View.VISIBLE);
                tvSend.setVisibility(View.VISIBLE);
            }
            // Runs for every waiting order but returns at once for sell types, so only for other
            // types does the production step text replace the status label.
            initProductionProcess(productDetailVo);
        } else if ("waitReceive".equals(orderVo.getStatus())) {
            // For orders awaiting receipt, the logistics button and the dispatch time are shown.
            llBottom.setVisibility(View.VISIBLE);
            tvLogistics.setVisibility(View.VISIBLE);
            tvOrderSendTimeTips.setVisibility(View.VISIBLE);
            tvOrderSendTime.setVisibility(View.VISIBLE);
            tvOrderSendTime.setText(UiTools.getText(orderVo.getSendGoodsTime()));
            tvOrderStatus.setText("待收货");
        } else if ("comment".equals(orderVo.getStatus())) {
            // Completed orders show the same views as the awaiting-receipt branch, plus the
            // receipt time.
            llBottom.setVisibility(View.VISIBLE);
            tvLogistics.setVisibility(View.VISIBLE);
            tvOrderSendTimeTips.setVisibility(View.VISIBLE);
            tvOrderSendTime.setVisibility(View.VISIBLE);
            tvOrderSendTime.setText(UiTools.getText(orderVo.getSendGoodsTime()));
            tvOrderReceiveTimeTips.setVisibility(View.VISIBLE);
            tvOrderReceiveTime.setVisibility(View.VISIBLE);
            tvOrderReceiveTime.setText(UiTools.getText(orderVo.getReceivingGoodsTime()));
            tvOrderStatus.setText("已完成");
        }
        // Without an address object, the three address views keep their layout text.
        if (orderVo.getOrderAddressVo() != null) {
            AddressListResponse addressVo = orderVo.getOrderAddressVo();
            tvName.setText(UiTools.getText(addressVo.getUsername()));
            tvPhone.setText(UiTools.getText(addressVo.getMobile()));
            // The province, city, area and street parts are each passed through UiTools.getText
            // and joined by single spaces.
            tvAddress.setText(UiTools.getText(addressVo.getProvinceName()) + " "
                    + UiTools.getText(addressVo.getCityName()) + " "
                    + UiTools.getText(addressVo.getAreaName()) + " "
                    + UiTools.getText(addressVo.getAddress()));
        }
        // Any pay style other than this one constant, including null, gets the second label.
        if ("ALI_APP".equals(orderVo.getPayStyle())) {
            tvOrderPayMethod.setText("支付宝");
        } else {
            tvOrderPayMethod.setText("微信");
        }
        tvOrderPayTime.setText(UiTools.getText(orderVo.getPayTime()));
        // The paid amount and the item subtotal both show the product's total price, while the
        // total line shows the order's final price.
        tvOrderPay.setText("￥" + UiTools.keepTwoDecimal(productDetailVo.getTotalPrice()));
        tvShopName.setText(UiTools.getText(orderVo.getShopName()));
        tvGoodsName.setText(UiTools.getText(productDetailVo.getTitle()));
        tvGoodsSpace.setText("型号：" + UiTools.getText(productDetailVo.getSpecDesc()));
        tvGoodsPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVo.getPrice()));
        tvTotalPrice.setText("￥" + UiTools.keepTwoDecimal(orderVo.getFinalPrice()));
        tvPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVo.getTotalPrice()));
        tvCount.setText("x" + productDetailVo.getNum());
        // A zero fee shows the free-shipping label; any other fee is shown as two-decimal text
        // without the currency sign used on the prices above.
        if (orderVo.getFee() == 0) {
            tvFreight.setText("包邮");
        } else {
            tvFreight.setText(UiTools.keepTwoDecimal(orderVo.getFee()));
        }
        tvOrderNo.setText(UiTools.getText(orderVo.getOrderCode()));
        tvOrderTime.setText(UiTools.getText(orderVo.getAddTime()));
        // The remark and its caption are hidden together when the remark is empty, so no blank
        // caption is left.
        if (UiTools.isEmpty(orderVo.getRemark())) {
            tvOrderRemark.setVisibility(View.GONE);
            tvOrderRemarkTips.setVisibility(View.GONE);
        } else {
            tvOrderRemark.setVisibility(View.VISIBLE);
            tvOrderRemarkTips.setVisibility(View.VISIBLE);
            tvOrderRemark.setText(orderVo.getRemark());
        }
        // Loads a rounded image with radius 8 from the product image string, or the app logo when
        // that string is empty.
        if (!TextUtils.isEmpty(productDetailVo.getImages())) {
            GlideUtils.loadRoundImage(productDetailVo.getImages(), ivGoodsPic, 8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
        }
    }


    /**
     * 生产进程
     */
    private void initProductionProcess(OrderListResponse.ListBean.ProductDetailVoListBean productDetailVo) {
        // Returns without change when the step list fails UiTools.checkNotNull, no order is cached
        // or the order is a sell type; the status label then stays as the caller set it.
        List<OrderListResponse.ListBean.OrderProductProcessVo> orderProductProcessVoList = productDetailVo.getOrderProductProcessVoList();
        if (!UiTools.checkNotNull(orderProductProcessVoList) || orderVo == null || TypeUtils.isSell(orderVo.getOrderType())) {
            return;
        }
        tvOrderStatus.setText(UiTools.getText(productDetailVo.getProductionProcessValue()));
        llProductionProcess.setVisibility(View.VISIBLE);
        // Old step views are removed first because each resume reloads the order, and this method
        // may run again on the same container.
        llProductionProcess.removeAllViews();
        LayoutInflater factory = LayoutInflater.from(this);
        // Width 0 with weight 1 gives every step an equal share of the row.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.weight = 1;
        // The server's step number is 1-based, so subtracting one turns it into an index. Example:
        // a value of 2 with four steps gives currentProcess 1. Step 0 is drawn as done, step 1 as
        // in progress with its right bar in the not-started colour, and steps 2 and 3 as not
        // started with labels 3 and 4. A value of 0 gives -1, so no step is done.
        int currentProcess = productDetailVo.getProductionProcess() - 1;
        for (int i = 0; i < orderProductProcessVoList.size(); i++) {
            OrderListResponse.ListBean.OrderProductProcessVo productProcessVo = orderProductProcessVoList.get(i);
            // The item view is inflated without a parent, so its layout params are set by hand
            // before it is added.
            View view = factory.inflate(R.layout.item_order_production_process, null);
            view.setLayoutParams(llParams);
            View leftView = view.findViewById(R.id.view_left);
            View rightView = view.findViewById(R.id.view_right);
            TextView processTv = view.findViewById(R.id.tv_content);
            TextView processStatusTv = view.findViewById(R.id.tv_process_status);

            if (i <= currentProcess) {
                leftView.setBackgroundColor(getResources().getColor(R.color.color_fccfcc));
                rightView.setBackgroundColor(getResources().getColor(R.color.color_fccfcc));
                processTv.setBackgroundResource(R.mipmap.icon_order_started);
                processTv.setText("");
            } else {
                leftView.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
                rightView.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
                processTv.setBackgroundResource(R.mipmap.icon_order_not_started);
                processTv.setText("" + (i + 1));
            }
            // The current step overrides the done styling above: its right connector goes back to
            // the not-started colour and it gets the in-progress icon with no text.
            if (i == currentProcess) {
                rightView.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
                processTv.setBackgroundResource(R.mipmap.icon_order_in);
                processTv.setText("");
            }

            // The first step has no left connector and the last has none on the right, so the line
            // only runs between steps; a one-step list hides both.
            if (i == 0) {
                leftView.setVisibility(View.GONE);
            }
            processStatusTv.setText(UiTools.getText(productProcessVo.getStepName()));
            if (i == orderProductProcessVoList.size() - 1) {
                rightView.setVisibility(View.GONE);
            }

            llProductionProcess.addView(view);
        }
    }


    /**
     * Nothing is fetched here; loading happens in onResume so that the data is refreshed each time
     * the screen returns.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_copy_address:
                // Copies the name, phone and address as they are displayed, with name and phone on
                // one line and the address on the next; before a load it copies the layout's text.
                UiTools.copyContentToClipboard(tvName.getText().toString() + " " + tvPhone.getText().toString() +
                        "\n" + tvAddress.getText().toString(), this);
                break;
            case R.id.tv_copy_order_no:
                UiTools.copyContentToClipboard(UiTools.getText(tvOrderNo.getText().toString()), this);
                break;
            case R.id.tv_logistics:
                // The logistics page URL comes from the cached order; without a loaded order the
                // tap does nothing.
                if (orderVo == null) {
                    return;
                }
                WebActivity.launchWeb(this, "物流", orderVo.getTraceMapR());
                break;
            case R.id.ll_custom_details:
                if (productDetailVo != null && productDetailVo.getCustomInfoVo() != null) {
                    Intent intent = new Intent(this, CreateCustomOrderActivity.class);
                    // The custom info is passed as an extra with type 1 to the custom order
                    // screen.
                    intent.putExtra("intent_bean", productDetailVo.getCustomInfoVo());
                    intent.putExtra("intent_type", 1);
                    startNewActivity(intent);
                }
                break;
            case R.id.tv_send:
                // Guards a tap that comes before the product part has been loaded.
                if (productDetailVo == null) {
                    return;
                }
                showPlatformSendDialog(productDetailVo);
                break;
        }
    }

    /**
     * Builds a new non-cancelable confirmation dialog on each tap. Confirm dismisses it and sends
     * orderId with this product's id. The agreement link opens a web page and leaves the dialog
     * up, and cancel only dismisses it.
     */
    private void showPlatformSendDialog(OrderListResponse.ListBean.ProductDetailVoListBean productDetailVo) {
        platformSendDialog = new PlatformSendDialog.Builder(this);
        platformSendDialog.setTitle("共1个订单，确认平台代发吗？")
                .setDialogCancelable(false)
                .setListener(new PlatformSendDialog.OnListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        platformSendDialog.dismissDialog();
                        platformSendRequest(orderId, productDetailVo.getId());
                    }

                    @Override
                    public void agreement(Dialog dialog, String content) {
                        WebActivity.launchWeb(MerchantOrderWaitedSendDetailsActivity.this, "仓储代发协议", "https://shop.example/#/pages/app/storeRule");
                    }

                    @Override
                    public void onCancel(Dialog dialog, String content) {
                        platformSendDialog.dismissDialog();
                    }
                }).show();
    }


    /**
     * 平台代发
     */
    public void platformSendRequest(String orderId, String productId) {
        // Posts the order id and product id for dispatch. On success the activity finishes,
        // returning the merchant to the previous screen. On error the message is toasted and the
        // screen stays open.
        DeliverGoodsRequest data = new DeliverGoodsRequest();
        data.setOrderId(orderId);
        data.setProductId(productId);
        BaseRequest<DeliverGoodsRequest> baseRequest = new BaseRequest<>(data);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/proxySendWdt", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody,
                new EntityCallback<BaseResponse<String>>() {
                    @Override
                    public void onError(int resultCode, String message) {
                        Toaster.getInstance().showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (isFinishing()) {
                            return;
                        }
                        finish();
                    }
                });
    }
}
