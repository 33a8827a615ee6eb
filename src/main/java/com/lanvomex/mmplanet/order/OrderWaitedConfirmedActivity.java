/*
 * Confirms a cart selection and pays for it. initData parses the cart groups passed in as JSON
 * into pre-order item DTOs, then resolves an address and requests the current WeChat auth data.
 * Each time the address is set, setAddressArea posts a confirm-order request, and its response
 * fills the adapter and the total price. The pay button runs realPay, which reads the adapter's
 * confirmed data and builds either a custom-order request or a normal create-order request. That
 * request goes to the server through crateOrderRequest or straight to UiTools.wxPay. Once payment
 * is handed off, the isPlay flag makes onResume open the bought-order screen.
 */
package com.lanvomex.mmplanet.order;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.address.AddressListActivity;
import com.lanvomex.mmplanet.bean.CartGoodsInfo;
import com.lanvomex.mmplanet.bean.CartGoodsSkuInfo;
import com.lanvomex.mmplanet.bean.CartInfo;
import com.lanvomex.mmplanet.bean.request.CustomOrderAddRequest;
import com.lanvomex.mmplanet.bean.request.OrderAddDetailRequest;
import com.lanvomex.mmplanet.bean.request.OrderAddRequest;
import com.lanvomex.mmplanet.bean.request.OrderConfirmRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.OrderConfirmResponse;
import com.lanvomex.mmplanet.bean.response.WxMiniAuthResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.PriceUtil;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.ChosePayMethodDialog;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderWaitedConfirmedActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private OrderWaitedConfirmedAdapter mCartAdapter;
    private TextView                    mCartMoneyTv;
    private TextView tvOrderPayMethod, tvName, tvAddAddress, tvPhone, tvAddress;
    private ImageView   ivAddress;
    private LinearLayout llSeeCustomerOrder;
    /**
     * Set to true once a payment step has been handed off; onResume checks it to leave for the
     * order list, and initView resets it to false.
     */
    private boolean isPlay;
    /**
     * Starts from the "addressResponse" intent extra and is replaced by the first fetched address
     * or by the one chosen in the address list. While it is null, realPay refuses to pay.
     */
    private AddressListResponse addressResponse; //默认地址
    /**
     * Registered in initView; it receives the address picked in AddressListActivity.
     */
    ActivityResultLauncher<Intent> intentActivityResultLauncher;


    //下单类型，"C" 为定制订单
    private String createOrderType = "Y";

    /**
     * Cart groups parsed from the intent JSON; getCustomGoods reads the first goods of the first
     * group from it.
     */
    List<CartInfo> records;
    MMToolBar      toolBar;
    private Button btnPay;

    @Override
    public int getInflateResource() {
        return R.layout.activity_order_waited_confirmed;
    }

    /**
     * Rebuilt by initData; every confirm request built in setAddressArea is handed this same list
     * instance.
     */
    List<OrderConfirmRequest.OrderBeforeCreateDetailDto> listOrder = new ArrayList<>();

    @Override
    public void initView() {
        // Null when the caller passes no address; getAddressData then fetches the user's address
        // list instead.
        addressResponse = (AddressListResponse) getIntent().getSerializableExtra("addressResponse");
        isPlay = false;
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("确认订单");

        tvOrderPayMethod = findViewById(R.id.tv_order_pay_method);

        tvName = findViewById(R.id.tv_name);
        tvAddAddress = findViewById(R.id.tv_add_address);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        ivAddress = findViewById(R.id.iv_address);
        llSeeCustomerOrder = findViewById(R.id.ll_see_customer_order);

        mCartAdapter = new OrderWaitedConfirmedAdapter(this, R.layout.order_waited_confirmed_list_item);
        mRecyclerView = findViewById(R.id.recycleView);
        // No item animator is used, so replacing the adapter data in getOrderList applies without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        UiUtils.setRecycleStyle(getApplicationContext(), mRecyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        mRecyclerView.setAdapter(mCartAdapter);
        mCartMoneyTv = findViewById(R.id.tv_pay_money);
        btnPay = findViewById(R.id.btn_pay);


        //注册启动Activity的回调
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        //接收地址列表返回的地址
                        if (result.getResultCode() == IConstant.ICode.CHOSE_ADDRESS) {
                            // The chosen address replaces the current one, and setAddressArea
                            // re-sends the confirm request with the new region.
                            addressResponse = (AddressListResponse) result.getData().getSerializableExtra("addressInfo");
                            setAddressArea();
                        }
                    }
                });


        btnPay.setOnClickListener(v -> {
            realPay();
        });

        findViewById(R.id.cl_order_pay_method).setOnClickListener(v -> {
            showPayMethodDialog();
        });
        findViewById(R.id.tv_pay_rule).setOnClickListener(v -> {
            WebActivity.launchWeb(this, "用户协议", "https://app.shop.example/#/pages/app/userRule");
        });

        llSeeCustomerOrder.setOnClickListener(v -> {
            finish();
        });
        // Opens the address list in choosing mode; the pick comes back through the launcher with
        // the CHOSE_ADDRESS result code.
        findViewById(R.id.cl_chose_address).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), AddressListActivity.class);
            intent.putExtra("choseAddress", true);
            intentActivityResultLauncher.launch(intent);
        });
    }

 /**
  * Pay method code: 0 sends pay style "ALI_APP" and checks for the Alipay app, 1 sends "WX_MINI"
  * and checks for WeChat. It defaults to 0.
  */
 int payMethodType = 0;

    private void showPayMethodDialog() {
        // The dialog opens with the current method preselected. On confirm, the label reads WeChat
        // for type 1 and Alipay for any other value.
        new ChosePayMethodDialog.Builder(this,payMethodType)
                .setDialogCancelable(false)
                .setListener(new ChosePayMethodDialog.OnListener() {
                    @Override
                    public void onConfirm(int type) {
                        payMethodType = type;
                        tvOrderPayMethod.setText(payMethodType==1? "微信":"支付宝");
                    }
                })
                .show();
    }

    @Override
    public void initData() {
        String intentBeans = getIntent().getStringExtra("intent_beans");
        // A null or empty extra falls back to "Y"; only "C" switches on the custom-order view and
        // the customCreate path in realPay.
        createOrderType = getIntent().getStringExtra("createOrderType");
        if (createOrderType == null || createOrderType.isEmpty()) {
            createOrderType = "Y";
        }
        if (createOrderType.equals("C")) {
            llSeeCustomerOrder.setVisibility(View.VISIBLE);
        }

        // Gson yields null here when the extra is absent, which the null check below absorbs.
        records = GsonUtils.gson().fromJson(intentBeans, new TypeToken<List<CartInfo>>() {
        }.getType());


        // Cleared first so the list never carries entries from an earlier parse.
        listOrder.clear();
        if (records != null && records.size() > 0) {

            for (CartInfo cartInfo : records) {
                if (cartInfo != null && cartInfo.getGoods().size() > 0) {
                    for (CartGoodsInfo cartInfo1 : cartInfo.getGoods()
                    ) {
                        // Goods without a SKU are skipped. For example, a group whose two goods
                        // have only one SKU yields a single DTO carrying that SKU's buy number,
                        // its id, and the goods and shop ids.
                        if (cartInfo1.getSkuVo() != null) {
                            CartGoodsSkuInfo skuInfo = cartInfo1.getSkuVo();
                            OrderConfirmRequest.OrderBeforeCreateDetailDto detailDto
                                    = new OrderConfirmRequest.OrderBeforeCreateDetailDto();
                            detailDto.setNum(skuInfo.getBuyNumber());
                            detailDto.setSkuId(skuInfo.getId());
                            detailDto.setGoodsId(cartInfo1.getGoodsId());
                            detailDto.setShopId(cartInfo1.getShopId());
                            listOrder.add(detailDto);
                        }
                    }

                }
            }
        }

        // Both calls are asynchronous and run side by side; the address path leads on to the
        // confirm request, while the auth result only matters at pay time.
        getAddressData();
        getWxAuthData();


    }


    /**
     * Uses the address already held if there is one; otherwise it posts the list request and takes
     * the first entry.
     */
    private void getAddressData() {
        if (addressResponse == null) {
            BaseRequest baseRequest = new BaseRequest();
            ReqBody reqBody = new ReqBody("/app/user/userAddress/V1.0/list", baseRequest, ReqBody.ReqType.REQ_POST);
            AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ArrayList<AddressListResponse>>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Toaster.getInstance().showToast(errorMsg);

                }

                @Override
                public void onSuccess(BaseResponse<ArrayList<AddressListResponse>> response) {
                    // An empty list leaves addressResponse null, but setAddressArea still runs so
                    // the items are confirmed without a region.
                    if (!UiTools.checkListNull(response.getData())) {
                        addressResponse = response.getData().get(0);
                    }
                    setAddressArea();
                }
            });
        } else {
            setAddressArea();
        }
    }

    /**
     * Posts the pre-order items and region, and the server returns one OrderConfirmResponse per
     * group, which the adapter shows.
     */
    private void getOrderList(OrderConfirmRequest orderConfirmRequest) {
        BaseRequest baseRequest = new BaseRequest(orderConfirmRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/confirmOrder", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ArrayList<OrderConfirmResponse>>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);

            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<OrderConfirmResponse>> response) {
                // An empty response leaves the adapter and total unchanged.
                if (!UiTools.checkListNull(response.getData()) && mCartAdapter != null) {
                    ArrayList<OrderConfirmResponse> records = response.getData();
                    mCartAdapter.setNewInstance(records);
                    // The total is the sum of each group's totalPrice as a double. For example,
                    // groups of 12.5 and 30.0 show PriceUtil's format of 42.5.
                    double payMoney = 0.0;
                    for (OrderConfirmResponse goodsInfo : records) {
                        payMoney = payMoney + goodsInfo.getTotalPrice();
                    }
                    mCartMoneyTv.setText(PriceUtil.formatPrice(payMoney));

                }
            }
        });

    }

    /**
     * Null until getWxAuthData succeeds; realPay reads its userId as the openId.
     */
    private WxMiniAuthResponse wxMiniAuthResponse;

    private void getWxAuthData() {
        BaseRequest baseRequest = new BaseRequest();
        ReqBody reqBody = new ReqBody("/app/user/appUser/V1.0/wxMini/getWxAuth", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<WxMiniAuthResponse>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);

            }

            @Override
            public void onSuccess(BaseResponse<WxMiniAuthResponse> response) {
                // Stored as returned, so it may be null; realPay checks for that before using it.
                wxMiniAuthResponse = response.getData();
            }
        });
    }
    /**
     * Refreshes the address header and then always sends a new confirm request, so prices and
     * items follow every address change.
     */
    public void setAddressArea(){
        if (!UiTools.checkNull(addressResponse)) {
            //有地址
            ivAddress.setVisibility(View.GONE);
            tvAddAddress.setVisibility(View.GONE);
            tvName.setText(UiTools.getText(addressResponse.getUsername()));
            tvPhone.setText(UiTools.getText(addressResponse.getMobile()));
            tvAddress.setText(UiTools.getText(addressResponse.getProvinceName()) + " "
                    + UiTools.getText(addressResponse.getCityName()) + " "
                    + UiTools.getText(addressResponse.getAreaName()) + " "
                    + UiTools.getText(addressResponse.getAddress()));
        } else {
            ivAddress.setVisibility(View.VISIBLE);
            tvAddAddress.setVisibility(View.VISIBLE);

            tvPhone.setText("");
            tvAddress.setText("");
        }

        // When there is no address, each region code and name is sent as an empty string,
        // alongside the shared listOrder.
        OrderConfirmRequest orderConfirmRequest = new OrderConfirmRequest();
        orderConfirmRequest.setProvinceCode(addressResponse == null ? "" : addressResponse.getProvinceCode());
        orderConfirmRequest.setProvinceName(addressResponse == null ? "" : addressResponse.getProvinceName());
        orderConfirmRequest.setCityCode(addressResponse == null ? "" : addressResponse.getCityCode());
        orderConfirmRequest.setCityName(addressResponse == null ? "" : addressResponse.getCityName());
        orderConfirmRequest.setAreaCode(addressResponse == null ? "" : addressResponse.getAreaCode());
        orderConfirmRequest.setAreaName(addressResponse == null ? "" : addressResponse.getAreaName());
        orderConfirmRequest.setOrderBeforeCreateDetailDtoList(listOrder);
        getOrderList(orderConfirmRequest);

    }
    /**
     * Returns the first goods of the first cart group only when the adapter holds data and the
     * records, their first group and its goods list are all present. Otherwise it returns a new
     * empty CartGoodsInfo, so realPay reads that object's default values.
     */
    public CartGoodsInfo getCustomGoods() {
        CartGoodsInfo cartGoodsInfoNew = new CartGoodsInfo();
        if (mCartAdapter != null && !UiTools.checkListNull(mCartAdapter.getData())&&
                !UiTools.checkListNull(records)
                && records.get(0) !=null
                && UiTools.checkNotNull(records.get(0).getGoods())
        ) {
            cartGoodsInfoNew = records.get(0).getGoods().get(0);
        }
        return cartGoodsInfoNew;
    }
    /**
     * Passed to MyBoughtOrderMainActivity: 0 by default, 1 when getDetails finds the first detail
     * to be pre-sale, and 2 for custom orders.
     */
    private int orderType = 0;
    /**
     * Flattens the adapter's confirmed groups into one request per detail; each detail takes its
     * group's remark. For example, groups with two details and one detail give three requests.
     */
    public List<OrderAddDetailRequest> getDetails() {
        List<OrderAddDetailRequest> orderAddDetailRequests = new ArrayList<>();
        List<OrderConfirmResponse> orderTextList = mCartAdapter.getData();
        for (OrderConfirmResponse dataGoods : orderTextList) {
            List<OrderConfirmResponse.OrderConfirmDetailVo> orderDetailList = dataGoods.getOrderConfirmDetailVoList();
            if (UiTools.checkNotNull(orderDetailList)) {
                for (OrderConfirmResponse.OrderConfirmDetailVo orderTextBean : orderDetailList) {
                    OrderAddDetailRequest orderAddDetail = new OrderAddDetailRequest();
                    orderAddDetail.setSkuId(orderTextBean.getSkuId());
                    orderAddDetail.setShopId(orderTextBean.getShopId());
                    orderAddDetail.setGoodsId(orderTextBean.getGoodsId());
                    orderAddDetail.setPrice(BigDecimal.valueOf(orderTextBean.getPrice()));
                    orderAddDetail.setNum(orderTextBean.getNum());
                    orderAddDetail.setRemark(dataGoods.getRemark());
                    // The goods type code decides the string: "preSales" when TypeUtils.isPreSell
                    // accepts it, and "normal" otherwise.
                    orderAddDetail.setOrderType(TypeUtils.isPreSell(orderTextBean.getGoodsTypeCode()) ? "preSales" : "normal");
                    orderAddDetailRequests.add(orderAddDetail);
                }
            }
        }
        // Only the first detail's order type string decides whether orderType becomes 1; otherwise
        // the field keeps its previous value.
        if (!UiTools.checkListNull(orderAddDetailRequests)){
            if (TypeUtils.isPreSell(orderAddDetailRequests.get(0).getOrderType())){
                orderType=1;
            }
        }

        return orderAddDetailRequests;
    }

    /**
     * Checks run in order: an address, then confirmed data with at least one detail in the first
     * group, then the app for the chosen pay method. Each failure shows a toast and returns before
     * the loading indicator appears.
     */
    private void realPay() {
        if (addressResponse == null) {
            showToast("请选择地址");
            return;
        }
        if (mCartAdapter == null || UiTools.checkListNull(mCartAdapter.getData())
                || UiTools.checkListNull(mCartAdapter.getData().get(0).getOrderConfirmDetailVoList())) {
            showToast("数据有误,请重新下单");
            return;
        }
        if (payMethodType==0&&!UiTools.isInstallZFB(this)){
            UiTools.hideLoading(this);
            showToast("请安装支付宝");
            return;
        }
        if (payMethodType==1&&!UiTools.isInstallWX(this)){
            UiTools.hideLoading(this);
            showToast("请安装微信");
            return;
        }

        // The loading indicator stays up until a create-order error, the next onResume with isPlay
        // set, or onDestroy.
        UiTools.showLoading(this,this);

        List<OrderConfirmResponse> data = mCartAdapter.getData();
        BaseRequest baseRequest;
        String url;
        String json = "";
        // A custom order uses only the first group's first detail and the first cart goods.
        if (createOrderType.equals("C")) {
            orderType=2;
            OrderConfirmResponse orderConfirmResponse = data.get(0);
            OrderConfirmResponse.OrderConfirmDetailVo orderConfirmDetailVo = orderConfirmResponse.getOrderConfirmDetailVoList().get(0);
            CartGoodsInfo selectCustomGoods = getCustomGoods();
            url = "/app/order/V1.0/customCreate";
            CustomOrderAddRequest customRequest = new CustomOrderAddRequest();
            customRequest.setMobile(addressResponse.getMobile());
            customRequest.setAddress(addressResponse.getAddress());

            customRequest.setSkuId(orderConfirmDetailVo.getSkuId());
            customRequest.setGoodsId(orderConfirmDetailVo.getGoodsId());
            customRequest.setShopId(orderConfirmDetailVo.getShopId());
            customRequest.setRemark(orderConfirmResponse.getRemark());
            // The same pay-method mapping as the normal path: 0 gives "ALI_APP" and 1 gives
            // "WX_MINI".
            customRequest.setPayStyle(payMethodType == 0 ?"ALI_APP":"WX_MINI");
            customRequest.setPrice(BigDecimal.valueOf(orderConfirmDetailVo.getPrice()));

            customRequest.setProvinceCode(addressResponse.getProvinceCode());
            customRequest.setProvinceName(addressResponse.getProvinceName());
            customRequest.setCityCode(addressResponse.getCityCode());
            customRequest.setCityName(addressResponse.getCityName());
            customRequest.setAreaCode(addressResponse.getAreaCode());
            customRequest.setAreaName(addressResponse.getAreaName());
            customRequest.setUsername(addressResponse.getUsername());
            //定制商品信息
            customRequest.setCustomType(selectCustomGoods.getCustomType());
            customRequest.setImages(selectCustomGoods.getImages());
//            定制尺寸
            customRequest.setSize(selectCustomGoods.getSize());
            customRequest.setArtworkStyle(selectCustomGoods.getArtworkStyle());
//            产品类型
            customRequest.setType(selectCustomGoods.getType());
            customRequest.setCustomRemark(selectCustomGoods.getRemark());
            customRequest.setVersion(selectCustomGoods.getVersion());
            // The openId is attached only for WeChat and only when the auth response holds a
            // non-empty userId.
            if (payMethodType == 1) {
                if (wxMiniAuthResponse != null && !UiTools.isEmpty(wxMiniAuthResponse.getUserId())) {
                    customRequest.setOpenId(wxMiniAuthResponse.getUserId());
                }
            }
            // The JSON is kept for the WeChat branch below that has no openId, where it goes to
            // UiTools.wxPay instead of a server request.
            json = GsonUtils.gson().toJson(customRequest);
            baseRequest = new BaseRequest(customRequest);

        } else {
            url = "/app/order/V1.0/create";
            OrderAddRequest request = new OrderAddRequest();
            request.setAddress(addressResponse.getAddress());
            request.setProvinceCode(addressResponse.getProvinceCode());
            request.setProvinceName(addressResponse.getProvinceName());
            request.setCityCode(addressResponse.getCityCode());
            request.setCityName(addressResponse.getCityName());
            request.setAreaCode(addressResponse.getAreaCode());
            request.setAreaName(addressResponse.getAreaName());
            request.setMobile(addressResponse.getMobile());
            request.setPayStyle(payMethodType == 0 ?"ALI_APP":"WX_MINI");
            request.setUsername(addressResponse.getUsername());
            request.setCreateOrderType(createOrderType);
            // getDetails also sets orderType to 1 when its first detail is pre-sale.
            request.setDetailOrderDtoList(getDetails());
            if (payMethodType == 1) {
                if (wxMiniAuthResponse != null && !UiTools.isEmpty(wxMiniAuthResponse.getUserId())) {
                    request.setOpenId(wxMiniAuthResponse.getUserId());
                }
            }
            json = GsonUtils.gson().toJson(request);
            baseRequest = new BaseRequest(request);
        }

        // WeChat with a known userId creates the order here and then pays with the returned data.
        // Without one, the URL and JSON go to UiTools.wxPay with null order data, and isPlay is
        // set at once.
        if (payMethodType == 1) {
            if (wxMiniAuthResponse != null && !UiTools.isEmpty(wxMiniAuthResponse.getUserId())) {
                crateOrderRequest(url, baseRequest);
            } else {
                isPlay = true;
                UiTools.wxPay(this, null,url, json);
            }
        }else  if (payMethodType == 0) {
            crateOrderRequest(url, baseRequest);
        }
    }

    /**
     * Posts the create request. On success it sets isPlay, then passes the returned order string
     * to aliPay when payMethodType is 0 and to wxPay otherwise. On error it hides the loading
     * indicator and leaves isPlay false.
     */
    public void crateOrderRequest(String url, BaseRequest baseRequest) {
        ReqBody reqBody = new ReqBody(url, baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
                UiTools.hideLoading(OrderWaitedConfirmedActivity.this);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                String orderData = response.getData();
                isPlay= true;
                if (payMethodType==0){
                    UiTools.aliPay(OrderWaitedConfirmedActivity.this,orderData);
                }else {
                    UiTools.wxPay(OrderWaitedConfirmedActivity.this,orderData,null,null);
                }
            }
        });
    }

    private void gotoZfb(String orderData) {
        isPlay= true;
        //通过支付宝扫码页打开支付链接
        String alipaysUrl = "alipays://platformapi/startapp?saId=10000007&qrcode=" + orderData;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(alipaysUrl));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first display, when isPlay is still false; it navigates only after
        // a payment hand-off, passing tab 0 and the orderType worked out in realPay.
        if (isPlay) {
            UiTools.hideLoading(this);
            MyBoughtOrderMainActivity.launch(this,0,orderType);

        }
    }


    @Override
    protected void onDestroy() {
        // Hides any loading indicator still showing before the activity goes away.
        UiTools.hideLoading(this);
        super.onDestroy();
    }

}
