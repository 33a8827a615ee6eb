/*
 * Shows one merchant order, fetched again on every resume by the id passed at launch, and offers
 * actions that depend on the order's status. initView binds the views and the product list;
 * onResume hides the status-specific views, clears the status flags and requests the order, and a
 * successful response stores orderVo and fills the screen through setOrderDetailsInfo. The flags
 * and orderVo then steer the click handlers: tv_pay opens a tracking page, tv_send opens a
 * confirmation dialog whose confirm posts a proxy-shipping request and closes the screen on
 * success, and tapping a product opens either a dispatch detail screen or an after-sales screen.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.request.DeliverGoodsRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.order.OrderAfterSalesActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.PlatformSendDialog;

import java.util.List;

public class MerchantOrderWaitedPayListDetailsActivity extends BaseActivity implements OnItemClickListener {
    MMToolBar toolBar;
    TextView tvName;
    TextView tvPhone;
    TextView tvAddress;
    TextView tvOrderNo;
    TextView tvPrice;
    TextView tvFreight;
    TextView tvTotalPrice;
    RecyclerView rlList;
    SpotGoodsOrderChildAdapter mChildAdapter;
    TextView tvOrderTime;
    TextView tvPay;
    LinearLayout llBottom;
    /**
     * Order id from the launch intent; it is sent both with the detail request in onResume and
     * with the proxy-shipping request.
     */
    String id;
    int type;
    TextView tvShopName;
    TextView tvSend;

    /**
     * Number of products still eligible for proxy shipping. It is recomputed only in the waitSend
     * branch whose order is not already in proxy dispatch, and is shown in the confirmation dialog
     * title.
     */
    int count;
    PlatformSendDialog.Builder platformSendDialog;
    TextView tvOrderRemark;
    TextView tvOrderRemarkTips;

    boolean isWaitSend = false;

    /**
     * The extra keys written here must match the ones initView reads back.
     */
    public static void launch(Context context, String id, int type) {
        Intent intent = new Intent(context, MerchantOrderWaitedPayListDetailsActivity.class);
        intent.putExtra("intent_id", id);
        intent.putExtra("intent_type", type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        // type falls back to 0 when the extra is missing, for example if the activity is started
        // without going through launch.
        id = getIntent().getStringExtra("intent_id");
        type = getIntent().getIntExtra("intent_type", 0);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvPrice = findViewById(R.id.tv_price);
        tvFreight = findViewById(R.id.tv_freight);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        rlList = findViewById(R.id.rl_list);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvPay = findViewById(R.id.tv_pay);
        llBottom = findViewById(R.id.ll_bottom);
        tvSend = findViewById(R.id.tv_send);
        clPayInfo = findViewById(R.id.cl_pay_info);
        tvOrderPay = findViewById(R.id.tv_order_pay);
        tvOrderPayMethod = findViewById(R.id.tv_order_pay_method);
        tvOrderPayTime = findViewById(R.id.tv_order_pay_time);
        tvOrderSendTimeTips = findViewById(R.id.tv_order_send_time_tips);
        tvOrderSendTime = findViewById(R.id.tv_order_send_time);
        tvOrderReceiveTimeTips = findViewById(R.id.tv_order_receive_time_tips);
        tvOrderReceiveTime = findViewById(R.id.tv_order_receive_time);
        tvOrderRemarkTips = findViewById(R.id.tv_order_remark_tips);
        tvOrderRemark = findViewById(R.id.tv_order_remark);

        toolBar.setTitle("订单列表");
        rlList.setLayoutManager(new LinearLayoutManager(MerchantOrderWaitedPayListDetailsActivity.this));
        mChildAdapter = new SpotGoodsOrderChildAdapter(R.layout.adapter_item_spot_goods_order_list_details, 2);
        rlList.setAdapter(mChildAdapter);

        // Product taps are handled by onItemClick below.
        mChildAdapter.setOnItemClickListener(this);
    }

    ConstraintLayout clPayInfo;
    TextView tvOrderPay;
    TextView tvOrderPayMethod;
    TextView tvOrderPayTime;
    TextView tvOrderSendTimeTips;
    TextView tvOrderSendTime;
    TextView tvOrderReceiveTimeTips;
    TextView tvOrderReceiveTime;
    /**
     * Status flags are set by setOrderDetailsInfo and reset to false in every onResume. onClick
     * and onItemClick read them to decide what a tap does.
     */
    boolean isComment = false;
    boolean isWaitReceive = false;
    boolean isAfterSale = false;
    boolean isWaitPay = false;

    /**
     * Reads the orderVo field, not a parameter, so the field must be assigned before this runs, as
     * onSuccess does. Any payStyle other than "ALI_APP", null included, is shown with the WeChat
     * label.
     */
    public void initWaitSendInfo() {
        clPayInfo.setVisibility(View.VISIBLE);

        if ("ALI_APP".equals(orderVo.getPayStyle())) {
            tvOrderPayMethod.setText("支付宝");
        } else {
            tvOrderPayMethod.setText("微信");
        }

        tvOrderPayTime.setText(UiTools.getText(orderVo.getPayTime()));
        // The paid amount uses finalPrice, the same value as the total row.
        tvOrderPay.setText("￥" + UiTools.keepTwoDecimal(orderVo.getFinalPrice()));
        tvShopName.setText(UiTools.getText(orderVo.getShopName()));
    }

    /**
     * Reveals the dispatch-time row. onResume hides it again before each reload, so a status
     * change is reflected.
     */
    public void initWaitReceiveInfo() {
        tvOrderSendTimeTips.setVisibility(View.VISIBLE);
        tvOrderSendTime.setVisibility(View.VISIBLE);
        tvOrderSendTime.setText(UiTools.getText(orderVo.getSendGoodsTime()));
    }

    /**
     * Last loaded order. It stays null until the first successful response, which is why the
     * tv_pay handler checks it.
     */
    OrderListResponse.ListBean.OrderVoBean orderVo;

    /**
     * Precondition: productDetailVoList is non-empty, which onSuccess checks. The switch turns on
     * the bottom bar and one of its buttons per status. A status that matches no case leaves them
     * as onResume hid them.
     */
    private void setOrderDetailsInfo(OrderListResponse.ListBean.OrderVoBean orderVo, List<OrderListResponse.ListBean.ProductDetailVoListBean> productDetailVoList) {
        switch (orderVo.getStatus()) {
            case "waitPay"://待付款
                isWaitPay = true;
                llBottom.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.VISIBLE);
                break;
            case "waitSend"://待发货
                // When the whole order is already in proxy dispatch, tv_pay is reused as a status
                // label and tv_send stays hidden, so no second request can be started.
                if ("代发中".equals(orderVo.getProxyStatus())) {
                    isWaitSend = true;
                    llBottom.setVisibility(View.VISIBLE);
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText("代发中");
                } else {
                    // Counts products not in proxy dispatch and without an active seller
                    // after-sales status. For example, with three products (one already in proxy
                    // dispatch, one with an active after-sales status, one whose after-sales
                    // status is the cancelled value), count ends at 1.
                    count = 0;
                    for (OrderListResponse.ListBean.ProductDetailVoListBean bean : productDetailVoList) {
                        OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo = bean.getOrderAfterSalesVo();
                        if (!"代发中".equals(bean.getSendStatus()) && (orderAfterSalesVo == null || UiTools.isEmpty(orderAfterSalesVo.getSellerSalesStatus()) || "已取消".equals(orderAfterSalesVo.getSellerSalesStatus()))) {
                            count++;
                        }
                    }

                    isWaitSend = true;
                    llBottom.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.VISIBLE);
                }
                initWaitSendInfo();
                break;
            case "waitReceive"://待收货
                initWaitSendInfo();
                initWaitReceiveInfo();
                isWaitReceive = true;
                llBottom.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("查看物流");
            case "afterSale"://售后中
                initWaitSendInfo();
                initWaitReceiveInfo();
                break;
            case "comment"://待评价
                initWaitSendInfo();
                initWaitReceiveInfo();
                isComment = true;
                llBottom.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.VISIBLE);
                tvPay.setText("查看物流");
                tvOrderReceiveTimeTips.setVisibility(View.VISIBLE);
                tvOrderReceiveTime.setVisibility(View.VISIBLE);
                tvOrderReceiveTime.setText(UiTools.getText(orderVo.getReceivingGoodsTime()));
                break;
        }


        // isAfterSale is set here rather than inside the switch. The afterSale case itself only
        // fills the info rows.
        if ("afterSale".equals(orderVo.getStatus())) {
            isAfterSale = true;
        }

        // Province, city, area and street are joined with single spaces. Missing parts pass
        // through UiTools.getText before joining.
        if (orderVo.getOrderAddressVo() != null) {
            AddressListResponse mAddressListResponse = orderVo.getOrderAddressVo();
            tvName.setText(UiTools.getText(mAddressListResponse.getUsername()));
            tvPhone.setText(UiTools.getText(mAddressListResponse.getMobile()));
            tvAddress.setText(UiTools.getText(mAddressListResponse.getProvinceName())
                    + " " + UiTools.getText(mAddressListResponse.getCityName()) + " " +
                    UiTools.getText(mAddressListResponse.getAreaName()) + " " +
                    UiTools.getText(mAddressListResponse.getAddress()));
        }

        tvShopName.setText(UiTools.getText(orderVo.getShopName()));

        OrderListResponse.ListBean.ProductDetailVoListBean bean = productDetailVoList.get(0);

        // Only an exact 0.0 fee shows the free-shipping label. Other fees show two decimals
        // without the currency sign used by the price rows.
        if (orderVo.getFee() == 0.0) {
            tvFreight.setText("包邮");
        } else {
            tvFreight.setText(UiTools.keepTwoDecimal(orderVo.getFee()));
        }

        tvPrice.setText("￥" + UiTools.keepTwoDecimal(orderVo.getOrderPrice()));
        tvTotalPrice.setText("￥" + UiTools.keepTwoDecimal(orderVo.getFinalPrice()));
        // Replaces the adapter's data with this order's products.
        mChildAdapter.setNewInstance(productDetailVoList);

        tvOrderNo.setText(UiTools.getText(orderVo.getOrderCode()));
        tvOrderTime.setText(UiTools.getText(orderVo.getAddTime()));

        // Both branches set visibility, because onResume does not reset the remark rows between
        // loads.
        if (UiTools.isEmpty(orderVo.getRemark())) {
            tvOrderRemark.setVisibility(View.GONE);
            tvOrderRemarkTips.setVisibility(View.GONE);
        } else {
            tvOrderRemark.setVisibility(View.VISIBLE);
            tvOrderRemarkTips.setVisibility(View.VISIBLE);
            tvOrderRemark.setText(orderVo.getRemark());
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_copy_address:
                // Copies name and phone on one line and the address on the next, taken from the
                // displayed text rather than from orderVo.
                UiTools.copyContentToClipboard(tvName.getText().toString() + " " + tvPhone.getText().toString() + "\n" + tvAddress.getText().toString(), MerchantOrderWaitedPayListDetailsActivity.this);
                break;
            case R.id.tv_copy_order_no:
                UiTools.copyContentToClipboard(UiTools.getText(tvOrderNo.getText().toString()), MerchantOrderWaitedPayListDetailsActivity.this);
                break;
            case R.id.tv_pay:
                // In the waitPay and proxy-dispatch states tv_pay is visible but a tap does
                // nothing. Only the comment and waitReceive states open the tracking page.
                if (isComment || isWaitReceive) {
                    if (orderVo != null) {
                        WebActivity.launchWeb(MerchantOrderWaitedPayListDetailsActivity.this, "物流", orderVo.getTraceMapR());
                    }
                }
                break;
            case R.id.tv_send:
                showPlatformSendDialog();
                break;
        }
    }

    private void showPlatformSendDialog() {
        // The builder is kept in a field so the callbacks can dismiss it. The dialog cannot be
        // cancelled by a back press or an outside tap, so the user must choose confirm or cancel.
        // The title uses count from the last setOrderDetailsInfo.
        platformSendDialog = new PlatformSendDialog.Builder(this).setTitle("共" + count + "个订单，确认平台代发吗？").setDialogCancelable(false).setListener(new PlatformSendDialog.OnListener() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                // The dialog is closed before the request starts, so a second confirm cannot be
                // tapped while it is pending.
                platformSendDialog.dismissDialog();
                platformSendRequest();
            }

            @Override
            public void agreement(Dialog dialog, String content) {
                WebActivity.launchWeb(MerchantOrderWaitedPayListDetailsActivity.this, "仓储代发协议", "https://agreement.example/#/pages/app/storeRule");
            }

            @Override
            public void onCancel(Dialog dialog, String content) {
                platformSendDialog.dismissDialog();
            }
        }).show();
    }

    /**
     * Sends only the order id. On success the activity finishes. On error the message is shown and
     * the screen stays open.
     */
    public void platformSendRequest() {
        DeliverGoodsRequest request = new DeliverGoodsRequest();
        request.setOrderId(id);
        BaseRequest<DeliverGoodsRequest> body = new BaseRequest<>(request);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/proxySendWdt", body, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // The response may arrive after the user has already left the screen. In that case
                // it is ignored.
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears what the previous load revealed, so that after returning from another screen only
        // the views for the current status come back.
        clPayInfo.setVisibility(View.GONE);
        tvOrderSendTimeTips.setVisibility(View.GONE);
        tvOrderSendTime.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);
        tvSend.setVisibility(View.GONE);
        isWaitSend = false;
        isComment = false;
        isWaitReceive = false;
        isAfterSale = false;
        isWaitPay = false;

        BaseRequest<BaseId> body = new BaseRequest<>(new BaseId(id));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/getById", body, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<OrderListResponse.ListBean>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<OrderListResponse.ListBean> response) {
                if (isFinishing()) {
                    return;
                }

                // Stops if the data, orderVo or the product list is missing or empty. The views
                // hidden above then stay hidden and orderVo keeps its earlier value.
                if (!UiTools.checkNotNull(response.getData())
                        || !UiTools.checkNotNull(response.getData().getOrderVo())
                        || UiTools.checkListNull(response.getData().getProductDetailVoList())) {
                    return;
                }

                // The field is assigned first because initWaitSendInfo and initWaitReceiveInfo
                // read orderVo rather than the argument.
                orderVo = response.getData().getOrderVo();
                setOrderDetailsInfo(response.getData().getOrderVo(), response.getData().getProductDetailVoList());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        OrderListResponse.ListBean.ProductDetailVoListBean bean = (OrderListResponse.ListBean.ProductDetailVoListBean) adapter.getData().get(position);

        // While the order awaits payment, product taps are ignored.
        if (isWaitPay) {
            return;
        }

        OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo = bean.getOrderAfterSalesVo();
        // A product with no active seller after-sales status (none, empty or cancelled) opens
        // dispatch details only when none of the waitSend, comment or waitReceive flags is set,
        // for example on afterSale. A product with an active status always opens the after-sales
        // screen, with 2 as the third argument.
        if (orderAfterSalesVo == null || UiTools.isEmpty(orderAfterSalesVo.getSellerSalesStatus()) || "已取消".equals(orderAfterSalesVo.getSellerSalesStatus())) {
            if (isWaitSend || isComment || isWaitReceive) {
                return;
            }
            MerchantOrderWaitedSendDetailsActivity.launch(this, bean.getId());
        } else {
            OrderAfterSalesActivity.launch(this, bean.getId(), 2);
        }
    }

    @Override
    public int getInflateResource() {
        // Layout inflated by BaseActivity. It must contain every id looked up in initView.
        return R.layout.activity_merchant_order_waited_pay_list_details;
    }
}
