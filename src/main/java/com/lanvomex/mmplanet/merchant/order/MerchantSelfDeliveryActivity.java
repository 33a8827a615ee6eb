/*
 * Collects a courier company, tracking number, sender phone and sender address for one order item
 * and posts them as a shipment. launch puts the order, product and after-sale ids, the order type
 * and the product bean (as JSON) into the intent and starts the screen for a result. initView
 * reads them, shows the product card, sets the title by order type and fetches the courier list.
 * Picking a courier fills expressCompany and cpCOde from dataExpress at the picked index.
 * Submitting validates the fields in order, posts to send or recycleSend, and on success returns
 * RESULT_OK.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.DeliverGoodsRequest;
import com.lanvomex.mmplanet.bean.response.ExpressInfoResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.CheckUtils;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/*
 * 商家-订单发货-自己发货
 */

public class MerchantSelfDeliveryActivity extends BaseActivity {
    /*
     * @param activity     用于接收结果的页面
     * @param context     上下文
     * @param orderId     订单id
     * @param productId    商品id
     * @param type         类型
     * @param orderType 订单类型
     * @param productDetailVoListBean    实体数据
     * @param afterSaleId  售后id
     */
    public static void launch(Activity activity, Context context, String orderId, String productId, int type, String orderType, OrderListResponse.ListBean.ProductDetailVoListBean productDetailVoListBean,String afterSaleId) {
        // The intent is built from context but started from activity with CHOSE_SELF_DELIVERY, so
        // the result goes to that activity's onActivityResult.
        Intent intent = new Intent(context, MerchantSelfDeliveryActivity.class);
        intent.putExtra("intent_id", orderId);
        intent.putExtra("intent_id_2", productId);
        intent.putExtra("intent_id_3", afterSaleId);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_content", orderType);
        // Gson turns the bean into a JSON string, and initView parses it back with a TypeToken for
        // the same type.
        intent.putExtra("intent_beans", GsonUtils.gson().toJson(productDetailVoListBean));
        activity.startActivityForResult(intent, IConstant.ICode.CHOSE_SELF_DELIVERY);
    }


    EditText etExpressCode;
    EditText etPhone, etAddress;
    TextView tvExpress;
    MMToolBar toolBar;
    String orderId;
    String productId;
    private String afterSaleId;
    int type;
    private String orderType;

    @Override
    public int getInflateResource() {
        return R.layout.activity_merchant_self_delivery;
    }

    @Override
    public void initView() {
        orderId = getIntent().getStringExtra("intent_id");
        productId = getIntent().getStringExtra("intent_id_2");
        afterSaleId = getIntent().getStringExtra("intent_id_3");
        // Defaults to 1 when the extra is missing.
        type = getIntent().getIntExtra("intent_type", 1);
        orderType = getIntent().getStringExtra("intent_content");
        String intentContent = getIntent().getStringExtra("intent_beans");
        toolBar = findViewById(R.id.tool_bar);
        etExpressCode = findViewById(R.id.et_express_code);
        etPhone = findViewById(R.id.et_phone);
        etAddress = findViewById(R.id.et_address);
        tvExpress = findViewById(R.id.tv_express);
        ImageView ivGoodsPic = findViewById(R.id.iv_goods_pic);
        TextView tvGoodsName = findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = findViewById(R.id.tv_goods_price);
        TextView tvGoodsSpace = findViewById(R.id.tv_goods_space);
        TextView tvCount = findViewById(R.id.tv_count);
        TextView tvSaasNo = findViewById(R.id.tv_saas_no);
        // TypeUtils.isCustomMode chooses both this title and, in request, the endpoint that
        // receives the shipment, so the two always agree for a given orderType.
        if (TypeUtils.isCustomMode(orderType)){
            toolBar.setTitle("回收寄回");
        }else {
            toolBar.setTitle("物流信息填写");
        }
        // Without a bean the product card stays as inflated, but the form and the courier list
        // still work.
        if (!UiTools.isEmpty(intentContent)) {
            OrderListResponse.ListBean.ProductDetailVoListBean bean = GsonUtils.gson().fromJson(intentContent, new TypeToken<OrderListResponse.ListBean.ProductDetailVoListBean>() {
            }.getType());
            if (bean != null) {
                tvGoodsName.setText(UiTools.getText(bean.getTitle()));
                tvGoodsSpace.setText(UiTools.getText(bean.getSpecDesc()));
                tvCount.setText("x" + bean.getNum());
                tvGoodsPrice.setText("￥" + UiTools.keepTwoDecimal(bean.getPrice()));
                // A null or empty image string falls back to the app logo; both cases use corner
                // radius 8.
                if (!TextUtils.isEmpty(bean.getImages())) {
                    GlideUtils.loadRoundImage(bean.getImages(), ivGoodsPic, 8);
                } else {
                    GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsPic, 8);
                }
                // The 打样单号 row is hidden unless the bean carries a SAAS id.
                if (UiTools.isEmpty(bean.getSaasId())){
                    tvSaasNo.setVisibility(View.GONE);
                }else {
                    tvSaasNo.setVisibility(View.VISIBLE);
                    tvSaasNo.setText("打样单号："+bean.getSaasId());
                }
            }
        }

        // The courier list is requested once, from initView; until it arrives, choseExpress does
        // nothing.
        initExpressInfo();
    }

    @Override
    public void initData() {
    }

    /**
     * listExpress holds the company names in the same order as dataExpress, so one picker index
     * selects matching entries in both. The picker shows only the names, while the code is read
     * from dataExpress.
     */
    List<String> listExpress = new ArrayList<>();
    List<ExpressInfoResponse> dataExpress;

    private void initExpressInfo() {
        BaseRequest baseRequest = new BaseRequest<>();
        ReqBody reqBody = new ReqBody("/app/order/V1.0/expressInfo", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().
                request(reqBody, new EntityCallback<BaseResponse<List<ExpressInfoResponse>>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        Toaster.getInstance().showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<List<ExpressInfoResponse>> response) {
                        // A null data leaves both lists as they were, so the picker never opens.
                        // Names are appended to listExpress rather than replacing it.
                        if (response.getData() != null) {
                            dataExpress = response.getData();
                            for (ExpressInfoResponse expressInfoResponse : dataExpress) {
                                listExpress.add(expressInfoResponse.getExpressCompany());
                            }
                        }
                    }
                });
    }

    /**
     * Both stay null until a courier is picked, and request refuses to submit while expressCompany
     * is empty.
     */
    String expressCompany;
    String cpCOde;

    private void choseExpress() {

        // Nothing happens while no courier names have loaded, for example when the request failed
        // or is still pending.
        if (UiTools.checkListNull(listExpress)) {
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvExpress.setText(UiTools.getText(listExpress.get(options1)));
                cpCOde = dataExpress.get(options1).getCpCOde();
                expressCompany = dataExpress.get(options1).getExpressCompany();
            }
        })
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .build();

        pvOptions.setPicker(listExpress);
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
//          选择快递
            case R.id.ll_express:
                hideKeyboard();
                choseExpress();
                break;
            case R.id.tv_submit:
                request();
                break;
        }
    }

    public void request() {
        String expressCode = etExpressCode.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // tracking number, courier, phone present, phone valid per CheckUtils, then address.
        // Example: with a number filled in, no courier picked and an empty phone, the user sees
        // 请选择快递公司.
        if (UiTools.isEmpty(expressCode)) {
            showToast("请输入快递编号");
            return;
        }
        if (UiTools.isEmpty(expressCompany)) {
            showToast("请选择快递公司");
            return;
        }
        if (UiTools.isEmpty(phone)) {
            showToast("请输入发件人手机号");
            return;
        }
        if (!CheckUtils.isValidPhoneNumber(phone)) {
            showToast("请输入正确的发件人手机号");
            return;
        }
        if (UiTools.isEmpty(address)) {
            showToast("请输入发件人地址");
            return;
        }
        // cpCOde and expressCompany come from the same picked courier entry. afterSaleId is sent
        // exactly as it was received from the launching intent.
        DeliverGoodsRequest request = new DeliverGoodsRequest();
        request.setOrderId(orderId);
        request.setProductId(productId);
        request.setCpCOde(cpCOde);
        request.setExpressCompany(expressCompany);
        request.setExpressCode(expressCode);
        request.setSenderAddress(address);
        request.setSenderPhone(phone);
        request.setAfterSaleId(afterSaleId);
        BaseRequest<DeliverGoodsRequest> baseRequest = new BaseRequest<>(request);
        //发货 /app/order/V1.0/send ，回收寄回  /app/order/V1.0/recycleSend
        String urlPath =TypeUtils.isCustomMode(orderType)?"/app/order/V1.0/recycleSend":"/app/order/V1.0/send";
        ReqBody reqBody = new ReqBody(urlPath, baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().
                request(reqBody, new EntityCallback<BaseResponse<String>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // On failure the screen stays open with the form filled in, so the user
                        // can submit again.
                        Toaster.getInstance().showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Skips the toast and the result when the activity is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        showToast("提交成功");
                        // RESULT_OK tells the activity that launched this screen with
                        // CHOSE_SELF_DELIVERY that the shipment was accepted; the result intent
                        // carries no extras.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
    }
}
