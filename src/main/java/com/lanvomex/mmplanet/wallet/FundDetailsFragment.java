/*
 * Shows one tab of fund flow records, filtered by the type passed in its arguments and by the host
 * activity's date range, with pull-to-refresh and paged loading. initRefresh resets to page 1 and
 * marks the next result as a replacement; onLoadMore moves to the next page and marks results to
 * be appended. requestData posts the page number, date range and type, and setListData puts the
 * response into the adapter, records whether another page exists and shows an empty view when the
 * first page has no rows. The host must be FundDetailsActivity, since requestData casts to it to
 * read the dates.
 */
package com.lanvomex.mmplanet.wallet;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.FundDetailsRequest;
import com.lanvomex.mmplanet.bean.response.BalanceInfoResponse;
import com.lanvomex.mmplanet.bean.response.FundDetailsResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class FundDetailsFragment extends ParentFragment implements OnRefreshLoadMoreListener {
    private boolean isFirstRefresh = true;
    private String type;
    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;
    FundManagementAdapter mAdapter;
    /**
     * Builds a new fragment whose only argument is the type under "intent_type"; the instance it
     * is called on is not used.
     */
    public FundDetailsFragment newInstance(String type) {
        FundDetailsFragment fragment = new FundDetailsFragment();
        Bundle b = new Bundle();
        b.putString("intent_type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            type = getArguments().getString("intent_type");
        }
        refreshLayout = findViewById(R.id.refresh_layout);
        rlList = findViewById(R.id.rl_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FundManagementAdapter();
        rlList.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initRefresh();
    }

    /**
     * Returns without a request when the fragment is detached, as there is then no activity to
     * read the dates from.
     */
    private void requestData() {
        if (getActivity() == null) {
            return;
        }
        String addTimeStart = ((FundDetailsActivity)getActivity()).addTimeStart;
        String addTimeEnd = ((FundDetailsActivity)getActivity()).addTimeEnd;
        // The range is sent only when both dates are set; if either is missing both are sent as
        // empty strings.
        if (TextUtils.isEmpty(addTimeEnd) || TextUtils.isEmpty(addTimeStart)) {
            addTimeStart = "";
            addTimeEnd = "";
        }
        FundDetailsRequest.SearchFundDetailsRequest searchFundDetailsRequest = new FundDetailsRequest.SearchFundDetailsRequest(addTimeStart,
                addTimeEnd, type);
        // The page number goes in a BasePageRequest and the dates and type go in the search part,
        // both inside one FundDetailsRequest.
        BaseRequest<FundDetailsRequest> baseRequest = new BaseRequest(new FundDetailsRequest(new BasePageRequest(pageNo), searchFundDetailsRequest));


        ReqBody reqBody = new ReqBody("/app/pay/payFlow/V1.0/page", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<FundDetailsResponse>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page: page 2 fails, pageNo returns to 1, and the next load-more requests 2
                // again.
                if (!isFirstRefresh && pageNo > 1) {
                    pageNo--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<FundDetailsResponse> balanceInfoResponseBaseResponse) {
                FundDetailsResponse data = balanceInfoResponseBaseResponse.getData();
                setListData(data);
            }
        });
    }

    int pageNo = 1;
    int pageSize = 10;

    boolean isHasNextPage;

    /**
     * A null response body leaves the list and the loading indicators as they are.
     */
    private void setListData(FundDetailsResponse data) {
        if (data == null) {
            return;
        }
        if (refreshLayout != null) {
            // Rows are used only when paging info is present and the list has entries; the
            // next-page flag is updated only in that case.
            if (data.getPage() != null && !UiTools.checkListNull(data.getList())) {
                List<BalanceInfoResponse.FlowsBean> list = data.getList();
                // After initRefresh the first page replaces the adapter's rows; after onLoadMore
                // each page is appended to them.
                if (isFirstRefresh) {
                    mAdapter.setNewInstance(list);
                } else {
                    mAdapter.addData(list);
                }
                refreshLayout.setEnableLoadMore(true);
                isHasNextPage = data.getPage().getHasNextPage();
            } else {
                // An empty first page disables load-more and shows the "暂无数据" empty view; an empty
                // later page leaves the rows already shown.
                if (isFirstRefresh) {
                    refreshLayout.setEnableLoadMore(false);
                    UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
                }
            }
        }
    }

    @Override
    public int getInflateResource() {
        return R.layout.fragment_fund_details;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initRefresh();
    }

    /**
     * Also called by FundDetailsActivity when the date range changes; it relies on initView having
     * set refreshLayout.
     */
    public void initRefresh() {
        pageNo = 1;
        isFirstRefresh = true;
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        requestData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With a next page pending, the spinner is closed and the page advanced; right after a
        // refresh pageNo is 1, so the first load-more requests page 2.
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            pageNo++;
            requestData();
        } else {
            // When the last response reported no next page, the footer switches to its
            // no-more-data state without a request; initRefresh clears that state.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
