/*
 * Shows the detail screen for one ordered item and lets the buyer act on it according to its
 * state. Each onResume hides every optional action view, posts the item id from the launching
 * intent to productDetailInfo, and on success fills the views and turns on only the actions that
 * match the order status ("waitSend", "waitReceive" or "comment") and the order type checks in
 * TypeUtils. The response is cached in orderVo and productDetailVoListBean, which stay null until
 * the first successful load, so each click action checks them first. Confirming receipt goes
 * through a dialog and then a confirmReceiving request, and this screen closes when that request
 * succeeds or when certain child screens return RESULT_OK.
 */
package com.lanvomex.mmplanet.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvomex.framework.core.IConstant;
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
import com.lanvomex.mmplanet.bean.request.ModifyOrderRequest;
import com.lanvomex.mmplanet.bean.request.ProductCommentRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.bean.response.OrderSingleResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImUtils;
import com.lanvomex.mmplanet.merchant.order.MerchantSelfDeliveryActivity;
import com.lanvomex.mmplanet.order.custom.CreateCustomOrderActivity;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.List;

/**
 * 待发货
 */
public class OrderWaitedSendDetailsActivity extends BaseActivity {

    MMToolBar toolBar;
    TextView tvName;
    TextView tvPhone;
    TextView tvAddress;
    TextView tvShopName;
    TextView tvGoodsName;
    TextView tvGoodsSpace;
    TextView tvGoodsPrice;
    TextView tvEditAddress;
    TextView tvRecycleAndReturn;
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
    LinearLayout llProductionProcess;
    LinearLayout llCustomDetails;
    TextView tvRefund;
    TextView tvExchangeGoods;
    TextView tvLogistics;
    TextView tvSure;
    TextView tvAfterSales;
    LinearLayout llBottom;


    /**
     * Item id read from the "id" intent extra in initView and sent as the BaseId of the detail
     * request on every resume.
     */
    String id;
    /**
     * Reset to false on each successful load, then set true only for "waitSend"; it is the gate
     * for opening the address list from onClick.
     */
    boolean isWaitSend;
    /**
     * Only ever set to true in this class and never cleared, so it keeps its value across reloads
     * of the same screen.
     */
    boolean isWaitReceive;
    /**
     * Only ever set to true, for status "comment"; while true, the tv_sure button opens the
     * comment screen instead of confirming receipt.
     */
    boolean isComment;
    /**
     * Order part of the last successful response; null before the first load, which is why the
     * click cases return early on null.
     */
    OrderListResponse.ListBean.OrderVoBean orderVo;
    OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean;
    /**
     * Starts as an empty string and is replaced by orderVo.getId() on load; it is what the address
     * list and the self-delivery screen receive.
     */
    String orderId = "";

    @Override
    public int getInflateResource() {
        return R.layout.activity_order_waited_send_details;
    }

    /**
     * Binds every view and reads the item id; onResume and setOrderDetailsInfo use these fields
     * directly, so they must be bound before the first resume.
     */
    @Override
    public void initView() {
        toolBar = (MMToolBar) findViewById(R.id.tool_bar);
        toolBar.setBgColor(R.color.color_ee7f77);
        toolBar.setTitle("订单详情");
        toolBar.setTitleColor(R.color.white);
        toolBar.setLeftImage(R.mipmap.icon_back_white);
        // If the extra is missing this is null, and the detail request is still sent with a null
        // id.
        id = getIntent().getStringExtra("id");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsSpace = (TextView) findViewById(R.id.tv_goods_space);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvEditAddress = (TextView) findViewById(R.id.tv_edit_address);
        tvRecycleAndReturn = (TextView) findViewById(R.id.tv_recycle_and_return);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvOrderPay = (TextView) findViewById(R.id.tv_order_pay);
        tvOrderPayMethod = (TextView) findViewById(R.id.tv_order_pay_method);
        tvOrderPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        tvOrderSendTimeTips = (TextView) findViewById(R.id.tv_order_send_time_tips);
        tvOrderSendTime = (TextView) findViewById(R.id.tv_order_send_time);
        llProductionProcess = (LinearLayout) findViewById(R.id.ll_production_process);
        llCustomDetails = (LinearLayout) findViewById(R.id.ll_custom_details);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvExchangeGoods = (TextView) findViewById(R.id.tv_exchange_goods);
        tvLogistics = (TextView) findViewById(R.id.tv_logistics);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvAfterSales = (TextView) findViewById(R.id.tv_after_sales);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }


    /**
     * Left empty because loading happens in onResume, so the detail is fetched again each time the
     * screen comes back to the foreground, for example after changing the address or returning
     * from after-sales.
     */
    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every optional view is hidden before the request so that buttons from a previous status
        // do not stay visible; setOrderDetailsInfo then shows only the ones that apply. The
        // send-time views are not part of this reset.
        tvRefund.setVisibility(View.GONE);
        tvLogistics.setVisibility(View.GONE);
        tvSure.setVisibility(View.GONE);
        tvAfterSales.setVisibility(View.GONE);
        llProductionProcess.setVisibility(View.GONE);
        tvRecycleAndReturn.setVisibility(View.GONE);
        tvEditAddress.setVisibility(View.GONE);
        tvExchangeGoods.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        llCustomDetails.setVisibility(View.GONE);
        BaseRequest<BaseId> request = new BaseRequest<>(new BaseId(id));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/productDetailInfo", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<OrderSingleResponse>>() {
            @Override
            public void onError(int code, String message) {
                // On error only a toast is shown; the optional views stay hidden and the cached
                // order data keeps its previous values.
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<OrderSingleResponse> responseVoBaseResponse) {
                // The reply may arrive after the user has left; skipping it avoids updating views
                // of a closing activity.
                if (isFinishing()) {
                    return;
                }
                // All three parts must pass UiTools.checkNotNull; otherwise nothing is updated and
                // the screen keeps only the reset state from above.
                if (UiTools.checkNotNull(responseVoBaseResponse.getData()) && UiTools.checkNotNull(responseVoBaseResponse.getData().getOrderVo())
                        && UiTools.checkNotNull(responseVoBaseResponse.getData().getProductDetailVo()) ) {
                    // orderVo is stored before setOrderDetailsInfo runs because
                    // initProductionProcess reads this field rather than its parameter.
                    orderVo = responseVoBaseResponse.getData().getOrderVo();
                    orderId = orderVo.getId();
                    setOrderDetailsInfo(responseVoBaseResponse.getData().getOrderVo(), responseVoBaseResponse.getData().getProductDetailVo());
                }
            }
        });
    }
    /**
     * Maps the order status to the status label and visible actions, then fills address, payment,
     * price and image views. Status branches: "waitSend" shows the address edit, the bottom bar,
     * refund for sell types and the production steps; "waitReceive" shows logistics, confirm and
     * either after-sales or exchange; "comment" shows the comment button unless the item is
     * already commented.
     */
    private void setOrderDetailsInfo(OrderListResponse.ListBean.OrderVoBean orderVoBean, OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean) {
        this.productDetailVoListBean = productDetailVoListBean;
        // Cleared first so that an order whose status has moved past "waitSend" no longer allows
        // the address edit in onClick.
        isWaitSend = false;
        // Custom details depend only on custom info being present and the order type, not on the
        // status.
        if (productDetailVoListBean.getCustomInfoVo() != null && TypeUtils.isCustomMode(orderVoBean.getOrderType())) {
            llCustomDetails.setVisibility(View.VISIBLE);
        }

        if ("waitSend".equals(orderVoBean.getStatus())) {
            isWaitSend = true;
            tvOrderStatus.setText("待发货");
            // Refund is offered only for sell-type orders; other types while waiting for dispatch
            // get no refund button.
            tvRefund.setVisibility(TypeUtils.isSell(orderVoBean.getOrderType()) ? View.VISIBLE :View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            tvEditAddress.setVisibility(View.VISIBLE);
            // May overwrite the "待发货" label with the production step name for non-sell orders that
            // have a step list.
            initProductionProcess(productDetailVoListBean);
        }else if ("waitReceive".equals(orderVoBean.getStatus())) {
            isWaitReceive = true;
            llBottom.setVisibility(View.VISIBLE);
            tvLogistics.setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.VISIBLE);
            // After-sales and exchange are mutually exclusive: sell types get after-sales, every
            // other type gets exchange.
            tvAfterSales.setVisibility(TypeUtils.isSell(orderVoBean.getOrderType()) ? View.VISIBLE :View.GONE);
            tvExchangeGoods.setVisibility(!TypeUtils.isSell(orderVoBean.getOrderType()) ? View.VISIBLE :View.GONE);
            tvRecycleAndReturn.setVisibility(TypeUtils.isCustomMode(orderVoBean.getOrderType()) ? View.VISIBLE :View.GONE);
            tvOrderSendTimeTips.setVisibility(View.VISIBLE);
            tvOrderSendTime.setVisibility(View.VISIBLE);
            tvOrderSendTime.setText(UiTools.getText(orderVoBean.getSendGoodsTime()));
            tvOrderStatus.setText("待收货");
        }
        // A separate if rather than another else-if; since the three status strings differ, at
        // most one of the branches runs for a given order.
        if ("comment".equals(orderVoBean.getStatus())) {
            // The check compares against the Chinese label sent by the server, so it must match
            // that text exactly.
            if ("已点评".equals(productDetailVoListBean.getCommentStatus())) {
                isComment = true;
                tvOrderStatus.setText("已点评");
                tvLogistics.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvAfterSales.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);

            } else {
                isComment = true;
                llBottom.setVisibility(View.VISIBLE);
                tvLogistics.setVisibility(View.GONE);
                // tv_sure is reused as the comment button here; its text changes to "点评" and
                // onClick picks the comment path through isComment.
                tvSure.setVisibility(View.VISIBLE);
                tvAfterSales.setVisibility(View.GONE);
                tvOrderStatus.setText("待点评");
                tvSure.setText("点评");
            }
            // For custom-mode orders the bottom bar is forced visible to show recycle-and-return,
            // even when the item is already commented and the bar was just hidden.
            if (TypeUtils.isCustomMode(orderVoBean.getOrderType())) {
                tvRecycleAndReturn.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
            }
        }
        // Without an address object the name, phone and address views keep whatever text they had,
        // and tvPhone is also what the refund and after-sales screens receive.
        if(orderVoBean.getOrderAddressVo()!=null){
            AddressListResponse orderAddressVo= orderVoBean.getOrderAddressVo();
            tvName.setText(UiTools.getText(orderAddressVo.getUsername()));
            tvPhone.setText(UiTools.getText(orderAddressVo.getMobile()));
            // Joins province, city, area and street with single spaces, e.g. province P, city C,
            // area A and street S give "P C A S".
            tvAddress.setText(UiTools.getText(orderAddressVo.getProvinceName()) + " "
                    + UiTools.getText(orderAddressVo.getCityName())+ " "+ UiTools.getText(orderAddressVo.getAreaName())
                    +" "+UiTools.getText(orderAddressVo.getAddress()));
        }
        // Any pay style other than "ALI_APP", including null, is shown as "微信".
        if ("ALI_APP".equals(orderVoBean.getPayStyle())) {
            tvOrderPayMethod.setText("支付宝");
        } else {
            tvOrderPayMethod.setText("微信");
        }
        tvOrderPayTime.setText(UiTools.getText(orderVoBean.getPayTime()));
        tvShopName.setText(UiTools.getText(orderVoBean.getShopName()));
        // Paid amount and goods subtotal both come from the item's total price, while the order
        // total below comes from the order's final price.
        tvOrderPay.setText("￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getTotalPrice()));
        tvGoodsName.setText(UiTools.getText(productDetailVoListBean.getTitle()));
        tvGoodsSpace.setText("型号：" + UiTools.getText(productDetailVoListBean.getSpecDesc()));
        tvGoodsPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getPrice()));
        tvTotalPrice.setText("￥" + UiTools.keepTwoDecimal(orderVoBean.getFinalPrice()));
        tvPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVoListBean.getTotalPrice()));
        // Quantity is shown with an "x" prefix, e.g. num 3 gives "x3".
        tvCount.setText("x"+productDetailVoListBean.getNum());
        // A fee of exactly 0 shows "包邮"; any other fee goes through keepTwoDecimal and, unlike the
        // price fields, gets no "￥" prefix.
        if (orderVoBean.getFee() == 0) {
            tvFreight.setText("包邮");
        } else {
            tvFreight.setText(UiTools.keepTwoDecimal(orderVoBean.getFee()));
        }
        tvOrderNo.setText(UiTools.getText(orderVoBean.getOrderCode()));
        tvOrderTime.setText(UiTools.getText(orderVoBean.getAddTime()));
        // Falls back to the app logo when the item has no image URL; both cases use a corner
        // radius of 8.
        if (!TextUtils.isEmpty(productDetailVoListBean.getImages())) {
            GlideUtils.loadRoundImage(productDetailVoListBean.getImages(),ivGoodsPic,8);
        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo,ivGoodsPic,8);

        }
    }

    /**
     * 定制生产流程
     *
     * @param productDetailVoListBean
     */
    private void initProductionProcess(OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean) {
        // Builds a row of step views for the custom production flow, one per entry in the step
        // list, using the 1-based current step from the item. Example with 4 steps and
        // productionProcess 2: index 1 is current, index 0 is marked started, indexes 2 and 3 are
        // grey and numbered "3" and "4".
        List<OrderListResponse.ListBean.OrderProductProcessVo> orderProductProcessVoList = productDetailVoListBean.getOrderProductProcessVoList();
        if (UiTools.checkNotNull(orderProductProcessVoList) ) {
            // Shown only for non-sell orders; sell orders keep the "待发货" label and no step row.
            if (orderVo != null && !TypeUtils.isSell(orderVo.getOrderType())) {
                tvOrderStatus.setText(UiTools.getText(productDetailVoListBean.getProductionProcessValue()));
                llProductionProcess.setVisibility(View.VISIBLE);
                // Old children are removed first because every resume runs this again and would
                // otherwise append a second set of steps.
                llProductionProcess.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(this);
                // Zero width with weight 1 makes all steps share the row width equally; one params
                // object is shared by every step view.
                final LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                elp.weight = 1.0f;
                // Converted to a 0-based index; a server value of 0 gives -1, so every step is
                // drawn as not started and none as current.
                int productionProcess = productDetailVoListBean.getProductionProcess() - 1;
                for (int i = 0; i < orderProductProcessVoList.size(); i++) {
                    OrderListResponse.ListBean.OrderProductProcessVo orderProductProcessVo = orderProductProcessVoList.get(i);
                    // Inflated without a parent, so the layout params are set by hand on the next
                    // line.
                    View convertView = inflater.inflate(R.layout.item_order_production_process, null);
                    convertView.setLayoutParams(elp);
                    View view_left = convertView.findViewById(R.id.view_left);
                    View view_right = convertView.findViewById(R.id.view_right);
                    TextView tvContent = convertView.findViewById(R.id.tv_content);
                    TextView tvProcessStatus = convertView.findViewById(R.id.tv_process_status);
                    //不晚于当前环节
                    if (i <= productionProcess) {
                        view_left.setBackgroundColor(getResources().getColor(R.color.color_fccfcc));
                        view_right.setBackgroundColor(getResources().getColor(R.color.color_fccfcc));
                        tvContent.setBackgroundResource(R.mipmap.icon_order_started);
                        tvContent.setText("");
                    } else {
                        //未开始环节
                        view_left.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
                        view_right.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
                        tvContent.setBackgroundResource(R.mipmap.icon_order_not_started);
                        tvContent.setText("" + (i + 1));
                    }
                    //当前环节
                    if (i == productionProcess) {
                        view_right.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
                        tvContent.setBackgroundResource(R.mipmap.icon_order_in);
                        tvContent.setText("");
                    }
                    // The first step has no left connector and the last has no right one, so the
                    // connecting line only runs between steps.
                    if (i == 0) {
                        view_left.setVisibility(View.GONE);
                    }
                    tvProcessStatus.setText(UiTools.getText(orderProductProcessVo.getStepName()));
                    if (i == orderProductProcessVoList.size() - 1) {
                        view_right.setVisibility(View.GONE);

                    }
                    llProductionProcess.addView(convertView);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own clicks before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            //地址详情
            case R.id.tv_edit_address:
            // The address list opens only while waiting for dispatch and when an address exists;
            // it gets the current address and the order id.
            case R.id.cl_chose_address:
                if (orderVo == null) {
                    return;
                }
                if (isWaitSend && orderVo.getOrderAddressVo() != null) {
                    Intent intent = new Intent(this, OrderAddressListActivity.class);
                    intent.putExtra("addressInfo", orderVo.getOrderAddressVo());
                    intent.putExtra("orderId", orderId);
                    startNewActivity(intent);
                }
                break;
            case R.id.ll_custom_details:
                // Both null checks are needed because the custom info is what the custom order
                // screen is given to display.
                if (productDetailVoListBean == null || productDetailVoListBean.getCustomInfoVo() == null) {
                    return;
                }
                //定制详情
                Intent intent = new Intent(this, CreateCustomOrderActivity.class);
                intent.putExtra("intent_bean", productDetailVoListBean.getCustomInfoVo());
                intent.putExtra("intent_type", 1);
                startNewActivity(intent);
                break;
            case R.id.tv_shop_name:
                //进入商家
                if (orderVo == null) {
                    return;
                }

                ShopHomeActivity.launch(this, orderVo.getShopId(), orderVo.getShopType());
                break;
            case R.id.tv_copy_order_no:
                //复制订单号
                String code = tvOrderNo.getText().toString();
                UiTools.copyContentToClipboard(UiTools.getText(code), this);
                break;
            case R.id.tv_refund:
                //申请退款
                if (orderVo == null || productDetailVoListBean == null) {
                    return;
                }
                // Uses the same launcher as the exchange case, with mode argument 0 here and 2
                // plus the order type there; the phone passed is the one shown in the address
                // block.
                OrderRefundActivity.launch(this, this,orderVo.getId(),
                        productDetailVoListBean.getId(), Double.valueOf(productDetailVoListBean.getPrice()), productDetailVoListBean.getNum().intValue(), tvPhone.getText().toString(), 0);
                break;

            case R.id.tv_after_sales:
                //申请售后
                if (orderVo == null) {
                    return;
                }
                // Only orderVo is checked here; productDetailVoListBean is set in the same success
                // step, so after a load both are present.
                SelectAfterSalesTypeActivity.launch(this, this,orderVo.getId(),
                        productDetailVoListBean.getId(),productDetailVoListBean.getPrice(), productDetailVoListBean.getNum(), tvPhone.getText().toString());
                break;
            case R.id.tv_exchange_goods:
                //申请换货
                if (orderVo == null || productDetailVoListBean == null) {
                    return;
                }
                OrderRefundActivity.launch(this, this,orderVo.getId(),
                        productDetailVoListBean.getId(), Double.valueOf(productDetailVoListBean.getPrice()), productDetailVoListBean.getNum().intValue(), tvPhone.getText().toString(),2, orderVo.getOrderType());
                break;
            case R.id.tv_recycle_and_return:
                if (orderVo != null) {
                    if (productDetailVoListBean != null){
                                // Passes the orderId field rather than orderVo.getId(); both hold
                                // the same value once the order has loaded.
                                MerchantSelfDeliveryActivity.launch(this, this, orderId, productDetailVoListBean.getId(),
                                        1, orderVo.getOrderType(), productDetailVoListBean, "");
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case R.id.tv_logistics:
                //物流
                if (orderVo == null) {
                    return;
                }
                // Opens the order's trace link in the in-app web page titled "物流".
                WebActivity.launchWeb(this, "物流", orderVo.getTraceMapR());
                break;
            case R.id.ll_customer_service:
                //客服
                if (orderVo != null) {
                    // Opens the chat with the order's seller; before the first load the click does
                    // nothing.
                    ImUtils.toCustomerServiceChat(orderVo.getSellerId(), this);
                }
                break;
            case R.id.tv_sure:
                //确认收货
                if (orderVo == null || productDetailVoListBean == null) {
                    return;
                }
                // tv_sure has two roles: for commented-status orders it opens the comment screen
                // with shop, goods, order code, item id and spec; otherwise it asks for
                // confirmation of receipt.
                if (isComment) {
                    //跳转点评页面（确认收货状态为comment被点评）
                    ProductCommentRequest productCommentRequest = new ProductCommentRequest();
                    productCommentRequest.setShopId(orderVo.getShopId());
                    productCommentRequest.setGoodsId(productDetailVoListBean.getGoodsId());
                    productCommentRequest.setOrderCode(orderVo.getOrderCode());
                    productCommentRequest.setProductId(productDetailVoListBean.getId());
                    productCommentRequest.setSpecDesc(productDetailVoListBean.getSpecDesc());
                    OrderCommentActivity.launch(this, productCommentRequest, productDetailVoListBean.getImages());
                    return;
                }
               confirmReceivingDialog(orderVo.getId());
                break;
            default:
                break;
        }
    }
    /**
     * Shows a confirm dialog; only the positive button sends the receipt request, and the negative
     * one just closes the dialog.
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
     * Posts the order id to confirmReceiving; on success the screen closes instead of reloading,
     * and on error only the message is shown.
     */
    private void confirmReceivingRequest(String id) {
        BaseRequest<BaseId> request = new BaseRequest<>(new BaseId(id));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/confirmReceiving", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> responseVoBaseResponse) {
                showToast("提交成功");
                finish();
            }

        });
    }

    /**
     * 修改订单
     */
    private void modifyOrder(ModifyOrderRequest modifyOrderRequest) {
        BaseRequest<ModifyOrderRequest> request = new BaseRequest<>(modifyOrderRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/modify", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }
            @Override
            public void onSuccess(BaseResponse<String> responseVoBaseResponse) {
                showToast("修改地址成功");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored; onResume still reloads the detail when
        // this screen comes back.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After an after-sales or self-delivery flow reports success this screen closes; any other
        // successful result stays here and is refreshed by onResume.
        if (requestCode == IConstant.ICode.CHOSE_AFTER_SALES_DETAILS
                || requestCode == IConstant.ICode.CHOSE_AFTER_SALES
                || requestCode == IConstant.ICode.CHOSE_SELF_DELIVERY) {
            finish();
        }
    }
}
