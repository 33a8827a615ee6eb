/*
 * Shows the detail of one unpaid or cancelled order: the address, the shop, a single product line,
 * the prices, the order code and the time. It also offers pay, cancel, delete, change-address,
 * copy, custom-detail and customer-service actions. initView reads the "id" extra and looks up the
 * views. initData posts that id to the detail endpoint and fills the screen through
 * setOrderDetailsInfo, but only when the data, the order and the product are all present. The
 * shop, pay, address and customer-service actions do nothing until that response has set orderVo.
 * Paying posts to the pay endpoint and hands the returned string to a payment helper, and isPlay
 * then makes the next onResume close the screen.
 */
package com.lanvomex.mmplanet.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.address.OrderAddressListActivity;
import com.lanvomex.mmplanet.bean.request.CancelOrderRequest;
import com.lanvomex.mmplanet.bean.request.ModifyOrderRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.bean.response.OrderSingleResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImUtils;
import com.lanvomex.mmplanet.order.custom.CreateCustomOrderActivity;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.CancelOrderDialog;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderWaitedPayDetailsActivity extends BaseActivity {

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
    TextView tvDel;
    TextView tvPay;
    TextView tvEditAddress;
    TextView tvCancelOrder;
    LinearLayout llCustomDetails;

    /**
     * Set only by a detail response that carries the data, the order and the product. The null
     * checks in onClick rely on it staying null until then.
     */
    OrderListResponse.ListBean.OrderVoBean orderVo;
    /**
     * The product line being shown. It is kept so the custom-details click can open the custom
     * order screen with its customInfoVo.
     */
    OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean;
    /**
     * The "id" intent extra, sent only as the BaseId of the detail request.
     */
    String productId;
    /**
     * Copied from the loaded order's id. Delete, cancel and the address screen all use this value,
     * not productId.
     */
    private String orderId;
    private static final int REQUEST_CHOSE_ADDRESS = 10;
    ActivityResultLauncher<Intent> intentActivityResultLauncher;
    /**
     * Reset in initView and set to true right before control passes to a payment helper. While it
     * is true, the next onResume closes this screen.
     */
    private boolean isPlay;
    /**
     * The cancel reasons offered by CancelOrderDialog, filled in initView in the order they are
     * added.
     */
    List<String> mCancelList = new ArrayList<>();

    @Override
    public void initView() {
        // Starts each instance with no payment hand-off pending.
        isPlay = false;
        toolBar = findViewById(R.id.tool_bar);
        // initData builds its request from this value, so initView must run before initData.
        productId = getIntent().getStringExtra("id");
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsSpace = findViewById(R.id.tv_goods_space);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvEditAddress = findViewById(R.id.tv_edit_address);
        tvCount = findViewById(R.id.tv_count);
        tvPrice = findViewById(R.id.tv_price);
        tvFreight = findViewById(R.id.tv_freight);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderTime = findViewById(R.id.tv_order_time);
        ivGoodsPic = findViewById(R.id.iv_goods_pic);
        tvDel = findViewById(R.id.tv_del);
        tvPay = findViewById(R.id.tv_pay);
        tvCancelOrder = findViewById(R.id.tv_cancel_order);
        llCustomDetails = findViewById(R.id.ll_custom_details);
        // Stays hidden unless setOrderDetailsInfo finds a custom-mode order whose product carries
        // customInfoVo.
        llCustomDetails.setVisibility(View.GONE);
        mCancelList.add("写错地址");
        mCancelList.add("多选了商品");
        mCancelList.add("拍错规格、款式、数量");
        mCancelList.add("没用、少用、错用优惠券");
        mCancelList.add("发货时间太长");
        mCancelList.add("不想要了");
    }

    @Override
    public void initData() {
        // The product id is wrapped in a BaseId and posted to the detail path.
        BaseRequest<BaseId> params = new BaseRequest<BaseId>(new BaseId(productId));
        ReqBody orderDetailReq = new ReqBody("/app/order/V1.0/productDetailInfo", params, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(orderDetailReq, new EntityCallback<BaseResponse<OrderSingleResponse>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
            }

            @Override
            public void onSuccess(BaseResponse<OrderSingleResponse> response) {
                // The response can arrive after the user has left. Returning here skips touching
                // views of a closing activity.
                if (isFinishing()) {
                    return;
                }
                // Unless all three parts are present, nothing is stored and the screen stays as
                // laid out, with no message shown.
                if (UiTools.checkNotNull(response.getData())&& UiTools.checkNotNull(response.getData().getOrderVo())&& UiTools.checkNotNull(response.getData().getProductDetailVo())) {
                    orderVo = response.getData().getOrderVo();
                    orderId = orderVo.getId();
                    setOrderDetailsInfo(response.getData().getOrderVo(),response.getData().getProductDetailVo());
                }
            }
        });
    }

    /**
     * A status of exactly "cancel" sets the cancelled title and shows only the delete button. Any
     * other status shows the pay, edit-address and cancel buttons. These views are only switched
     * to VISIBLE here and never hidden again.
     */
    private void setOrderDetailsInfo(OrderListResponse.ListBean.OrderVoBean orderVoBean, OrderListResponse.ListBean.ProductDetailVoListBean detailVoListBean) {
        if ("cancel".equals(orderVoBean.getStatus())) {
            toolBar.setTitle("已取消");
            tvDel.setVisibility(View.VISIBLE);
        } else {
            toolBar.setTitle("待付款");
            tvPay.setVisibility(View.VISIBLE);
            tvEditAddress.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.VISIBLE);
        }
        // With no address on the order, the name, phone and address fields keep their layout text.
        if (orderVoBean.getOrderAddressVo() != null) {
            AddressListResponse addressSingleResponse = orderVoBean.getOrderAddressVo();
            tvName.setText(UiTools.getText(addressSingleResponse.getUsername()));
            tvPhone.setText(UiTools.getText(addressSingleResponse.getMobile()));
            // Province, city, area and street are each passed through UiTools.getText and joined
            // by single spaces. For example, "P", "C", "A" and "S" become "P C A S".
            tvAddress.setText(UiTools.getText(addressSingleResponse.getProvinceName()) + " " + UiTools.getText(addressSingleResponse.getCityName()) + " " +
                    UiTools.getText(addressSingleResponse.getAreaName()) + " " + UiTools.getText(addressSingleResponse.getAddress()));
        }
        tvShopName.setText(UiTools.getText(orderVoBean.getShopName()));
        productDetailVoListBean = detailVoListBean;
        tvGoodsName.setText(UiTools.getText(detailVoListBean.getTitle()));
        tvGoodsSpace.setText("型号：" + UiTools.getText(productDetailVoListBean.getSpecDesc()));
        // The unit price, the order's finalPrice and the line's totalPrice go to separate fields,
        // each as "￥" plus UiTools.keepTwoDecimal.
        tvGoodsPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getPrice()));
        tvTotalPrice.setText("￥" + UiTools.keepTwoDecimal(orderVoBean.getFinalPrice()));
        tvPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getTotalPrice()));
        tvCount.setText("x" + productDetailVoListBean.getNum());
        // Only a fee of exactly 0 shows the free-shipping label. Any other value, negative ones
        // included, is shown through keepTwoDecimal without the ￥ prefix the other amounts use.
        if (orderVoBean.getFee() == 0) {
            tvFreight.setText("包邮");
        }else{
            tvFreight.setText(UiTools.keepTwoDecimal(orderVoBean.getFee()));
        }
        tvOrderNo.setText(UiTools.getText(orderVoBean.getOrderCode()));
        tvOrderTime.setText(UiTools.getText(orderVoBean.getAddTime()));
        // An empty images string loads the app logo instead. Both cases use a corner radius of 8.
        if (!TextUtils.isEmpty(productDetailVoListBean.getImages())){
            GlideUtils.loadRoundImage(productDetailVoListBean.getImages(),ivGoodsPic,8);
        }else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo,ivGoodsPic,8);
        }
        // Both conditions must hold: the product has customInfoVo and TypeUtils.isCustomMode
        // accepts the order type.
        if(productDetailVoListBean.getCustomInfoVo()!=null&& TypeUtils.isCustomMode(orderVoBean.getOrderType())){
            llCustomDetails.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, and then the click is dispatched by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_shop_name:
                if (orderVo != null) {
                    ShopHomeActivity.launch(this, orderVo.getShopId(), orderVo.getShopType());
                }
                break;
            case R.id.tv_del:
                showDelDialog();
                break;
            case R.id.tv_pay:
                if (orderVo != null) {
                    gotoPay(orderVo.getId(), orderVo.getPayStyle());
                }
                break;
            case R.id.tv_copy_order_no:
                // Copies the order number as currently displayed, so it is whatever
                // setOrderDetailsInfo last wrote there.
                UiTools.copyContentToClipboard(UiTools.getText(tvOrderNo.getText().toString()), this);
                break;
            case R.id.tv_cancel_order:
                showCancelOrderDialog();
                break;
            case R.id.tv_edit_address:
            case R.id.cl_chose_address:
                // The address can change only while the status is exactly "waitPay". The edit
                // button is shown for every non-"cancel" status, but for other statuses the click
                // does nothing.
                if (orderVo != null && "waitPay".equals(orderVo.getStatus())) {
                    Intent logisticsIntent = new Intent(this, OrderAddressListActivity.class);
                    // The current address and orderId go to OrderAddressListActivity, and the
                    // change is made from that screen.
                    logisticsIntent.putExtra("addressInfo", orderVo.getOrderAddressVo());
                    logisticsIntent.putExtra("orderId", orderId);
                    startNewActivity(logisticsIntent);
                }
                break;
            case R.id.ll_custom_details:
                // Opens CreateCustomOrderActivity with the product's customInfoVo under
                // "intent_bean" and intent_type 1.
                if(productDetailVoListBean!=null&&productDetailVoListBean.getCustomInfoVo() !=null) {
                    Intent intent = new Intent(this, CreateCustomOrderActivity.class);
                    intent.putExtra("intent_bean", productDetailVoListBean.getCustomInfoVo());
                    intent.putExtra("intent_type", 1);
                    startNewActivity(intent);
                }
                break;
            case R.id.ll_customer_service:
                if(orderVo!=null) {
                    ImUtils.toCustomerServiceChat(orderVo.getSellerId(),this);
                }
                break;
        }

    }

    /**
     * The install checks run only for the ALI_APP and WX_MINI styles, and they stop before any
     * request is made. Any other payStyle still posts the pay request, but success then only hides
     * the loading indicator.
     */
    private void gotoPay(String orderId, String payStyle) {
        if ("ALI_APP".equals(payStyle)) {
            if (!UiTools.isInstallZFB(this)) {
                UiTools.hideLoading(this);
                showToast("请安装支付宝");
                return;
            }
        }
        if ("WX_MINI".equals(payStyle)) {
            if (!UiTools.isInstallWX(this)) {
                UiTools.hideLoading(this);
                showToast("请安装微信");
                return;
            }
        }
        // Loading is shown only after the install checks pass.
        UiTools.showLoading(this, this);
        BaseRequest<BaseId> params = new BaseRequest<BaseId>(new BaseId(orderId));
        ReqBody payReq = new ReqBody("/app/order/V1.0/pay", params, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(payReq, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Loading is hidden only while the activity is still alive, but the error toast is
                // shown in either case.
                if (!isFinishing()) {
                    UiTools.hideLoading(OrderWaitedPayDetailsActivity.this);
                }
                Toaster.getInstance().showToast(errorMessage);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (isFinishing()) {
                    return;
                }
                // The returned string goes unchanged to the helper that matches payStyle. Loading
                // is shown again and isPlay is set before the hand-off, so coming back to this
                // screen closes it.
                if (response.getData() != null) {
                    UiTools.hideLoading(OrderWaitedPayDetailsActivity.this);
                    if ("ALI_APP".equals(payStyle)) {
                        UiTools.showLoading(OrderWaitedPayDetailsActivity.this, OrderWaitedPayDetailsActivity.this);
                        isPlay = true;
                        UiTools.aliPay(OrderWaitedPayDetailsActivity.this, response.getData());
                    } else if ("WX_MINI".equals(payStyle)) {
                        UiTools.showLoading(OrderWaitedPayDetailsActivity.this, OrderWaitedPayDetailsActivity.this);
                        isPlay = true;
                        UiTools.wxPay(OrderWaitedPayDetailsActivity.this, response.getData(), null, null);
                    }
                }
            }
        });
    }

    /**
     * Confirming sends the delete request, and the negative button does nothing.
     */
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
     * Deletes by orderId. On success it shows a toast and finishes without checking isFinishing,
     * unlike the detail and pay callbacks.
     */
    private void delOrderRequest() {
        BaseRequest<BaseId> params = new BaseRequest<BaseId>(new BaseId(orderId));
        ReqBody delOrderReq = new ReqBody("/app/order/V1.0/delete", params, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(delOrderReq, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("删除成功");
                finish();
            }
        });
    }

    /**
     * 显示取消订单弹窗
     */
    public void showCancelOrderDialog() {
        // The dialog is not cancelable. Its confirm callback returns the chosen reason text, which
        // is packed with orderId into a CancelOrderRequest.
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
                })
                .show();
    }

    /**
     * Posts the cancel request. On success it shows a toast and closes the screen, so the
     * cancelled state is not shown here.
     */
    private void cancelOrder(CancelOrderRequest cancelOrderRequest) {
        BaseRequest<CancelOrderRequest> params = new BaseRequest<CancelOrderRequest>(cancelOrderRequest);
        ReqBody cancelOrderReq = new ReqBody("/app/order/V1.0/cancel", params, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(cancelOrderReq, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("取消成功");
                finish();
            }
        });
    }

    /**
     * Posts an address change to the modify path. Success only shows a toast: the screen stays
     * open and its address fields are not refreshed.
     */
    private void modifyOrder(ModifyOrderRequest modifyOrderRequest) {
        BaseRequest<ModifyOrderRequest> params = new BaseRequest<ModifyOrderRequest>(modifyOrderRequest);
        ReqBody modifyOrderReq = new ReqBody("/app/order/V1.0/modify", params, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(modifyOrderReq, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("修改地址成功");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a payment hand-off, returning here hides loading and closes the screen, whatever
        // the payment outcome.
        if (isPlay) {
            UiTools.hideLoading(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is hidden before super.onDestroy so the indicator does not outlive the activity.
        UiTools.hideLoading(this);
        super.onDestroy();
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_order_waited_pay_details;
    }
}
