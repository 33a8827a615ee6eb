/*
 * Shows the details of one order. It loads the order by the id passed to launch and rebuilds the
 * layout from the order's status every time the screen resumes. onResume clears the view flags
 * through initViewStatus, then initRequest fetches the order and passes it to setOrderDetailsInfo.
 * That method shows the buttons for the current status and sets the flags that onClick and
 * onItemClick read to decide what a tap does. Paying, confirming receipt, cancelling and deleting
 * each post one request to the order API, and when payment is handed to another app, isPlay makes
 * the next onResume close the screen instead of reloading.
 */
package com.lanvomex.mmplanet.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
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
import com.lanvomex.mmplanet.address.OrderAddressListActivity;
import com.lanvomex.mmplanet.bean.request.CancelOrderRequest;
import com.lanvomex.mmplanet.bean.request.ModifyOrderRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImUtils;
import com.lanvomex.mmplanet.merchant.order.SpotGoodsOrderChildAdapter;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.CancelOrderDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderWaitedPayListDetailsActivity extends BaseActivity implements OnItemClickListener {

    MMToolBar toolBar;
    TextView tvName;
    TextView tvEditAddress;
    TextView tvPhone;
    TextView tvAddress;
    ImageView ivAddressRight;
    TextView tvShopName;
    TextView tvOrderNo;
    TextView tvPrice;
    TextView tvFreight;
    TextView tvTotalPrice;
    RecyclerView rlList;
    TextView tvOrderTime;
    TextView tvPay;
    LinearLayout llBottom;
    ConstraintLayout clPayInfo;
    TextView tvOrderPay;
    TextView tvOrderPayMethod;
    TextView tvOrderPayTime;
    TextView tvOrderSendTimeTips;
    TextView tvOrderSendTime;
    TextView tvOrderReceiveTimeTips;
    TextView tvOrderReceiveTime;
    TextView tvCancelOrder;
    TextView tvDel;
    /**
     * The five status flags start false and are cleared by initViewStatus before each reload.
     * setOrderDetailsInfo handles a single status per load, so at most one of them is true at a
     * time.
     */
    boolean isWaitPay = false;
    boolean isCancel = false;
    boolean isWaitSend = false;
    boolean isWaitReceive = false;
    boolean isAfterSale = false;
    /**
     * Read from the "intent_id" extra. The order-detail, cancel and delete requests send this id,
     * not the id inside orderVo.
     */
    String orderId;
    /**
     * Read from the "intent_type" extra and passed unchanged to OrderWaitedSendDetailsActivity
     * when a product row is tapped.
     */
    int type;
    SpotGoodsOrderChildAdapter mChildAdapter;
    //当前订单信息
    OrderListResponse.ListBean.OrderVoBean orderVo;
    //未在代发中的商品数量
    int count;
    ActivityResultLauncher<Intent> intentActivityResultLauncher;

    /**
     * Cancel reasons offered by CancelOrderDialog. initView fills the list once, so it holds six
     * entries.
     */
    List<String> mCancelList = new ArrayList<>();

    /**
     * These extra keys must match the ones initView reads. A caller that omits the type ends up
     * with 0.
     */
    public static void launch(Context context, String orderId, int type) {
        Intent intent = new Intent(context, OrderWaitedPayListDetailsActivity.class);
        intent.putExtra("intent_id", orderId);
        intent.putExtra("intent_type", type);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_order_waited_pay_list_details;
    }

    @Override
    public void initView() {
        // Cleared so that the first onResume after creation loads the order rather than closing
        // the screen.
        isPlay = false;
        toolBar = (MMToolBar) findViewById(R.id.tool_bar);
        orderId = getIntent().getStringExtra("intent_id");
        type = getIntent().getIntExtra("intent_type", 0);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvEditAddress = (TextView) findViewById(R.id.tv_edit_address);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivAddressRight = (ImageView) findViewById(R.id.iv_address_right);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        rlList = (RecyclerView) findViewById(R.id.rl_list);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        clPayInfo = (ConstraintLayout) findViewById(R.id.cl_pay_info);
        tvOrderPay = (TextView) findViewById(R.id.tv_order_pay);
        tvOrderPayMethod = (TextView) findViewById(R.id.tv_order_pay_method);
        tvOrderPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        tvOrderSendTimeTips = (TextView) findViewById(R.id.tv_order_send_time_tips);
        tvOrderSendTime = (TextView) findViewById(R.id.tv_order_send_time);
        tvOrderReceiveTimeTips = (TextView) findViewById(R.id.tv_order_receive_time_tips);
        tvOrderReceiveTime = (TextView) findViewById(R.id.tv_order_receive_time);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvDel = (TextView) findViewById(R.id.tv_del);

        toolBar.setTitle("订单列表");
        rlList.setLayoutManager(new LinearLayoutManager(this));
        mChildAdapter = new SpotGoodsOrderChildAdapter(R.layout.adapter_item_spot_goods_order_list_details, 1);
        rlList.setAdapter(mChildAdapter);
        // Row taps go to this activity's onItemClick, where the status flags decide whether the
        // tap does anything.
        mChildAdapter.setOnItemClickListener(this);

        mCancelList.add("写错地址");
        mCancelList.add("多选了商品");
        mCancelList.add("拍错规格、款式、数量");
        mCancelList.add("没用、少用、错用优惠券");
        mCancelList.add("发货时间太长");
        mCancelList.add("不想要了");
    }


    @Override
    public void initData() {

    }

    /**
     * Runs before every reload so that buttons and flags from the previously shown status do not
     * carry over; setOrderDetailsInfo then turns on only what the current status needs. The pay
     * block and the send and receive time views are not reset here.
     */
    private void initViewStatus() {
        ivAddressRight.setVisibility(View.INVISIBLE);
        llBottom.setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.GONE);
        tvDel.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);
        tvEditAddress.setVisibility(View.GONE);
        isWaitPay = false;
        isCancel = false;
        isWaitSend = false;
        isWaitReceive = false;
        isAfterSale = false;
    }

    //初始化待发货
    public void initWaitSendInfo() {
        // Fills the payment block. equals is called on the constant, so a null payStyle takes the
        // else branch and gets the second payment-method label, like any value other than
        // "ALI_APP".
        clPayInfo.setVisibility(View.VISIBLE);
        if ("ALI_APP".equals(orderVo.getPayStyle())) {
            tvOrderPayMethod.setText("支付宝");
        } else {
            tvOrderPayMethod.setText("微信");
        }
        tvOrderPayTime.setText(UiTools.getText(orderVo.getPayTime()));
        tvOrderPay.setText("￥" + UiTools.keepTwoDecimal(orderVo.getFinalPrice()));
        tvShopName.setText(UiTools.getText(orderVo.getShopName()));
    }

    //初始化待收货的时候显示发货时间字段
    public void initWaitReceiveInfo() {
        // Used for statuses reached after shipping, where the send time is known.
        tvOrderSendTimeTips.setVisibility(View.VISIBLE);
        tvOrderSendTime.setVisibility(View.VISIBLE);
        tvOrderSendTime.setText(UiTools.getText(orderVo.getSendGoodsTime()));
    }

    /**
     * Expects a non-empty product list, which initRequest checks before calling. A status that
     * matches no case leaves the bottom bar hidden but still fills the address, prices, product
     * rows and order number.
     */
    private void setOrderDetailsInfo(OrderListResponse.ListBean.OrderVoBean orderVo, List<OrderListResponse.ListBean.ProductDetailVoListBean> productDetailVoList) {
        switch (orderVo.getStatus()) {
            case "waitSend":
                //待发货(是否是代发中)
                if ("代发中".equals(orderVo.getProxyStatus())) {
                    llBottom.setVisibility(View.GONE);
                } else {
                    ivAddressRight.setVisibility(View.VISIBLE);
                    // count is reset and recounted on each load. For example, three products of
                    // which one has send status "代发中" give count 2.
                    count = 0;
                    for (OrderListResponse.ListBean.ProductDetailVoListBean bean : productDetailVoList) {
                        if ("代发中".equals(bean.getSendStatus())) {

                        } else {
                            ++count;
                        }
                    }
                    llBottom.setVisibility(View.VISIBLE);
                    tvEditAddress.setVisibility(View.VISIBLE);
                    isWaitSend = true;
                }
                initWaitSendInfo();
                break;
            case "waitPay":
                //待支付
                isWaitPay = true;
                llBottom.setVisibility(View.VISIBLE);
                tvPay.setText("去付款");
                tvPay.setVisibility(View.VISIBLE);
                tvCancelOrder.setText("取消订单");
                tvCancelOrder.setVisibility(View.VISIBLE);
                ivAddressRight.setVisibility(View.VISIBLE);
                tvEditAddress.setVisibility(View.VISIBLE);
                break;
            case "cancel":
                //已取消
                isCancel = true;
                llBottom.setVisibility(View.VISIBLE);
                tvDel.setVisibility(View.VISIBLE);
                tvDel.setText("删除订单");
                break;
            case "waitReceive":
                //待收货
                isWaitReceive = true;
                llBottom.setVisibility(View.VISIBLE);
                tvPay.setText("确认收货");
                tvPay.setVisibility(View.VISIBLE);
                tvDel.setVisibility(View.VISIBLE);
                tvDel.setText("查看物流");

                initWaitSendInfo();
                initWaitReceiveInfo();
            case "afterSale":
                //售后中
                initWaitSendInfo();
                initWaitReceiveInfo();
                break;
            case "comment":
                //已完成
                initWaitSendInfo();
                initWaitReceiveInfo();
                // Completed orders additionally show when the goods were received.
                tvOrderReceiveTimeTips.setVisibility(View.VISIBLE);
                tvOrderReceiveTime.setVisibility(View.VISIBLE);
                tvOrderReceiveTime.setText(UiTools.getText(orderVo.getReceivingGoodsTime()));
                break;
        }

        if ("afterSale".equals(orderVo.getStatus())) {
            isAfterSale = true;
        }

        // The address is optional. When it is absent, the name, phone and address views keep
        // whatever they already showed.
        if (null != orderVo.getOrderAddressVo()) {
            AddressListResponse orderAddressVo = orderVo.getOrderAddressVo();
            tvName.setText(UiTools.getText(orderAddressVo.getUsername()));
            tvPhone.setText(UiTools.getText(orderAddressVo.getMobile()));
            // The four address parts are joined with single spaces: province, city, area, then
            // street address.
            tvAddress.setText(UiTools.getText(orderAddressVo.getProvinceName()) + " " + UiTools.getText(orderAddressVo.getCityName()) + " " + UiTools.getText(orderAddressVo.getAreaName()) + " " + UiTools.getText(orderAddressVo.getAddress()));
        }

        tvShopName.setText(UiTools.getText(orderVo.getShopName()));

        OrderListResponse.ListBean.ProductDetailVoListBean bean = productDetailVoList.get(0);

        // A fee of exactly zero shows the free-shipping label. Any other fee is formatted without
        // the "￥" prefix that the two prices get.
        if (orderVo.getFee() == 0) {
            tvFreight.setText("包邮");
        } else {
            tvFreight.setText(UiTools.keepTwoDecimal(orderVo.getFee()));
        }

        tvPrice.setText("￥" + UiTools.keepTwoDecimal(orderVo.getOrderPrice()));
        tvTotalPrice.setText("￥" + UiTools.keepTwoDecimal(orderVo.getFinalPrice()));
        //设置列表数据
        mChildAdapter.setNewInstance(productDetailVoList);
        tvOrderNo.setText(UiTools.getText(orderVo.getOrderCode()));
        tvOrderTime.setText(UiTools.getText(orderVo.getAddTime()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both views share this handler. Editing is allowed only for unpaid orders, or
            // waiting-to-ship orders not in proxy status. On return, onResume reloads the order,
            // so the address view shows the server's current data.
            case R.id.cl_chose_address:
            case R.id.tv_edit_address:
                if (null != orderVo) {
                    if ("waitPay".equals(orderVo.getStatus()) || isWaitSend) {
                        Intent intent = new Intent(this, OrderAddressListActivity.class);
                        intent.putExtra("addressInfo", orderVo.getOrderAddressVo());
                        intent.putExtra("orderId", orderId);
                        startNewActivity(intent);
                    }
                }
                break;
            case R.id.tv_copy_order_no:
                // Copies the order number as currently displayed in tvOrderNo, not the value held
                // in orderVo.
                UiTools.copyContentToClipboard(UiTools.getText(tvOrderNo.getText().toString()), this);
                break;
            case R.id.ll_customer_service:
                if (null != orderVo) {
                    ImUtils.toCustomerServiceChat(orderVo.getSellerId(), this);
                }
                break;
            // What this button does depends on the flag set by the last load: delete for cancelled
            // orders, logistics for orders awaiting receipt. In any other status it does nothing.
            case R.id.tv_del:
                if (null != orderVo) {
                    if (isCancel) {
                        //删除订单
                        showDelDialog();
                    } else if (isWaitReceive) {
                        //查看物流
                        WebActivity.launchWeb(this, "物流", orderVo.getTraceMapR());
                    }
                }
                break;
            // For unpaid orders this starts payment with the order's stored pay style; for orders
            // awaiting receipt it asks the user to confirm receipt.
            case R.id.tv_pay:
                if (null != orderVo) {
                    if (isWaitPay) {
                        //跳转到支付界面
                        gotoPay(orderVo.getId(), orderVo.getPayStyle());
                    } else if (isWaitReceive) {
                        //确认收货
                        confirmReceivingDialog(orderVo.getId());
                    }
                }
                break;
            case R.id.tv_cancel_order:
                // There is no orderVo check here. The button is made visible only for waitPay
                // orders, and the request uses the orderId from the launch intent.
                showCancelOrderDialog();
                break;
            case R.id.tv_shop_name:
                //跳转店铺首页
                if (null != orderVo) {
                    ShopHomeActivity.launch(this, orderVo.getShopId(), orderVo.getShopType());
                }
                break;
        }
    }

    /**
     * The required app is checked before any request, so for example "ALI_APP" with that app
     * missing only shows a toast. A payStyle other than the two constants skips both checks; the
     * request is still sent, and success then just hides the loading indicator.
     */
    private void gotoPay(String orderId, String payStyle) {
        if ("ALI_APP".equals(payStyle) && !UiTools.isInstallZFB(this)) {
            UiTools.hideLoading(this);
            showToast("请安装支付宝");
            return;
        }

        if ("WX_MINI".equals(payStyle) && !UiTools.isInstallWX(this)) {
            UiTools.hideLoading(this);
            showToast("请安装微信");
            return;
        }

        UiTools.showLoading(this, this);
        BaseRequest<BaseId> request = new BaseRequest<>(new BaseId(orderId));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/pay", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errInfo) {
                // The loading indicator is touched only while the activity is still alive. The
                // server's error text is shown either way.
                if (!isFinishing()) {
                    UiTools.hideLoading(OrderWaitedPayListDetailsActivity.this);
                }
                Toaster.getInstance().showToast(errInfo);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // The payload string from the pay endpoint is passed as-is to the matching payment
                // call.
                if (!isFinishing() && null != response.getData()) {
                    UiTools.hideLoading(OrderWaitedPayListDetailsActivity.this);
                    if ("ALI_APP".equals(payStyle)) {
                        //支付宝支付
                        UiTools.showLoading(OrderWaitedPayListDetailsActivity.this, OrderWaitedPayListDetailsActivity.this);
                        // Set before handing off to the payment app, so that when the user comes
                        // back, onResume hides the loading indicator and closes the screen instead
                        // of reloading.
                        isPlay = true;
                        UiTools.aliPay(OrderWaitedPayListDetailsActivity.this, response.getData());
                    } else if ("WX_MINI".equals(payStyle)) {
                        //微信支付
                        UiTools.showLoading(OrderWaitedPayListDetailsActivity.this, OrderWaitedPayListDetailsActivity.this);
                        isPlay = true;
                        UiTools.wxPay(OrderWaitedPayListDetailsActivity.this, response.getData(), null, null);
                    }
                }
            }
        });
    }


    /**
     * Only the positive button sends the request. The negative listener is empty, so that button
     * just closes the dialog.
     */
    private void confirmReceivingDialog(String id) {
        UiTools.showAlertDialog(this, "温馨提醒", "您确定要收货吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmReceivingRequest(id);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, false);
    }

    /**
     * On success the screen closes. On error it stays open and shows the server message.
     */
    private void confirmReceivingRequest(String id) {
        BaseRequest<BaseId> request = new BaseRequest<>(new BaseId(id));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/confirmReceiving", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errInfo) {
                Toaster.getInstance().showToast(errInfo);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("提交成功");
                finish();
            }
        });

    }


    public void showCancelOrderDialog() {
        // The dialog cannot be dismissed by tapping outside it. onConfirm receives the reason
        // string from the dialog and sends it together with the launch orderId.
        new CancelOrderDialog.Builder(this, mCancelList, "取消订单", "确认取消")
                .setDialogCancelable(false)
                .setListener(new CancelOrderDialog.OnListener() {
                    @Override
                    public void onConfirm(String content) {
                        CancelOrderRequest cancelOrderRequest = new CancelOrderRequest();
                        cancelOrderRequest.setOrderId(orderId);
                        cancelOrderRequest.setCancelReason(content);
                        cancelOrder(cancelOrderRequest);
                    }
                }).show();
    }

    //取消订单
    private void cancelOrder(CancelOrderRequest cancelOrderRequest) {
        // A successful cancel closes the screen, so the caller's list is the next thing the user
        // sees.
        BaseRequest<CancelOrderRequest> request = new BaseRequest<>(cancelOrderRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/cancel", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errInfo) {
                Toaster.getInstance().showToast(errInfo);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("取消成功");
                finish();
            }
        });
    }

    //提示删除dialog
    private void showDelDialog() {
        UiTools.showAlertDialog(this, "删除提醒", "您确定要删除吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delOrderRequest();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, false);
    }

    /**
     * Sends the orderId from the launch intent. Success closes the screen; an error leaves it open
     * with the server message.
     */
    private void delOrderRequest() {
        BaseRequest<BaseId> request = new BaseRequest<>(new BaseId(orderId));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/delete", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errInfo) {
                Toaster.getInstance().showToast(errInfo);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("删除成功");
                finish();
            }
        });
    }

    //修改订单地址
    private void modifyOrder(ModifyOrderRequest modifyOrderRequest) {
        // Unlike cancel and delete, a successful change only shows a toast. The screen stays open
        // and the order is not reloaded here.
        BaseRequest<ModifyOrderRequest> request = new BaseRequest<>(modifyOrderRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/modify", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errInfo) {
                Toaster.getInstance().showToast(errInfo);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("修改地址成功");
            }
        });
    }

    /**
     * True only between a payment hand-off in gotoPay and the next onResume. It is read nowhere
     * else.
     */
    private boolean isPlay;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return, for example from the address list or
        // a payment app. After a payment hand-off the screen closes; otherwise the flags are reset
        // and the order is fetched again.
        if (isPlay) {
            UiTools.hideLoading(this);
            finish();
        } else {
            initViewStatus();
            initRequest();
        }
    }

    private void initRequest() {
        // The full order is fetched again on every resume, so changes made on other screens appear
        // here.
        BaseRequest<BaseId> request = new BaseRequest<>(new BaseId(orderId));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/getById", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<OrderListResponse.ListBean>>() {

            @Override
            public void onError(int errCode, String errInfo) {
                Toaster.getInstance().showToast(errInfo);
            }

            @Override
            public void onSuccess(BaseResponse<OrderListResponse.ListBean> response) {
                // A response that arrives after the screen started closing is ignored.
                if (isFinishing()) return;
                // All three checks must pass before any view is filled. The non-empty product list
                // check protects the get(0) call in setOrderDetailsInfo.
                if (UiTools.checkNotNull(response.getData())
                        && UiTools.checkNotNull(response.getData().getOrderVo())
                        && !UiTools.checkListNull(response.getData().getProductDetailVoList())) {
                    // orderVo is assigned before the views are built, so the click handlers, which
                    // do nothing while it is null, start working from this point.
                    orderVo = response.getData().getOrderVo();
                    setOrderDetailsInfo(response.getData().getOrderVo(), response.getData().getProductDetailVoList());
                }
            }
        });

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Adapter rows are the product beans set in setOrderDetailsInfo, so the cast matches what
        // was loaded.
        OrderListResponse.ListBean.ProductDetailVoListBean bean = (OrderListResponse.ListBean.ProductDetailVoListBean) adapter.getData().get(position);

        // Taps are ignored for unpaid and cancelled orders. Before the first load all flags are
        // false, but the list is still empty then.
        if (!isWaitPay && !isCancel) {
            OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo = bean.getOrderAfterSalesVo();
            // An after-sales status of null, empty or "已取消" opens the product detail screen. Any
            // other non-empty status opens the after-sales screen for that product.
            if (orderAfterSalesVo != null && !UiTools.isEmpty(orderAfterSalesVo.getBuyerSalesStatus()) && !"已取消".equals(orderAfterSalesVo.getBuyerSalesStatus())) {
                OrderAfterSalesActivity.launch(this, bean.getId(), 1);
            } else {
                Intent intent = new Intent(this, OrderWaitedSendDetailsActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("type", type);
                startNewActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any loading indicator left by gotoPay or the payment hand-off before the activity
        // is torn down.
        UiTools.hideLoading(this);
        super.onDestroy();
    }
}
