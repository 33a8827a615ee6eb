/*
 * Shows the after-sales detail for one ordered product and lets the buyer or the merchant act on
 * it. launch passes a product id and a role; initView binds the views, fills the finished-status
 * list and hides the optional sections. Each onResume posts the product id to the detail endpoint
 * and hands the result to setOrderDetailsInfo, which fills the texts, picks row labels by sales
 * type and turns the current role's semicolon-separated operation string into bottom buttons
 * through setBtnValue. A button tap goes to requestOperation, which opens a confirm or reason
 * dialog, the delivery screen or a web page, or posts straight to the server. A successful post,
 * or RESULT_OK from the delivery screen, closes the activity; id, orderId, productId and
 * orderAfterSalesVo come from the last detail response and feed every later request.
 */
package com.lanvomex.mmplanet.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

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
import com.lanvomex.mmplanet.bean.request.AfterSalesOperationRequest;
import com.lanvomex.mmplanet.bean.request.CancelOrderRequest;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.bean.response.OrderSingleResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.im.ImUtils;
import com.lanvomex.mmplanet.merchant.order.MerchantSelfDeliveryActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.RejectInputDialog;
import com.lanvomex.mmplanet.widget.dialog.TipsAlertDialog;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后
 */
public class OrderAfterSalesActivity extends BaseActivity {

    MMToolBar toolBar;
    TextView tvStatus,tvContent,tvShopName,tvGoodsName,tvGoodsSpace,tvGoodsPrice,tvCount
            ,tvRefundType,tvPrice,tvApplicationTime,tvRefundNo,tvImgCount,tvStatusText,tvBtn1,tvBtn2,tvBtn3
            ,tvRefundStatus,tvRefundTime,tvRefundReason;
    /**
     * Starts as the id from the launching intent and is replaced by the product id in each detail
     * response; onResume posts whatever it holds at that moment.
     */
    private String productId;//进入详情传进来列表bean中的id
    ConstraintLayout clAfterSales;
    /**
     * Order header from the last successful load; stays null until then, which is why the
     * seller-chat click checks it.
     */
    OrderListResponse.ListBean.OrderVoBean orderVo;
    ImageView ivGoodsPic,ivImg1,ivImg2,ivImg3;
    LinearLayout llImg,llBottom,llCopyApplicationTime,llCopyRefundNo,llCustomerService,llServicePlatform
            ,llRefundStatus;
    FrameLayout flImg;
    /**
     * Read from the intent with a default of 1; the code only tests for 1, so any other value
     * takes the merchant branches.
     */
    private int type;//1,买家,2商家
    /**
     * Id of the after-sales record, set only when the response carries one; sent as the id in
     * every after-sales operation and cancel-application request.
     */
    private String id;
    /**
     * Taken from the order header; used by the cancel-order and cancel-application requests and
     * passed to the delivery screen.
     */
    private String orderId;
    TextView tvRefundTypeTips,tvPriceTips,tvApplicationTimeTips,tvRefundNoTips,tvAfterSalesCertificateTips;
    /**
     * Evidence image URLs that previewPhotos pages through; cleared and refilled on each load so
     * repeated onResume calls do not add duplicates.
     */
    ArrayList<String> imageList = new ArrayList<>();
    OrderListResponse.ListBean.ProductDetailVoListBean productDetailVo;
    OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo;
    /**
     * Kept as fields so each dialog's listener can call dismissDialog on its own builder after
     * checking the typed reason.
     */
    RejectInputDialog.Builder rejectInputDialog,cancelInputDialog;
    /**
     * Status texts compared against salesStatus for a buyer; a match hides the platform service
     * entry.
     */
    List<String> statusList = new ArrayList<>();

    /**
     * Puts the product id under intent_id and the role under intent_type, the two extras initView
     * reads back.
     */
    public static void launch(Context mCtx,String productId,int type){
        Intent intent = new Intent(mCtx,OrderAfterSalesActivity.class);
        intent.putExtra("intent_id",productId);
        intent.putExtra("intent_type",type);
        mCtx.startActivity(intent);
    }




    @Override
    public int getInflateResource() {
        return R.layout.activity_order_after_sales;
    }

    @Override
    public void initData() {

    }



    @Override
    public void initView() {
        // The extras must be read before initViewStatus runs at the end of this method, because it
        // shows or hides the chat entries by type.
        productId = getIntent().getStringExtra("intent_id");
        type = getIntent().getIntExtra("intent_type",1);
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("售后详情");
        tvRefundTypeTips = findViewById(R.id.tv_refund_type_tips);
        tvPriceTips = findViewById(R.id.tv_price_tips);
        tvApplicationTimeTips = findViewById(R.id.tv_application_time_tips);
        tvRefundNoTips = findViewById(R.id.tv_refund_no_tips);
        tvAfterSalesCertificateTips = findViewById(R.id.tv_after_sales_certificate_tips);
        tvStatusText = findViewById(R.id.tv_status_text);
        tvStatus = findViewById(R.id.tv_status);
        tvContent = findViewById(R.id.tv_content);
        tvShopName = findViewById(R.id.tv_shop_name);
        ivGoodsPic = findViewById(R.id.iv_goods_pic);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvGoodsSpace = findViewById(R.id.tv_goods_space);
        tvGoodsPrice = findViewById(R.id.tv_goods_price);
        tvCount = findViewById(R.id.tv_count);
        tvRefundType = findViewById(R.id.tv_refund_type);
        tvPrice = findViewById(R.id.tv_price);
        tvApplicationTime = findViewById(R.id.tv_application_time);
        tvRefundNo = findViewById(R.id.tv_refund_no);
        ivImg1 = findViewById(R.id.img_1);
        ivImg2 = findViewById(R.id.img_2);
        ivImg3 = findViewById(R.id.img_3);
        flImg = findViewById(R.id.fl_img);
        tvImgCount = findViewById(R.id.tv_img_count);
        tvBtn1 = findViewById(R.id.tv_1);
        tvBtn2 = findViewById(R.id.tv_2);
        tvBtn3 = findViewById(R.id.tv_3);
        tvRefundStatus = findViewById(R.id.tv_refund_status);
        tvRefundTime = findViewById(R.id.tv_refund_time);
        tvRefundReason = findViewById(R.id.tv_refund_reason);
        llImg = findViewById(R.id.ll_img);
        llBottom = findViewById(R.id.ll_bottom);
        llCopyApplicationTime = findViewById(R.id.ll_copy_application_time);
        llCopyRefundNo = findViewById(R.id.ll_copy_refund_no);
        llCustomerService = findViewById(R.id.ll_customer_service);
        llServicePlatform = findViewById(R.id.ll_service_platform);
        llRefundStatus = findViewById(R.id.ll_refund_status);
        clAfterSales = findViewById(R.id.cl_after_sales);
        // Filled once here and only read later in setOrderDetailsInfo.
        statusList.add("已取消");
        statusList.add("退款成功");
        statusList.add("换货成功");
        statusList.add("退款退货成功");
        initViewStatus();
    }

    /**
     * Starting layout before data arrives: the two chat entries show only for type 1, while the
     * status card, final-status row, reject reason, evidence block and bottom bar stay hidden
     * until setOrderDetailsInfo decides which to show.
     */
    public void initViewStatus(){
        llServicePlatform.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        llCustomerService.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        clAfterSales.setVisibility(View.GONE);
        llRefundStatus.setVisibility(View.GONE);
        tvRefundReason.setVisibility(View.GONE);
        tvAfterSalesCertificateTips.setVisibility(View.GONE);
        llImg.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
    }


    //加载订单详情数据
    @Override
    protected void onResume() {
        // Reloads on every resume, so after coming back from the delivery or web screens the
        // status and buttons reflect the server again.
        super.onResume();
        BaseId baseId=new BaseId(productId);
        BaseRequest<BaseId> baseRequest=new BaseRequest<>(baseId);
        // POST with the current productId wrapped in a BaseId.
        ReqBody reqBody=new ReqBody("/app/order/V1.0/productDetailInfo",baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<OrderSingleResponse>>() {
            @Override
            public void onError(int code, String msg) {
                // Errors only toast; the views keep their earlier or initial state.
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<OrderSingleResponse> data) {
                // The callback can arrive after finish(); a closing activity skips touching its
                // views.
                if (isFinishing()) {
                    return;
                }
                // The payload, order header and product detail must all be present; otherwise
                // nothing is updated and orderVo and orderId keep any earlier values.
                if (UiTools.checkNotNull(data.getData()) && UiTools.checkNotNull(data.getData().getOrderVo())
                        && UiTools.checkNotNull(data.getData().getProductDetailVo())) {
                    orderVo = data.getData().getOrderVo();
                    orderId = orderVo.getId();
                    setOrderDetailsInfo(data.getData().getOrderVo(),data.getData().getProductDetailVo());
                }
            }

        });
    }

    /**
     * Fills the product card, then, only when an after-sales record exists, the status, labels,
     * buttons and evidence images. The bottom bar and all three buttons are reset to hidden first
     * so a reload that yields fewer operations leaves no stale buttons.
     */
    private void setOrderDetailsInfo(OrderListResponse.ListBean.OrderVoBean data,OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean){
        productDetailVo = productDetailVoListBean;
        tvShopName.setText(UiTools.getText(data.getShopName()));
        tvGoodsName.setText(UiTools.getText(productDetailVo.getTitle()));
        tvGoodsSpace.setText(UiTools.getText(productDetailVo.getSpecDesc()));
        tvGoodsPrice.setText("￥" + UiTools.keepTwoDecimal(productDetailVo.getPrice()));
        // Quantity is shown with an x prefix, e.g. a num of 2 shows as x2.
        tvCount.setText("x" + productDetailVo.getNum());
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the app
        // logo.
        if(!TextUtils.isEmpty(productDetailVo.getImages())) {
            GlideUtils.loadRoundImage(productDetailVo.getImages(), ivGoodsPic, 8);
        }else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
        }
        // Replaces the launch id with the id from the response; later reloads and operation
        // requests use this value.
        productId = productDetailVo.getId();
        orderAfterSalesVo = productDetailVo.getOrderAfterSalesVo();
        llBottom.setVisibility(View.GONE);
        tvBtn1.setVisibility(View.GONE);
        tvBtn2.setVisibility(View.GONE);
        tvBtn3.setVisibility(View.GONE);
        if(orderAfterSalesVo != null){
            id = orderAfterSalesVo.getId();
            OrderListResponse.ListBean.AfterSalesAttributeVo afterSalesAttributeVo = orderAfterSalesVo.getAfterSalesAttributeVo();
            if(afterSalesAttributeVo != null){
                // Header text by role: the buyer title for type 1, the seller title otherwise.
                tvStatusText.setText(UiTools.getText(type == 1 ? afterSalesAttributeVo.getBuyerTitle() : afterSalesAttributeVo.getSellerTitle()));
                // Only the current role's operation string becomes buttons; empty strings are
                // skipped, so the bottom bar stays hidden.
                if(!UiTools.isEmpty(afterSalesAttributeVo.getBuyerOperation()) && type == 1){//买家的按钮
                    setBtnValue(afterSalesAttributeVo.getBuyerOperation());
                }
                if(!UiTools.isEmpty(afterSalesAttributeVo.getSellerOperation()) && type == 2){//商家的按钮
                    setBtnValue(afterSalesAttributeVo.getSellerOperation());
                }

                // An empty title for the role marks a finished case: the status card is hidden and
                // the row with final status, completion time and any reject reason is shown; a
                // non-empty title shows the card instead.
                if(type ==1){
                    if(UiTools.isEmpty(afterSalesAttributeVo.getBuyerTitle())){
                        clAfterSales.setVisibility(View.GONE);
                        llRefundStatus.setVisibility(View.VISIBLE);
                        tvRefundStatus.setText(UiTools.getText(orderAfterSalesVo.getSalesStatus()));
                        tvRefundTime.setText(UiTools.getText(orderAfterSalesVo.getCompleteTime()));
                        // Buyer only: a final status found in statusList also hides the platform
                        // chat entry.
                        if(statusList.contains(orderAfterSalesVo.getSalesStatus())){
                            llServicePlatform.setVisibility(View.GONE);
                        }
                        if(!UiTools.isEmpty(orderAfterSalesVo.getRejectReason())){
                            tvRefundReason.setVisibility(View.VISIBLE);
                            tvRefundReason.setText("拒绝理由:"+orderAfterSalesVo.getRejectReason());
                        }
                    }else {
                        clAfterSales.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Merchant branch mirrors the buyer one but leaves the platform entry alone,
                    // since initViewStatus already hid it for any type other than 1.
                    if(UiTools.isEmpty(afterSalesAttributeVo.getSellerTitle())){
                        clAfterSales.setVisibility(View.GONE);
                        llRefundStatus.setVisibility(View.VISIBLE);
                        tvRefundStatus.setText(UiTools.getText(orderAfterSalesVo.getSalesStatus()));
                        tvRefundTime.setText(UiTools.getText(orderAfterSalesVo.getCompleteTime()));
                        if(!UiTools.isEmpty(orderAfterSalesVo.getRejectReason())){
                            tvRefundReason.setVisibility(View.VISIBLE);
                            tvRefundReason.setText("拒绝理由:"+orderAfterSalesVo.getRejectReason());
                        }
                    }else {
                        clAfterSales.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Status line by role, buyer or seller status text.
            tvStatus.setText(UiTools.getText(type == 1 ? orderAfterSalesVo.getBuyerSalesStatus() : orderAfterSalesVo.getSellerSalesStatus()));
            tvContent.setText(UiTools.getText(orderAfterSalesVo.getRemark()));
            // Both copy links are hidden, then each sales type shows at most one of them.
            llCopyApplicationTime.setVisibility(View.GONE);
            llCopyRefundNo.setVisibility(View.GONE);
            // Four label and value pairs are filled per sales type and written into four fixed
            // rows below; a type not listed leaves all eight empty.
            String title1 = "",title2 = "",text1 = "",text2 = "",title3 = "",text3 = "",title4 = "",text4 = "";
            switch (orderAfterSalesVo.getSalesType()){
                // Refund: reason, amount, apply time and order code; the copy link beside the
                // fourth row copies that code.
                case "BM"://退款
                    text1 = UiTools.getText(orderAfterSalesVo.getCancelReason());
                    text2 = "￥" + UiTools.keepTwoDecimal(orderAfterSalesVo.getPrice());
                    text3 = UiTools.getText(orderAfterSalesVo.getApplyTime());
                    text4 = UiTools.getText(orderAfterSalesVo.getOrderCode());
                    title1 = "退款原因";
                    title2 = "退款金额";
                    title3 = "申请时间";
                    title4 = "售后编号";
                    llCopyRefundNo.setVisibility(View.VISIBLE);
                    break;
                // Exchange puts the order code in the third row, so the copy link beside that row
                // is shown and copies the code. The fourth row joins province, city, area and
                // street with single spaces, e.g. "P C A street", and stays empty when the address
                // object is null.
                case "SG"://换货
                    text1 = UiTools.getText(orderAfterSalesVo.getCancelReason());
                    text2 = UiTools.getText(orderAfterSalesVo.getApplyTime());
                    text3 = UiTools.getText(orderAfterSalesVo.getOrderCode());
                    llCopyApplicationTime.setVisibility(View.VISIBLE);
                    if(productDetailVoListBean.getOrderAddressVo() != null){
                        text4 = UiTools.getText(productDetailVoListBean.getOrderAddressVo().getProvinceName())+" "+UiTools.getText(productDetailVoListBean.getOrderAddressVo().getCityName())+" "+UiTools.getText(productDetailVoListBean.getOrderAddressVo().getAreaName())+" "+UiTools.getText(productDetailVoListBean.getOrderAddressVo().getAddress());
                    }
                    title1 = "换货原因";
                    title2 = "申请时间";
                    title3 = "退款编号";
                    title4 = "收货地址";
                    break;
                // Same layout as the refund case, only the first label differs.
                case "BGM"://退货退款
                    text1 = UiTools.getText(orderAfterSalesVo.getCancelReason());
                    text2 = "￥" + UiTools.keepTwoDecimal(orderAfterSalesVo.getPrice());
                    text3 = UiTools.getText(orderAfterSalesVo.getApplyTime());
                    text4 = UiTools.getText(orderAfterSalesVo.getOrderCode());
                    title1 = "退货退款原因";
                    title2 = "退款金额";
                    title3 = "申请时间";
                    title4 = "售后编号";
                    llCopyRefundNo.setVisibility(View.VISIBLE);
                    break;
                // Recycling return: a fixed service-type text in the first row, the product's
                // saasId in the second and its express code in the fourth; no copy link is shown.
                case "RG"://回收寄回
                    text2 = UiTools.getText(productDetailVo.getSaasId());
                    text3 = UiTools.getText(orderAfterSalesVo.getApplyTime());
                    text4 = UiTools.getText(productDetailVo.getExpressCode());
                    text1 = "回收寄回";
                    title1 = "服务类型";
                    title2 = "打样单号";
                    title4 = "运单号";
                    title3 = "申请时间";
                    break;
            }
            // Pair 1 goes to the refund-type row, pair 2 to the price row, pair 3 to the
            // application-time row and pair 4 to the refund-number row, so row names do not match
            // every sales type's content.
            tvRefundType.setText(text1);
            tvRefundTypeTips.setText(title1);
            tvApplicationTime.setText(text3);
            tvApplicationTimeTips.setText(title3);
            tvRefundNo.setText(text4);
            tvRefundNoTips.setText(title4);
            tvPrice.setText(text2);
            tvPriceTips.setText(title2);
            // The evidence block shows only for a non-empty image list, which is copied into
            // imageList for preview.
            if(!UiTools.checkListNull(orderAfterSalesVo.getImages())){
                tvAfterSalesCertificateTips.setVisibility(View.VISIBLE);
                llImg.setVisibility(View.VISIBLE);
                List<String> list = orderAfterSalesVo.getImages();
                imageList.clear();
                imageList.addAll(list);
                // Up to three thumbnails are shown; the third sits in flImg, whose click previews
                // index 2. With four or more images the count label over the third slot shows the
                // full size, e.g. five images show "+ 5".
                switch (list.size()){
                    case 1:
                        ivImg1.setVisibility(View.VISIBLE);
                        GlideUtils.load(list.get(0), ivImg1);
                        break;
                    case 2:
                        ivImg1.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(0), ivImg1,8);
                        ivImg2.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(1), ivImg2,8);
                        break;
                    case 3:
                        ivImg1.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(0), ivImg1,8);
                        ivImg2.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(1), ivImg2,8);
                        flImg.setVisibility(View.VISIBLE);
                        ivImg3.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(2), ivImg3,8);
                        break;
                    default:
                        ivImg1.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(0), ivImg1,8);
                        ivImg2.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(1), ivImg2,8);
                        flImg.setVisibility(View.VISIBLE);
                        ivImg3.setVisibility(View.VISIBLE);
                        GlideUtils.loadRoundImage(list.get(2), ivImg3,8);
                        tvImgCount.setVisibility(View.VISIBLE);
                        tvImgCount.setText("+ " + list.size());
                        break;

                }
            }else {
                tvAfterSalesCertificateTips.setVisibility(View.GONE);
                llImg.setVisibility(View.GONE);
            }
        }
    }

    //按分号拆分操作设置底部按钮，买家已发货时不再显示寄回
    public void setBtnValue(String btn){
        // Split on semicolons, e.g. "A;B" gives two entries. While buyerSendStatus equals the
        // shipped status, every return-shipment entry is dropped.
        String[] values = btn.split(";");
        List<String> newValues = new ArrayList<>();
        for(int i = 0; i < values.length; i++){
            if("已发货".equals(orderAfterSalesVo.getBuyerSendStatus())){
                if(!"寄回".equals(values[i])){
                    newValues.add(values[i]);
                }
            }else {
                newValues.add(values[i]);
            }
        }

        // Buttons fill from the right: the first entry goes to tvBtn3, the second to tvBtn2, the
        // third to tvBtn1; e.g. "A;B" shows A on tvBtn3 and B on tvBtn2 with tvBtn1 hidden.
        llBottom.setVisibility(newValues.size() > 0 ? View.VISIBLE : View.GONE);
        switch (newValues.size()){
            case 1:
                tvBtn3.setVisibility(View.VISIBLE);
                tvBtn3.setText(newValues.get(0));
                break;
            case 2:
                tvBtn3.setVisibility(View.VISIBLE);
                tvBtn3.setText(newValues.get(0));
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText(newValues.get(1));
                break;
            case 3:
                tvBtn3.setVisibility(View.VISIBLE);
                tvBtn3.setText(newValues.get(0));
                tvBtn2.setVisibility(View.VISIBLE);
                tvBtn2.setText(newValues.get(1));
                tvBtn1.setVisibility(View.VISIBLE);
                tvBtn1.setText(newValues.get(2));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_1:
                requestOperation(tvBtn1.getText().toString());
                break;
            case R.id.tv_2:
                requestOperation(tvBtn2.getText().toString());
                break;
            case R.id.tv_3:
                requestOperation(tvBtn3.getText().toString());
                break;
            case R.id.ll_service_platform:
                // Opens the platform service chat with a fixed account id.
                ImUtils.toCustomerServiceChat("12beb85f77234bcd85b8e7f8f47d163d",this);//平台客服
                break;
            case R.id.ll_customer_service:
                // orderVo is null until a load succeeds; the tap is ignored until then.
                if(orderVo != null) {
                    ImUtils.toCustomerServiceChat(orderVo.getSellerId(), this);
                }
                break;
            case R.id.ll_copy_application_time:
                // Copies whatever text the row shows, which depends on the sales type; for the
                // exchange layout this row holds the order code.
                UiTools.copyContentToClipboard(UiTools.getText(tvApplicationTime.getText().toString()),this);
                break;
            case R.id.ll_copy_refund_no:
                // For refund and return-refund layouts this row holds the order code.
                UiTools.copyContentToClipboard(UiTools.getText(tvRefundNo.getText().toString()),this);
                break;
            // Thumbnails map to preview indices 0, 1 and 2; the third is wired through its frame.
            case R.id.img_1:
                previewPhotos(0);
                break;
            case R.id.img_2:
                previewPhotos(1);
                break;
            case R.id.fl_img:
                previewPhotos(2);
                break;
        }
    }

    /**
     * Maps a button label to an action. The generic request carries the record id, the product id
     * and the label as the operation; labels not listed fall to default and are posted as they
     * stand, with no confirmation.
     */
    private void requestOperation(String status){
        BaseRequest<BaseId> baseRequest=new BaseRequest<>();
        AfterSalesOperationRequest afterSalesOperationRequest = new AfterSalesOperationRequest();
        afterSalesOperationRequest.setId(id);
        afterSalesOperationRequest.setProductId(productId);
        afterSalesOperationRequest.setOperation(status);
        BaseRequest<AfterSalesOperationRequest> operationRequest = new BaseRequest<>(afterSalesOperationRequest);
        String url = "/app/order/V1.0/afterSalesOperation";
        switch (status){
            case "同意":
                // Agreeing goes through a confirm dialog whose title names the sales type.
                showTipsDialog(url,operationRequest,orderAfterSalesVo.getSalesType());
                break;
            case "寄回":
            case "去换货":
                // Shared case for the two shipment labels; the return label is refused with a
                // toast once the buyer has shipped, on top of setBtnValue already dropping it.
                if("寄回".equals(status) && "已发货".equals(orderAfterSalesVo.getBuyerSendStatus())){
                    showToast("您已经寄回了！");
                    return;
                }
                String deliveryMode = "";
                // Custom delivery mode only for the recycling type RG; empty otherwise.
                if("RG".equals(orderAfterSalesVo.getSalesType())){
                    deliveryMode = "custom";
                }
                // onActivityResult closes this screen when the delivery screen reports RESULT_OK
                // with CHOSE_SELF_DELIVERY.
                MerchantSelfDeliveryActivity.launch(this, this, orderId, productId, 1, deliveryMode, productDetailVo, orderAfterSalesVo.getId());
                break;
            case "拒绝":
                // Rejecting needs a reason; showRejectInputDialog builds its own request carrying
                // it.
                showRejectInputDialog(orderAfterSalesVo.getSalesType());
                break;
            case "退款":
                showBtnTipsDialog(url,operationRequest,"商品无误，确认退款","确认");
                break;
            case "取消申请":
                // Cancelling the application uses its own endpoint and adds orderId but no
                // operation; it is posted without confirmation.
                AfterSalesOperationRequest request = new AfterSalesOperationRequest();
                request.setId(id);
                request.setProductId(productId);
                request.setOrderId(orderId);
                BaseRequest<AfterSalesOperationRequest> baseRequest1 = new BaseRequest<>(request);
                String url1 = "/app/order/V1.0/cancelApply";
                request(url1,baseRequest1);
                break;
            case "取消订单":
                // Cancelling the order collects a reason first.
                showCancelInputDialog();
                break;
            case "回收寄回":
                MerchantSelfDeliveryActivity.launch(this, this, orderId, productId, 1, "custom", productDetailVo, orderAfterSalesVo.getId());
                break;
            case "查看物流":
                String logUrl = "";
                // Each side tracks the other party's shipment: the buyer opens the seller's trace
                // page, the merchant the buyer's.
                if(type == 1){//买家
                    logUrl = orderAfterSalesVo.getSellerTraceMapR();
                }else {//商家
                    logUrl = orderAfterSalesVo.getBuyerTraceMapR();
                }
                WebActivity.launchWeb(this,"物流",logUrl);
                break;
            case "确认回收":
                showBtnTipsDialog(url,operationRequest,"请与工厂确认商品是否寄回","确认回收");
                break;
            case "确认换货":
                showBtnTipsDialog(url,operationRequest,"商品无误，确认换货","确认");
                break;
            default:
                request(url,operationRequest);
        }
    }

    /**
     * Non-cancelable confirm dialog; leftStr becomes the title, right the confirm label, and only
     * confirm posts the request.
     */
    private void showBtnTipsDialog(String apiURl,BaseRequest request,String leftStr,String right) {
        new TipsAlertDialog.Builder(this)
                .setTitle(leftStr)
                .setRight(right)
                .setDialogCancelable(false)
                .setListener(new TipsAlertDialog.OnListener() {

                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        dialog.dismiss();
                        request(apiURl,request);
                    }

                    @Override
                    public void onCancel(Dialog dialog, String content) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The title names the sales type; for any other type, such as RG, the name is left empty.
     */
    private void showTipsDialog(String apiURl,BaseRequest request,String type) {
        String str = "";
        switch (type){
            case "BM":
                str = "退款";
                break;
            case "SG":
                str = "换货";
                break;
            case "BGM":
                str = "退货退款";
                break;
        }
        new TipsAlertDialog.Builder(this)
                .setTitle("确认同意买家的"+str+"申请吗？")
                .setRight("确认")
                .setDialogCancelable(false)
                .setListener(new TipsAlertDialog.OnListener() {

                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        dialog.dismiss();
                        request(apiURl,request);
                    }

                    @Override
                    public void onCancel(Dialog dialog, String content) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //取消理由
    public void showCancelInputDialog(){
        // A confirm with empty text keeps the dialog open and toasts; otherwise it closes and
        // posts the cancel request with orderId and the reason.
        cancelInputDialog = new RejectInputDialog.Builder(this)
                .setContent(null)
                .setTitle("请输入取消订单的理由")
                .setDialogCancelable(false)
                .setLeft("取消")
                .setRight("保存")
                .setListener(new RejectInputDialog.OnListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        if(UiTools.isEmpty(content)){
                            showToast("请输入取消订单的理由");
                        }else {
                            cancelInputDialog.dismissDialog();
                            CancelOrderRequest request = new CancelOrderRequest();
                            request.setOrderId(orderId);
                            request.setRejectReason(content);
                            BaseRequest<CancelOrderRequest> request1 = new BaseRequest<>(request);
                            String url = "/app/order/V1.0/cancel";
                            request(url,request1);
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog, String content) {
                        cancelInputDialog.dismissDialog();
                    }
                });
        cancelInputDialog.show();
    }


    //提交操作，成功后关闭页面
    public void request(String apiURl,BaseRequest request){
        // The loading indicator is hidden on error and on success; when the activity is already
        // finishing on success, onDestroy hides it instead.
        UiTools.showLoading(this,this);
        ReqBody reqBody=new ReqBody(apiURl,request,ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
                UiTools.hideLoading(OrderAfterSalesActivity.this);
            }

            @Override
            public void onSuccess(BaseResponse<String> data) {
                if (isFinishing()) {
                    return;
                }
                UiTools.hideLoading(OrderAfterSalesActivity.this);
                // On success the screen closes rather than reloading the detail.
                finish();
            }

        });
    }

    /**
     * Same input dialog as the cancel one, titled by sales type; confirm with empty text only
     * toasts, otherwise it posts a reject operation with the reason.
     */
    public void showRejectInputDialog(String salesType){
        String str = "";
        switch (salesType){
            case "BM":
                str = "退款";
                break;
            case "SG":
                str = "换货";
                break;
            case "BGM":
                str = "退货退款";
                break;
        }
        // str is reassigned in the switch, so it is not effectively final; this copy lets the
        // anonymous listener use it.
        String finalStr = str;
        rejectInputDialog = new RejectInputDialog.Builder(this)
                .setContent(null)
                .setTitle("请输入拒绝"+str+"的理由")
                .setDialogCancelable(false)
                .setLeft("取消")
                .setRight("保存")
                .setListener(new RejectInputDialog.OnListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        if(UiTools.isEmpty(content)){
                            showToast("请输入拒绝"+ finalStr +"的理由");
                        }else {
                            // A fresh request is built here so it can carry the reject reason,
                            // which requestOperation's request lacks.
                            rejectInputDialog.dismissDialog();
                            AfterSalesOperationRequest request = new AfterSalesOperationRequest();
                            request.setId(id);
                            request.setProductId(productId);
                            request.setOperation("拒绝");
                            request.setRejectReason(content);
                            BaseRequest<AfterSalesOperationRequest> baseRequest=new BaseRequest<>(request);
                            String url = "/app/order/V1.0/afterSalesOperation";
                            request(url,baseRequest);
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog, String content) {
                        rejectInputDialog.dismissDialog();
                    }
                });
        rejectInputDialog.show();
    }

    //从第几张图片开始，图片预览
    public void previewPhotos(int current) {
        // The index must exist, e.g. with two images a tap on the third frame, index 2, does
        // nothing.
        if(!UiTools.checkListNull(imageList) && imageList.size() > current){
            //构建跳转意图
            Intent photoPickerPreviewIntent = new BGAPhotoPreviewActivity.IntentBuilder(this)
                    .previewPhotos(imageList) // 当前预览的图片路径集合
                    .currentPosition(current) // 当前预览图片的索引
                    .build();
            //启动预览图片的意图
            mContext.startActivity(photoPickerPreviewIntent);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IConstant.ICode.CHOSE_SELF_DELIVERY) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading indicator in case a request is still in flight when the activity is
        // destroyed.
        UiTools.hideLoading(this);
    }
}
