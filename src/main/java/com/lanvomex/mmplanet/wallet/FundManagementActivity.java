/*
 * Shows the wallet screen: a single POST to the balance-and-flow endpoint fills the settled and
 * marketing amounts and passes the flow list to FundManagementAdapter, or shows an empty
 * placeholder when there are no flows. The settled amount is kept in money so that the withdraw
 * button can pass it to WithdrawalActivity.launch. The has-password flag is stored in MCache. The
 * success callback writes into the views and adapter created in initView, so those must exist
 * before the reply arrives.
 */
package com.lanvomex.mmplanet.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.BalanceInfoResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

import java.util.List;

public class FundManagementActivity extends BaseActivity {
    MMToolBar toolBar;
    TextView tvSalesAmount;
    TextView tvMyAssets;
    RecyclerView rlList;
    FundManagementAdapter mAdapter;
    BalanceInfoResponse balanceInfoResponse;
    /**
     * Settled amount from the last successful response; it stays 0.0 until then, so tapping
     * withdraw before the reply arrives launches WithdrawalActivity with a zero balance.
     */
    double money;
    @Override
    public void initView() {
        toolBar = (MMToolBar) findViewById(R.id.tool_bar);
        toolBar.setBgColor(R.color.color_ee7f77);
        toolBar.setTitle("资金管理");
        toolBar.setTitleColor(R.color.white);
        toolBar.setLeftImage(R.mipmap.icon_back_white);
        tvSalesAmount = (TextView) findViewById(R.id.tv_sales_amount);
        tvMyAssets = (TextView) findViewById(R.id.tv_my_assets);

        rlList = (RecyclerView) findViewById(R.id.rl_list);

        rlList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FundManagementAdapter();
        rlList.setAdapter(mAdapter);
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_fund_management;
    }

    @Override
    public void initData() {
        /**
         * 获取账户余额和流水
         */
        BaseRequest req = new BaseRequest();
        // The request is a BaseRequest built with no payload; the endpoint returns the balance and
        // the flows together in one response.
        ReqBody body = new ReqBody("/app/pay/payAccount/V1.0/queryBalanceAndFlow", req, ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<BalanceInfoResponse>>() {
            @Override
            public void onError(int responseCode, String responseMsg) {
                // On error the screen only shows a toast; the amount views keep their current text
                // and money keeps its previous value.
                Toaster.getInstance().showToast(responseMsg);
            }

            @Override
            public void onSuccess(BaseResponse<BalanceInfoResponse> rsp) {

                // The reply can arrive after the user has left the screen, so views are not
                // touched once the activity is finishing.
                if (isFinishing())
                    return;

                // A response with null data leaves the whole screen unchanged, including money.
                if (rsp.getData() != null) {
                    balanceInfoResponse = rsp.getData();
                    money = balanceInfoResponse.getSettledAmount();
                    MCache.setPayPassWord(balanceInfoResponse.getHasPwd());
                    tvMyAssets.setText(UiTools.keepTwoDecimal(balanceInfoResponse.getSettledAmount()));
                    tvSalesAmount.setText(UiTools.keepTwoDecimal(balanceInfoResponse.getMarketingAmount()));
                    List<BalanceInfoResponse.FlowsBean> flows = balanceInfoResponse.getFlows();

                    // Tests the same list held in flows; when checkListNull reports it null or
                    // empty, the adapter shows an empty view instead of rows.
                    if (UiTools.checkListNull(balanceInfoResponse.getFlows())) {
                        UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
                    } else {
                        mAdapter.setNewInstance(flows);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_details:
                startNewActivity(FundDetailsActivity.class);
                break;
            case R.id.tv_reflect:
                // The balance passed here becomes the upper limit for the amount entered in
                // WithdrawalActivity.
                WithdrawalActivity.launch(this, money);
                break;
            default:
                break;
        }
    }
}
