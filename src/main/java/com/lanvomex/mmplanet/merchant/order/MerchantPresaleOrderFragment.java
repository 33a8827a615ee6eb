/*
 * Lists merchant presale orders for one user type and one order type in a paged pull-to-refresh
 * list, and opens the detail screen for a tapped order. newInstance stores both keys as fragment
 * arguments, and initView reads them and wires up the list. Each resume or pull-to-refresh resets
 * to page 1 and calls requestData; setListData then either replaces or appends the adapter data.
 * pageNo, isFirstRefresh, isHasNextPage and refreshGeneration are shared between these paths:
 * load-more advances the page, an error rolls it back, and a raised generation drops successful
 * replies to requests sent before the latest reset.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.OrderListRequest;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 商家-预售-订单首页
 */

public class MerchantPresaleOrderFragment extends ParentFragment implements OnRefreshLoadMoreListener, OnItemClickListener, OnItemChildClickListener {


    @Override
    public int getInflateResource() {
        return R.layout.fragment_merchant_presale_order;
    }

    String orderType;
    String type;
    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;
    MerchantPresaleOrderAdapter mAdapter;

    /**
     * Called on an existing instance, but it returns a fresh fragment and leaves the receiver's
     * fields alone. Both keys must be set here because initView reads them back from the
     * arguments.
     */
    public MerchantPresaleOrderFragment newInstance(String type,String orderType) {
        MerchantPresaleOrderFragment fragment = new MerchantPresaleOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("orderType", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        // The fragment must be created through newInstance, since without an arguments bundle
        // getArguments returns null here.
        type = getArguments().getString("type");
        orderType = getArguments().getString("orderType");
        refreshLayout = findViewById(R.id.refresh_layout);
        rlList = findViewById(R.id.rl_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MerchantPresaleOrderAdapter(R.layout.adapter_item_merchant_presale_order);
        rlList.setAdapter(mAdapter);
        // Only these five views inside each row report child clicks, and each one maps to a detail
        // tab index in onItemChildClick.
        mAdapter.addChildClickViewIds(R.id.ll_wait_pay, R.id.ll_wait_send, R.id.ll_wait_receive, R.id.ll_completed, R.id.ll_after_sale);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * True while the next reply belongs to page 1. It makes setListData replace rather than
     * append, and it stops onError from lowering pageNo.
     */
    private boolean isFirstRefresh = true;
    /**
     * Raised by every refresh so that responses to requests sent before it are ignored.
     */
    private int refreshGeneration = 0;
    /**
     * A 1-based page number that requestData sends with each query.
     */
    int pageNo = 1;
    int pageSize = 10;

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs 200 ms after every resume, including the first, so the list starts again
        // from page 1 each time the fragment becomes visible. Raising the generation here also
        // discards any load-more still in flight.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirstRefresh = true;
                refreshGeneration++;
                pageNo = 1;
                // finishRefresh stops the header animation, and resetNoMoreData re-enables the
                // footer after an earlier finishLoadMoreWithNoMoreData.
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
                requestData();
            }
        }, 200);
    }

    private void requestData() {
        // The fragment's type is sent as the user type alongside orderType, and the page number is
        // wrapped in BasePageRequest, all posted to orderManagePageQuery.
        OrderListRequest.SearchOrderRequest searchRequest = new OrderListRequest.SearchOrderRequest();
        searchRequest.setUserType(type);
        searchRequest.setOrderType(orderType);
        BaseRequest<OrderListRequest> request = new BaseRequest<>(new OrderListRequest(
                new BasePageRequest(pageNo), searchRequest));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/orderManagePageQuery", request, ReqBody.ReqType.REQ_POST);
        // The generation is captured at send time and compared with the current value in
        // onSuccess.
        final int generation = refreshGeneration;
        AppProxyFactory.getInstance().getHttpManager().
                request(reqBody, new EntityCallback<BaseResponse<MerchantOrderListResponse>>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        Toaster.getInstance().showToast(message);
                        // A failed load-more undoes its increment. For example, pageNo 3 drops
                        // back to 2, so the next load-more asks for page 3 again; a failed page-1
                        // request leaves pageNo at 1.
                        if (!isFirstRefresh) {
                            pageNo--;
                        }
                        // Both the header and the footer are stopped on failure so the layout does
                        // not stay in a loading state.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<MerchantOrderListResponse> response) {
                        // Example: a load-more for page 3 is sent at generation 4, then the user
                        // pulls to refresh and the generation becomes 5. The late page-3 reply is
                        // dropped instead of being appended to the new first page.
                        if (generation != refreshGeneration) {
                            return;
                        }
                        MerchantOrderListResponse data = response.getData();
                        setListData(data);
                    }
                });
    }


    boolean isHasNextPage;

    private void setListData(MerchantOrderListResponse data) {
        if (data == null || refreshLayout == null) {
            return;
        }
        // A reply with no page info or an empty list disables load-more and shows the 暂无数据
        // placeholder on page 1. On later pages it changes nothing, leaving the existing rows and
        // isHasNextPage as they were.
        if (data.getPage() == null || UiTools.checkListNull(data.getList())) {
            if (isFirstRefresh) {
                refreshLayout.setEnableLoadMore(false);
                UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
            }
            return;
        }

        List<MerchantOrderListResponse.ListBean> list = data.getList();
        // Page 1 replaces the adapter list and turns load-more back on, since an earlier empty
        // result may have switched it off; later pages are appended.
        if (isFirstRefresh) {
            refreshLayout.setEnableLoadMore(true);
            mAdapter.setNewInstance(list);
        } else {
            mAdapter.addData(list);
        }
        // Updated only from non-empty replies; onLoadMore reads it to decide whether to ask for
        // another page.
        isHasNextPage = data.getPage().getHasNextPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNo = 1;
        isFirstRefresh = true;
        refreshGeneration++;
        // The header is closed at once instead of when the reply arrives.
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        requestData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after a refresh, pageNo is 1 and isFirstRefresh is true, so the first load-more
        // requests page 2. isFirstRefresh then stays false, and the next load-more requests page
        // 3. The footer is finished immediately, not when the data arrives.
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            pageNo += 1;
            requestData();
        } else {
            // This puts the footer in its no-more state; resetNoMoreData in onRefresh or onResume
            // clears it.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Tapping the row outside the five child views opens the details on tab 0.
        MerchantOrderListResponse.ListBean bean = (MerchantOrderListResponse.ListBean) adapter.getData().get(position);
        start(bean, 0);
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        MerchantOrderListResponse.ListBean bean = (MerchantOrderListResponse.ListBean) adapter.getData().get(position);
        // The child ids map to detail tab indices 0 to 4, in the same order as the tabs built by
        // the details activity.
        switch (view.getId()) {
            case R.id.ll_wait_pay:
                start(bean, 0);
                break;
            case R.id.ll_wait_send:
                start(bean, 1);
                break;
            case R.id.ll_wait_receive:
                start(bean, 2);
                break;
            case R.id.ll_completed:
                start(bean, 3);
                break;
            case R.id.ll_after_sale:
                start(bean, 4);
                break;
        }
    }

    /**
     * This fragment's orderType is passed on so the detail pages query the same order type.
     */
    private void start(MerchantOrderListResponse.ListBean contentBodyBean, int position) {
        MerchantPresaleOrderDetailsActivity.launch(getContext(),position,contentBodyBean,orderType);
    }

}
