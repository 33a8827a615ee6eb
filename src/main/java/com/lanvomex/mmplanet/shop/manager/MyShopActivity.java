/*
 * Shows the logged-in user's shop dashboard and refetches it on every onResume. If there is no
 * shop, only the no-data view is shown. Otherwise the shop id is written into the stored login
 * data, and initShopInfo fills the header, the statistics grid and a panel that depends on status.
 * An "active" status sets isSuccessStatus, which unlocks the shop card click. onClick sends the
 * other buttons to goods management, merchant orders or the shop application web page.
 */
package com.lanvomex.mmplanet.shop.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.MmplanetWebActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.ShopDetailResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.manager.GoodsManagerActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantOrderMainActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class MyShopActivity extends BaseActivity implements MMToolBar.OnRightClickListener {
    /**
     * Holds the shop's statistics, which initShopInfo replaces on each refresh.
     */
    MyShopIndexListAdapter myShopIndexListAdapter;
    ImageView ivShop;
    TextView tvShopName;
    TextView tvReturnRate;
    TextView tvFans;
    RecyclerView rlIndexList;
    LinearLayout llNoData;
    LinearLayout llShopManager;
    LinearLayout llShopError;
    TextView tvErrorTips;
    TextView tvStatus;
    ImageView ivStatus;
    ImageView ivArrow;
    Button btnEdit;
    /**
     * Set to true only in the "active" branch and never set back to false in this class, so once
     * set it stays true for this activity instance.
     */
    boolean isSuccessStatus;

    @Override
    public int getInflateResource() {
        return R.layout.activity_my_shop;
    }

    @Override
    public void initView() {
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("我的店铺");
        llNoData = findViewById(R.id.ll_no_data);
        ivShop = findViewById(R.id.iv_shop);
        ivArrow = findViewById(R.id.iv_arrow);
        ivStatus = findViewById(R.id.iv_status);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvStatus = findViewById(R.id.tv_status);
        btnEdit = findViewById(R.id.btn_edit);
        tvReturnRate = findViewById(R.id.tv_return_rate);
        tvFans = findViewById(R.id.tv_fans);
        tvErrorTips = findViewById(R.id.tv_error_tips);
        rlIndexList = findViewById(R.id.rl_index_list);
        llShopManager = findViewById(R.id.ll_shop_manager);
        llShopError = findViewById(R.id.ll_shop_error);

        myShopIndexListAdapter = new MyShopIndexListAdapter();
        // Statistics are laid out three per row.
        rlIndexList.setLayoutManager(new GridLayoutManager(this, 3));
        rlIndexList.setAdapter(myShopIndexListAdapter);


    }

    /**
     * Refetching on each resume lets changes made in the web page or the manager screens show when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ReqBody reqBody = new ReqBody("/app/user/shop/V1.0/getByUserId",new BaseRequest(),
                ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ShopDetailResponse>>() {
            @Override
            public void onError(int errCode, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<ShopDetailResponse> response) {
                // 视图未初始化时不处理
                if (llNoData == null) {
                    return;
                }
                // A null response, null data or an empty id all count as having no shop.
                if (UiTools.checkNull(response) || UiTools.checkNull(response.getData()) || UiTools.isEmpty(response.getData().getId())) {
                    // 没数据显示
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    // The shop id is copied into the login data saved under "login_response_data",
                    // so later reads of the user info carry it.
                    LoginResponse loginResponse = getUserInfo(LoginResponse.class);

                    loginResponse.setShopId(response.getData().getId());
                    AppProxyFactory.getInstance().getPrefManager().setObject("login_response_data",  loginResponse);

                    llNoData.setVisibility(View.GONE);
                    ShopDetailResponse data = response.getData();
                    initShopInfo(data);
                }

            }
        });

    }

    /**
     * Fills every view from one shop response; onResume may call it several times on the same
     * views.
     */
    private void initShopInfo(ShopDetailResponse data) {
        myShopIndexListAdapter.setNewInstance(data.getDataStatistic());

        if (!TextUtils.isEmpty(data.getBackgroundIcon())) {
            // Falls back to the app logo when the shop has no background image; both use a corner
            // value of 16.
            GlideUtils.loadRoundImage(data.getBackgroundIcon(), ivShop, 16);
        }else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivShop, 16);
        }



        // Visibility is reset to the default layout before the switch, so a refresh after a status
        // change does not keep the previous status's panels.
        llShopManager.setVisibility(View.VISIBLE);
        llShopError.setVisibility(View.GONE);
        tvShopName.setText(UiTools.getText(data.getShopName()));

        ivArrow.setVisibility(View.GONE);
        tvErrorTips.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);
        // A status other than these three keeps the defaults: manager panel shown, and arrow, tips
        // and edit button hidden.
        switch (data.getStatus()) {
            case "active":
                isSuccessStatus=true;
                ivArrow.setVisibility(View.VISIBLE);
                break;

            case "refused":
                llShopManager.setVisibility(View.GONE);
                llShopError.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.icon_shop_error);
                tvStatus.setText("审核失败");
                tvErrorTips.setText(UiTools.getText(data.getAuditRemark()));
                btnEdit.setVisibility(View.VISIBLE);
                tvErrorTips.setVisibility(View.VISIBLE);
                break;

            case "audit":
                llShopManager.setVisibility(View.GONE);
                llShopError.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.icon_under_review);
                tvStatus.setText("审核中");
                break;

        }

        // Example: return rate 35 and 120 fans give "回头率 35%" and "粉丝数 120".
        tvReturnRate.setText("回头率 " + data.getReturnRate() + "%");
        tvFans.setText("粉丝数 " + data.getFans());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Edit, shop card and open all lead to the same web page, each under its own condition.
        switch (view.getId()) {
            case R.id.btn_edit:
                // Users whose type is "DEALER" get no action from the edit button.
                if (!getUserInfo(LoginResponse.class).getUserType().equals("DEALER")){
                    toWebView();
                }
           break;
            // The shop card does nothing until a response with status "active" has been shown.
            case R.id.cl_shop:
                if (isSuccessStatus){
                    toWebView();
                }
                break;
            case R.id.tv_open:
                toWebView();
                break;
            case R.id.tv_shop_goods:
                startNewActivity(new Intent(this, GoodsManagerActivity.class));
                break;
            case R.id.tv_order:
                startNewActivity(MerchantOrderMainActivity.class);
                break;
        }
    }
    private void showStatusDialog(String s) {
        UiTools.showAlertDialog(this, "提醒", s + "", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }, false);
    }
    /**
     * Opens the shop application page with the current phone and token as query parameters, as
     * ShopMyPageFragment does.
     */
    private void toWebView() {
        String token = AppProxyFactory.getInstance().getAccountManager().getToken();
        MmplanetWebActivity.launchWeb(this,"店铺申请","https://app.example/#/pages/app/shopRegister?phone="+AppProxyFactory.getInstance().getAccountManager().getPhone()+"&token="+token);
    }



}
