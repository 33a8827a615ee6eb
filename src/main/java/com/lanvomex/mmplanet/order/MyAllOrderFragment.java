/*
 * Shows the user's orders of one status as a paged, pull-to-refresh list, and sends taps on its
 * rows and buttons to detail, shop, address, logistics, confirm and delete flows. requestData
 * posts a page query built from the status filter, the host activity's order type and pageNo. Its
 * callback hands the response to setListData, which flattens each order through getMultipleList
 * and either replaces or appends the adapter data. pageNo, isFirstRefresh and isHasNextPage are
 * shared by onRefresh, onLoadMore, onResume and the confirm and delete callbacks. The dialogs read
 * the orderId field, so the click handler stores it before showing them.
 */
package com.lanvomex.mmplanet.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.address.OrderAddressListActivity;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.ModifyOrderRequest;
import com.lanvomex.mmplanet.bean.request.OrderListRequest;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.merchant.order.MultipleGoodsOrderInfo;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for row taps, button taps and the refresh layout's pull-down and pull-up gestures. All
 * three listeners are wired to this instance in initView.
 */
public class MyAllOrderFragment extends ParentFragment implements OnItemClickListener, OnItemChildClickListener, OnRefreshLoadMoreListener {
    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;
    MultipleMyOrderAllAdapter mAdapter;
    /**
     * One-based page number for the next request. Refreshes reset it to 1, onLoadMore raises it,
     * and a failed later page lowers it again.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Copied from the page info of the last non-empty response. Empty or page-less responses leave
     * it unchanged, and onLoadMore uses it to decide whether to request another page.
     */
    boolean isHasNextPage;
    /**
     * Order status filter read from the fragment arguments in initView. It is sent as orderStatus
     * and passed on to the waiting-send detail screen.
     */
    String type = "";
    String orderType = "normal";
    private boolean isFirstLoad = true;
    /**
     * While true, the next successful response replaces the adapter contents and an empty result
     * shows the empty view. Once onLoadMore sets it false, results are appended instead.
     */
    private boolean isFirstRefresh = true;
    /**
     * Order that the pending address, confirm or delete action applies to. It is set by
     * onItemChildClick and read later by the dialog callbacks' requests.
     */
    String orderId;
    private String userType = "";
    ActivityResultLauncher<Intent> intentActivityResultLauncher;

    /**
     * Packs both values into the arguments Bundle. initView reads "type" back from it, so a
     * fragment built without these arguments would have no status filter.
     */
    public MyAllOrderFragment newInstance(String type, String orderType) {
        MyAllOrderFragment fragment = new MyAllOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("orderType", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 外部设置订单类型，并从第一页重新加载
     */
    public void setOrderType(String orderType) {
        // Starts again from page 1 in replace mode, so the new type's results overwrite the
        // current list instead of being appended.
        this.orderType = orderType;
        pageNo = 1;
        isFirstRefresh = true;
        requestData();
    }

    @Override
    public void initView() {
        Log.e("aa", "initView");
        // initView needs arguments to be set, and it casts the host to MyBoughtOrderMainActivity.
        // Hosting the fragment in any other activity fails here with a ClassCastException.
        type = getArguments().getString("type");
        orderType = ((MyBoughtOrderMainActivity) getActivity()).orderType;
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rlList = (RecyclerView) findViewById(R.id.rl_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MultipleMyOrderAllAdapter(new ArrayList<>());
        rlList.setAdapter(mAdapter);
        // Only these three button ids reach onItemChildClick. A view id that is not registered
        // here never triggers a child click.
        mAdapter.addChildClickViewIds(R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void initEvent() {

    }

    /**
     * Wraps the request and posts it to the modify endpoint. On error it shows the server message;
     * on success it shows a toast and does not reload the list.
     */
    private void modifyOrder(ModifyOrderRequest modifyOrderRequest) {
        BaseRequest<ModifyOrderRequest> request = new BaseRequest<>(modifyOrderRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/modify", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                showToast("修改成功");
            }
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.fragment_my_all_order;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 200 ms after each resume, so returning from a detail, address or logistics screen
        // always reloads page 1. It first finishes any pending refresh animation and clears the
        // no-more-data footer state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirstRefresh = true;
                pageNo = 1;
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
                requestData();
                initEvent();
                isFirstLoad = false;
            }
        }, 200);
    }

    /**
     * Builds and posts one page query for pageNo. The response is handled asynchronously, so
     * pageNo and isFirstRefresh must already hold their final values before this is called.
     */
    private void requestData() {
        OrderListRequest.SearchOrderRequest orderRequest = new OrderListRequest.SearchOrderRequest();
        orderRequest.setUserType("NORMAL");
        orderRequest.setOrderStatus(type);
        // When attached, the host activity's current orderType wins over the field. The field is
        // used only when no activity is available.
        if (getActivity() != null) {
            orderRequest.setOrderType(((MyBoughtOrderMainActivity) getActivity()).orderType);
        } else {
            orderRequest.setOrderType(orderType);
        }
        OrderListRequest orderListRequest = new OrderListRequest(new BasePageRequest(pageNo), orderRequest);
        BaseRequest<OrderListRequest> request = new BaseRequest<>(orderListRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/pageConditionQuery", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<OrderListResponse>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
                // A failed later page is asked for again on the next load-more.
                if (!isFirstRefresh && pageNo > 1) {
                    --pageNo;
                }
                // The null check guards against a callback that arrives before initView has found
                // the layout.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<OrderListResponse> baseResponse) {
                OrderListResponse responseData = baseResponse.getData();
                setListData(responseData);
            }
        });
    }

    /**
     * Ignores a null response or a missing layout. A later page that comes back empty changes
     * nothing, because the empty view is shown only for the first page.
     */
    private void setListData(OrderListResponse responseData) {
        if (responseData == null || refreshLayout == null) {
            return;
        }
        if (responseData.getPage() == null || UiTools.checkListNull(responseData.getList())) {
            if (isFirstRefresh) {
                // Disabling load-more stops onLoadMore from firing on an empty list. The non-empty
                // branch turns it back on.
                refreshLayout.setEnableLoadMore(false);
                UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
            }
        } else {
            List<MultipleGoodsOrderInfo> dataList = getMultipleList(responseData.getList());
            if (isFirstRefresh) {
                refreshLayout.setEnableLoadMore(true);
                // setNewInstance replaces all rows, so a refresh to page 1 does not keep rows from
                // earlier pages.
                mAdapter.setNewInstance(dataList);
            } else {
                mAdapter.addData(dataList);
            }
            isHasNextPage = responseData.getPage().getHasNextPage();
        }
    }

    // 每个订单拆成：店铺头(1) + 商品项(2) + 订单底部(3)
    private List<MultipleGoodsOrderInfo> getMultipleList(List<OrderListResponse.ListBean> list) {
        List<MultipleGoodsOrderInfo> multipleGoodsOrderInfoList = new ArrayList<>();
        for (OrderListResponse.ListBean data1 : list) {
            OrderListResponse.ListBean.OrderVoBean data = data1.getOrderVo();
            if (data != null) {
                MultipleGoodsOrderInfo info = new MultipleGoodsOrderInfo();
                info.setItemType(1);
                info.setStatus(data.getStatus());
                info.setShopName(data1.getOrderVo().getShopName());
                info.setOrderId(data.getId());
                info.setCommentStatus(data.getCommentStatus());
                info.setProxyStatus(data.getProxyStatus());
                info.setShopType(data.getShopType());
                info.setShopId(data.getShopId());

                MultipleGoodsOrderInfo footerInfo = new MultipleGoodsOrderInfo();
                footerInfo.setItemType(3);
                footerInfo.setStatus(data.getStatus());
                footerInfo.setOrderId(data.getId());
                footerInfo.setCommentStatus(data.getCommentStatus());
                footerInfo.setProxyStatus(data.getProxyStatus());
                footerInfo.setTraceMapR(data.getTraceMapR());
                footerInfo.setAddressListResponse(data.getOrderAddressVo());

                List<OrderListResponse.ListBean.ProductDetailVoListBean> childList1 = data1.getProductDetailVoList();
                if (!UiTools.checkListNull(childList1)) {
                    // Header and footer both record the product count and the first product's id.
                    // The click handlers use this count to choose between the multi-product list
                    // detail and a single-product detail.
                    int childCount = childList1.size();
                    String id = childList1.get(0).getId();

                    info.setChildCount(childCount);
                    info.setId(id);
                    footerInfo.setChildCount(childCount);
                    footerInfo.setId(id);
                    footerInfo.setFinalPrice(data.getFinalPrice());

                    multipleGoodsOrderInfoList.add(info);
                    for (OrderListResponse.ListBean.ProductDetailVoListBean bean : childList1) {
                        MultipleGoodsOrderInfo info1 = new MultipleGoodsOrderInfo();
                        info1.setItemType(2);
                        info1.setSaasId(bean.getSaasId());
                        info1.setOrderType(data.getOrderType());
                        info1.setProductionProcessValue(bean.getProductionProcessValue());
                        info1.setStatus(data.getStatus());
                        info1.setOrderId(data.getId());
                        info1.setProxyStatus(data.getProxyStatus());
                        info1.setNum(childCount);
                        info1.setImages(bean.getImages());
                        info1.setId(bean.getId());
                        info1.setPrice(bean.getPrice());
                        info1.setTitle(bean.getTitle());
                        info1.setSpecDesc(bean.getSpecDesc());
                        // This overwrites the childCount set a few lines above, so each product
                        // row ends up holding its own quantity.
                        info1.setNum(bean.getNum());
                        info1.setChildCount(childCount);

                        OrderListResponse.ListBean.OrderAfterSalesVo afterSalesVo = bean.getOrderAfterSalesVo();
                        if (afterSalesVo != null) {
                            // A status is used only if it is non-empty and not the cancelled
                            // literal. The footer keeps the last such status among the order's
                            // products, because each match overwrites it.
                            if (!UiTools.isEmpty(afterSalesVo.getBuyerSalesStatus()) && !"已取消".equals(afterSalesVo.getBuyerSalesStatus())) {
                                info1.setAfterSalesStatus(afterSalesVo.getBuyerSalesStatus());
                                footerInfo.setAfterSalesStatus(afterSalesVo.getBuyerSalesStatus());
                            }
                        }

                        multipleGoodsOrderInfoList.add(info1);
                    }
                    // The header is added before the product loop and the footer after it, so rows
                    // stay in header, products, footer order. The adapter relies on this order to
                    // draw each order as a group.
                    multipleGoodsOrderInfoList.add(footerInfo);
                }
            }
        }
        return multipleGoodsOrderInfoList;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MultipleGoodsOrderInfo info = (MultipleGoodsOrderInfo) adapter.getData().get(position);
        // Header rows open the shop and product rows open a detail screen. Footer rows (type 3)
        // and unlisted statuses do nothing on a row tap.
        if (info.getItemType() == 1) {

            ShopHomeActivity.launch(getContext(), info.getShopId(), info.getShopType());
        } else if (info.getItemType() == 2) {
            // A product row from an order with several products opens the order-level list detail
            // by orderId. A single-product order instead picks a detail screen by status, using
            // the product id.
            if (info.getChildCount() > 1) {
                OrderWaitedPayListDetailsActivity.launch(getContext(), info.getOrderId(), 0);
            } else {
                switch (info.getStatus()) {
                    case "cancel":
                    case "waitPay":
                        goToOrderWaitedPayDetails(info.getId());
                        break;
                    case "waitSend":
                    case "waitReceive":
                    case "comment":
                        goToOrderWaitedSendDetails(info.getId());
                        break;
                    case "afterSale":
                        goToOrderAfterSalesDetails(info.getId());
                        break;
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MultipleGoodsOrderInfo info = (MultipleGoodsOrderInfo) adapter.getData().get(position);
        // The buttons do the same jobs in both branches. They differ only in where the detail
        // actions go: for multi-product orders, the list detail screen by orderId; for
        // single-product orders, the status-specific screens by product id.
        if (info.getChildCount() > 1) {
            switch (info.getStatus()) {
                //待支付
                case "waitPay":
                    if (view.getId() == R.id.tv_btn2) {//去付款
                        // Stores the order before leaving for the address screen. The address and
                        // order id extras tell that screen which order to pay for.
                        this.orderId = info.getOrderId();
                        Intent intent = new Intent(getActivity(), OrderAddressListActivity.class);
                        intent.putExtra("addressInfo", info.getAddressListResponse());
                        intent.putExtra("orderId", orderId);
                        startNewActivity(intent);
                    } else if (view.getId() == R.id.tv_btn1) {// 查看详情
                        OrderWaitedPayListDetailsActivity.launch(getContext(), info.getOrderId(), 0);
                    }
                    break;
                case "waitSend":
                    if (view.getId() == R.id.tv_btn3) {// 修改收货地址
                        this.orderId = info.getOrderId();
                        Intent intent = new Intent(getActivity(), OrderAddressListActivity.class);
                        intent.putExtra("addressInfo", info.getAddressListResponse());
                        intent.putExtra("orderId", orderId);
                        startNewActivity(intent);
                    } else if (view.getId() == R.id.tv_btn2) {// 更多
                        OrderWaitedPayListDetailsActivity.launch(getContext(), info.getOrderId(), 0);
                    }
                    break;
                case "waitReceive"://待收货
                    if (view.getId() == R.id.tv_btn2) {//查看物流
                        WebActivity.launchWeb(getContext(), "物流", info.getTraceMapR());
                    } else if (view.getId() == R.id.tv_btn1) {//确认收货
                        // Must be set before the dialog, because confirmReceivingRequest reads the
                        // field rather than taking a parameter.
                        this.orderId = info.getOrderId();
                        confirmReceivingDialog();
                    }
                    break;
                case "comment"://待评价
                    if (view.getId() == R.id.tv_btn1) {//去评价
                        OrderWaitedPayListDetailsActivity.launch(getContext(), info.getOrderId(), 0);
                    }
                    break;
                case "cancel"://交易关闭

                    if (view.getId() == R.id.tv_btn3) {// 删除订单
                        // Must be set before the dialog, because delOrderRequest reads the field
                        // rather than taking a parameter.
                        this.orderId = info.getOrderId();
                        showDelDialog();
                    } else if (view.getId() == R.id.tv_btn2) {// 更多

                        OrderWaitedPayListDetailsActivity.launch(getContext(), info.getOrderId(), 0);
                    }
                    break;
                case "afterSale"://退款
                    if (view.getId() == R.id.tv_btn3) {// 更多
                        OrderWaitedPayListDetailsActivity.launch(getContext(), info.getOrderId(), 0);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (info.getStatus()) {
                //待支付
                case "waitPay":
                    if (view.getId() == R.id.tv_btn2) {//去付款
                        this.orderId = info.getOrderId();
                        Intent intent = new Intent(getActivity(), OrderAddressListActivity.class);
                        intent.putExtra("addressInfo", info.getAddressListResponse());
                        intent.putExtra("orderId", orderId);
                        startNewActivity(intent);
                    } else if (view.getId() == R.id.tv_btn1) {// 查看详情
                        goToOrderWaitedPayDetails(info.getId());
                    }
                    break;
                case "waitSend":
                    if (view.getId() == R.id.tv_btn3) {// 修改收货地址
                        this.orderId = info.getOrderId();
                        Intent intent = new Intent(getActivity(), OrderAddressListActivity.class);
                        intent.putExtra("addressInfo", info.getAddressListResponse());
                        intent.putExtra("orderId", orderId);
                        startNewActivity(intent);
                    } else if (view.getId() == R.id.tv_btn2) {// 更多
                        goToOrderWaitedSendDetails(info.getId());
                    }
                    break;
                case "waitReceive"://待收货
                    if (view.getId() == R.id.tv_btn2) {//查看物流
                        WebActivity.launchWeb(getContext(), "物流", info.getTraceMapR());
                    } else if (view.getId() == R.id.tv_btn1) {//确认收货
                        this.orderId = info.getOrderId();
                        confirmReceivingDialog();
                    }
                    break;
                case "comment"://待评价
                    if (view.getId() == R.id.tv_btn1) {//去评价
                        goToOrderWaitedSendDetails(info.getId());
                    }
                    break;
                case "cancel"://交易关闭

                    if (view.getId() == R.id.tv_btn3) {// 删除订单
                        this.orderId = info.getOrderId();
                        showDelDialog();
                    } else if (view.getId() == R.id.tv_btn2) {// 更多
                        goToOrderWaitedPayDetails(info.getId());
                    }
                    break;
                case "afterSale"://退款
                    if (view.getId() == R.id.tv_btn3) {// 更多
                        goToOrderAfterSalesDetails(info.getId());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void goToOrderAfterSalesDetails(String id) {
        OrderAfterSalesActivity.launch(getContext(), id, 1);
    }

    private void confirmReceivingDialog() {
        // Only the positive button sends the request. The negative listener does nothing, and the
        // final false argument is passed to showAlertDialog as well.
        UiTools.showAlertDialog(getContext(), "温馨提醒", "您确定要收货吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmReceivingRequest();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, false);
    }

    /**
     * Posts the stored orderId to the confirm-receiving endpoint. On success it reloads from page
     * 1 in replace mode so the order shows its new status.
     */
    private void confirmReceivingRequest() {
        BaseRequest<BaseId> baseRequest = new BaseRequest<>(new BaseId(orderId));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/confirmReceiving", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                showToast("提交成功");
                pageNo = 1;
                isFirstRefresh = true;
                requestData();
            }
        });
    }

    private void showDelDialog() {
        UiTools.showAlertDialog(getContext(), "删除提醒", "您确定要删除吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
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
     * Posts the stored orderId to the delete endpoint. On success it reloads page 1 in replace
     * mode, which drops the deleted order from the list.
     */
    private void delOrderRequest() {
        BaseRequest<BaseId> baseRequest = new BaseRequest<>(new BaseId(orderId));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/delete", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                showToast("删除成功");
                pageNo = 1;
                isFirstRefresh = true;
                requestData();
            }
        });
    }

    public void goToOrderWaitedPayDetails(String id) {
        Intent intent = new Intent(getActivity(), OrderWaitedPayDetailsActivity.class);
        intent.putExtra("id", id);
        startNewActivity(intent);
    }

    /**
     * Also passes the fragment's status filter as "type" so the detail screen knows which list it
     * was opened from.
     */
    public void goToOrderWaitedSendDetails(String id) {
        Intent intent = new Intent(getActivity(), OrderWaitedSendDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        startNewActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Finishes the pull-down animation right away instead of waiting for the response. It also
        // clears the no-more-data footer so load-more works again after the reload.
        pageNo = 1;
        isFirstRefresh = true;
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        requestData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            // A first load-more after a refresh always starts from 1. Example: after a refresh
            // pageNo is 1, so this load-more requests page 2 and the next one requests page 3.
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            ++pageNo;
            requestData();
        } else {
            // With no next page, the footer is marked as having no more data until onRefresh or
            // onResume calls resetNoMoreData.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
