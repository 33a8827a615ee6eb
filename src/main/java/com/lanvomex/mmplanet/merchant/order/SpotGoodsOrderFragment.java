/*
 * Shows a merchant's orders in five status tabs, loading pages from an order query endpoint into a
 * list with several row types. Tab selection, onResume and pull-to-refresh all go through
 * initRefresh, which resets paging, maps the tab position to a status string and calls
 * requestData; load-more raises pageNo and calls requestData again. getMultipleList flattens each
 * response into a head row, one row per product and a foot row. setListData then replaces the
 * adapter data or appends to it, depending on isFirstRefresh. refreshGeneration, shared by
 * initRefresh and the request callbacks, lets successful responses from requests sent before the
 * latest refresh be dropped. Row and button clicks open detail, after-sales or logistics screens
 * chosen by status and product count.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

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
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.OrderListRequest;
import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.order.GoodsSendBulkActivity;
import com.lanvomex.mmplanet.order.OrderAfterSalesActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter and refresh listener; initView registers it for row clicks, child-view
 * clicks and pull-to-refresh/load-more events.
 */
public class SpotGoodsOrderFragment extends ParentFragment implements OnItemClickListener, OnItemChildClickListener, OnRefreshLoadMoreListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;
    ImageView ivOperation;
    TabLayout tab_layout;
    MultipleSpotGoodsOrderAdapter mAdapter;
    /**
     * Tab titles in display order; a title's index is the mTabSelectPosition that initRefresh maps
     * to a status string, so adding or reordering titles needs a matching case there.
     */
    private String[] titles = new String[]{"待付款", "待发货", "待收货", "已完成", "售后"};
    /**
     * Sent as the order status filter; it stays empty until the first initRefresh and keeps its
     * old value if a position has no case.
     */
    String type = "";
    int mTabSelectPosition = 0;
    /**
     * True while the next response should replace the list rather than be appended; set by
     * initRefresh and cleared by the first onLoadMore.
     */
    private boolean isFirstRefresh = true;
    /**
     * Raised by every refresh so that responses to requests sent before it are ignored.
     */
    private int refreshGeneration = 0;
    /**
     * pageNo is 1-based; only onLoadMore raises it and only a failed load-more lowers it.
     */
    int pageNo = 1, pageSize = 10;
    /**
     * Copied from the last non-empty response; onLoadMore reads it to choose between asking for
     * the next page and showing the no-more-data footer.
     */
    boolean isHasNextPage;

    /**
     * Stores typeEnum under "intent_id", the key initData reads to choose the opening tab.
     */
    public SpotGoodsOrderFragment newInstance(Serializable typeEnum) {
        SpotGoodsOrderFragment fragment = new SpotGoodsOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_id", typeEnum);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getInflateResource() {
        return R.layout.fragment_spot_goods_order;
    }

    @Override
    public void initView() {

        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rlList = (RecyclerView) findViewById(R.id.rl_list);
        ivOperation = (ImageView) findViewById(R.id.iv_operation);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; setListData fills it once a response arrives.
        mAdapter = new MultipleSpotGoodsOrderAdapter(new ArrayList<>());
        rlList.setAdapter(mAdapter);

        // Tabs are added before the selection listener is attached, so adding them starts no load;
        // the first load comes from onResume.
        for (String titleTxt : titles) {
            tab_layout.addTab(tab_layout.newTab().setText(titleTxt));
        }
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The reload runs 200 ms later through a Handler on the calling thread's looper,
                // so initRefresh sees the new position.
                mTabSelectPosition = tab_layout.getSelectedTabPosition();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initRefresh();
                    }
                }, 200);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Only tv_btn1 is registered, so onItemChildClick only ever receives clicks on that view.
        mAdapter.addChildClickViewIds(R.id.tv_btn1);

        ivOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the bulk-shipping screen; initRefresh shows this icon only on the waitSend
                // tab.
                startNewActivity(GoodsSendBulkActivity.class);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 of the current tab every time the fragment resumes, for example on
        // returning from a detail screen.
        initRefresh();
    }

    /**
     * Each call bumps refreshGeneration before sending its request, so a success callback still
     * pending for an earlier tab or page is ignored. resetNoMoreData lets the footer load again
     * after an earlier finishLoadMoreWithNoMoreData.
     */
    public void initRefresh() {
        pageNo = 1;
        isFirstRefresh = true;
        refreshGeneration++;
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();

        // Maps the tab position to the status filter; for example, position 2 becomes
        // "waitReceive". Position 3 maps to "comment", the same string the click handlers test.
        switch (mTabSelectPosition) {
            case 0:
                type = "waitPay";
                break;
            case 1:
                type = "waitSend";
                break;
            case 2:
                type = "waitReceive";
                break;
            case 3:
                type = "comment";
                break;
            case 4:
                type = "afterSale";
                break;
        }
        ivOperation.setVisibility("waitSend".equals(type) ? View.VISIBLE : View.GONE);
        requestData();
    }

    @Override
    public void initData() {
        try {
            // Only ORDER_ADD (a new-order notice) preselects tab 1. Selecting it fires the listener
            // above, which reloads that tab. Any exception, such as missing arguments, is printed
            // and leaves tab 0 in place.
            if (getArguments().getSerializable("intent_id") == NoticeMessageDetailResponse.BusinessTypeEnum.ORDER_ADD) {
                tab_layout.getTabAt(1).select();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a page-query body from pageNo and type as they are now, so callers must set both
     * before calling.
     */
    private void requestData() {
        OrderListRequest.SearchOrderRequest searchOderRequest = new OrderListRequest.SearchOrderRequest();
        searchOderRequest.setUserType("SMALL_B");//小b
        searchOderRequest.setOrderType("NORMAL");//普通订单
        searchOderRequest.setOrderStatus(type);
        BaseRequest baseRequest = new BaseRequest(new OrderListRequest(new BasePageRequest(pageNo), searchOderRequest));

        ReqBody reqBody = new ReqBody("/app/order/V1.0/pageConditionQuery", baseRequest, ReqBody.ReqType.REQ_POST);
        // Taken when the request is sent and compared in onSuccess; if initRefresh ran in between,
        // the response belongs to an older load and is discarded.
        final int generation = refreshGeneration;
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<OrderListResponse>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                // After a failed load-more, pageNo steps back so the next onLoadMore asks for the
                // same page again: pageNo 3 fails, drops to 2, and the next load-more makes it 3
                // again. A failed first page keeps pageNo at 1.
                if (!isFirstRefresh) {
                    pageNo--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<OrderListResponse> response) {
                if (generation != refreshGeneration) {
                    return;
                }
                OrderListResponse data = response.getData();
                setListData(data);
            }
        });
    }


    private void setListData(OrderListResponse data) {
        // refreshLayout is checked because the response can arrive after the view is gone.
        if (data == null || refreshLayout == null) {
            return;
        }
        // An empty or page-less response on a first load disables load-more and shows the empty
        // view. During load-more it leaves the list as it is, and isHasNextPage keeps its previous
        // value.
        if (data.getPage() == null || UiTools.checkListNull(data.getList())) {
            if (isFirstRefresh) {
                refreshLayout.setEnableLoadMore(false);
                UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
            }
            return;
        }
        refreshLayout.setEnableLoadMore(true);
        List<MultipleGoodsOrderInfo> multipleGoodsOrderInfos = getMultipleList(data.getList());
        // A first load replaces the adapter contents, and load-more appends to them.
        if (isFirstRefresh) {
            mAdapter.setNewInstance(multipleGoodsOrderInfos);
        } else {
            mAdapter.addData(multipleGoodsOrderInfos);
        }
        isHasNextPage = data.getPage().getHasNextPage();
    }


    /**
     * Row types: 1 is the order head, 2 is one product, 3 is the order foot. An order with 3
     * products becomes 5 rows: head, three product rows, foot, each with childCount 3. Orders with
     * no orderVo or no products produce no rows.
     */
    private List<MultipleGoodsOrderInfo> getMultipleList(List<OrderListResponse.ListBean> listBeans) {
        List<MultipleGoodsOrderInfo> multipleGoodsOrderInfoList = new ArrayList<>();
        for (OrderListResponse.ListBean listBean : listBeans) {
            OrderListResponse.ListBean.OrderVoBean orderVo = listBean.getOrderVo();
            if (orderVo == null) {
                continue;
            }
            MultipleGoodsOrderInfo headInfo = new MultipleGoodsOrderInfo();
            headInfo.setItemType(1);
            headInfo.setStatus(orderVo.getStatus());
            headInfo.setShopName(listBean.getOrderVo().getShopName());
            headInfo.setOrderId(orderVo.getId());
            headInfo.setProxyStatus(orderVo.getProxyStatus());

            MultipleGoodsOrderInfo footInfo = new MultipleGoodsOrderInfo();
            footInfo.setItemType(3);
            footInfo.setStatus(orderVo.getStatus());
            footInfo.setOrderId(orderVo.getId());
            footInfo.setProxyStatus(orderVo.getProxyStatus());


            List<OrderListResponse.ListBean.ProductDetailVoListBean> productDetailVoList = listBean.getProductDetailVoList();
            if (UiTools.checkListNull(productDetailVoList)) {
                continue;
            }
            int count = productDetailVoList.size();
            // Head and foot take the first product's id, so for a single-product order, clicking
            // them opens the same product detail as its product row.
            String id = productDetailVoList.get(0).getId();
            headInfo.setChildCount(count);
            headInfo.setId(id);

            footInfo.setChildCount(count);
            footInfo.setId(id);
            footInfo.setFinalPrice(orderVo.getFinalPrice());
            footInfo.setTraceMapR(orderVo.getTraceMapR());
            // 1. 添加头
            multipleGoodsOrderInfoList.add(headInfo);
            // 2. 添加中间内容
            for (OrderListResponse.ListBean.ProductDetailVoListBean subProduct : productDetailVoList) {
                MultipleGoodsOrderInfo centerInfo = new MultipleGoodsOrderInfo();
                centerInfo.setItemType(2);
                centerInfo.setStatus(orderVo.getStatus());
                centerInfo.setOrderId(orderVo.getId());
                centerInfo.setProxyStatus(orderVo.getProxyStatus());
                centerInfo.setNum(count);

                centerInfo.setImages(subProduct.getImages());
                centerInfo.setId(subProduct.getId());
                centerInfo.setPrice(subProduct.getPrice());
                centerInfo.setTitle(subProduct.getTitle());
                centerInfo.setSpecDesc(subProduct.getSpecDesc());
                centerInfo.setNum(subProduct.getNum());
                centerInfo.setChildCount(count);
                //售后
                OrderListResponse.ListBean.OrderAfterSalesVo orderAfterSalesVo = subProduct.getOrderAfterSalesVo();
                // A non-empty after-sales status, other than the cancelled value, is copied to the
                // product row and to the foot; if several products qualify, the foot keeps the
                // last one.
                if (orderAfterSalesVo != null
                        && !UiTools.isEmpty(orderAfterSalesVo.getSellerSalesStatus())
                        && !"已取消".equals(orderAfterSalesVo.getSellerSalesStatus())) {
                    centerInfo.setAfterSalesStatus(orderAfterSalesVo.getSellerSalesStatus());
                    footInfo.setAfterSalesStatus(orderAfterSalesVo.getSellerSalesStatus());
                }
                multipleGoodsOrderInfoList.add(centerInfo);
            }

            // 3. 添加尾
            multipleGoodsOrderInfoList.add(footInfo);
        }
        return multipleGoodsOrderInfoList;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The position indexes the flattened row list, so any row of an order can be clicked; each
        // row carries its order's status and childCount.
        MultipleGoodsOrderInfo bean = (MultipleGoodsOrderInfo) adapter.getData().get(position);
        listItemClick(bean, 0);
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        MultipleGoodsOrderInfo bean = (MultipleGoodsOrderInfo) adapter.getData().get(position);
        if (view.getId() == R.id.tv_btn1) {//查看物流
            // On waitReceive and comment rows the button opens the logistics page at traceMapR,
            // which getMultipleList fills only on foot rows; for other statuses it acts like a row
            // click.
            if ("waitReceive".equals(bean.getStatus()) || "comment".equals(bean.getStatus())) {
                WebActivity.launchWeb(getContext(), "物流", bean.getTraceMapR());
            } else {
                listItemClick(bean, 0);
            }
        }
    }

    /**
     * Orders with more than one product open the order-level detail by orderId; single-product
     * orders open a screen chosen by status, using the product id. A status outside the listed
     * cases opens nothing.
     */
    public void listItemClick(MultipleGoodsOrderInfo bean, int serviceType){
        if (bean.getChildCount() > 1) {
            switch (bean.getStatus()) {
                case "waitPay":
                case "waitSend":
                case "waitReceive":
                case "comment":
                case "afterSale":
                    MerchantOrderWaitedPayListDetailsActivity.launch(getContext(), bean.getOrderId(), 0);
                    break;
            }
        } else {
            switch (bean.getStatus()) {
                case "waitPay":
                    MerchantOrderWaitedPayDetailsActivity.launch(getContext(), bean.getId());
                    break;
                case "waitSend":
                case "waitReceive":
                case "comment":
                    MerchantOrderWaitedSendDetailsActivity.launch(getContext(), bean.getId());
                    break;
                case "afterSale":
                    OrderAfterSalesActivity.launch(getContext(), bean.getId(), 2);
                    break;
            }
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The first load-more after a refresh sets pageNo to 1 and then increments it, so it asks
        // for page 2; later calls continue from the current pageNo.
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            pageNo++;
            requestData();
        } else {
            // No further pages: the footer shows its no-more-data state until initRefresh resets
            // it.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the current tab from page 1 through the same path as a tab
        // change.
        initRefresh();
    }

}
