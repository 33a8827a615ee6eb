/*
 * Lists orders awaiting platform proxy shipping page by page, lets the seller pick orders one by
 * one or switch to select-all, and submits the choice as one bulk request. requestData fetches the
 * page in pageNo, and setListData either replaces or appends rows depending on isFirstRefresh.
 * getMultipleList flattens each order into one parent row plus child rows that point back at it.
 * Check state lives on parent rows, which onItemClick toggles and showPlatformSendDialog collects.
 * initRefresh resets paging and bumps refreshGeneration so late page responses are dropped, while
 * setAllCheckText keeps the shared currentCount and the label in step.
 */
package com.lanvomex.mmplanet.order;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.OrderListRequest;
import com.lanvomex.mmplanet.bean.request.ProxySendBulkRequest;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.OrderProxySendResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.merchant.order.MultipleGoodsOrderInfo;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.PlatformSendDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsSendBulkActivity extends BaseActivity implements OnRefreshLoadMoreListener, OnItemClickListener {
    @Override
    public int getInflateResource() {
        return R.layout.activity_goods_send_bulk;
    }

    /**
     * True from a refresh until the first load-more. It decides whether a page replaces or extends
     * the list, whether a failed request rolls pageNo back, and where parent indexes start in
     * getMultipleList.
     */
    private boolean isFirstRefresh = true;
    /**
     * Raised by every refresh so that responses to requests sent before it are ignored.
     */
    private int refreshGeneration = 0;
    /**
     * One-based page number sent by requestData.
     */
    int pageNo = 1;
    int pageSize = 10;
    MMToolBar toolBar;
    ImageView ivAll;
    TextView tvAll;
    RecyclerView rlList;
    SmartRefreshLayout refreshLayout;
    MultipleGoodsSendBulkAdapter mAdapter;
    /**
     * Copied from the last non-empty page's info; onLoadMore requests another page only while it
     * is true.
     */
    boolean isHasNextPage;
    /**
     * In select-all mode new rows arrive checked and the submit sends exclusions instead of the
     * chosen ids.
     */
    boolean isAllCheck = false;
    /**
     * Server total of orders from the last non-empty page. It is the select-all count and the
     * upper bound for currentCount.
     */
    private Integer totalCount = 0;
    /**
     * The count shown in the select-all label; only setAllCheckText writes it, and onItemClick
     * starts from it.
     */
    private Integer currentCount = 0;

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("批量代发");
        ivAll = findViewById(R.id.iv_all);
        tvAll = findViewById(R.id.tv_all);
        refreshLayout = findViewById(R.id.refresh_layout);
        rlList = findViewById(R.id.rl_list);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MultipleGoodsSendBulkAdapter(new ArrayList<>());
        rlList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    /**
     * Handles the select-all toggle and the confirm button after the base class's click handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int vId = view.getId();
        if (vId == R.id.ll_all_select) {
            clickAllSelect();
        } else if (vId == R.id.tv_sure) {
            showPlatformSendDialog();
        }
    }

    private void showPlatformSendDialog() {
        if (mAdapter == null || UiTools.checkListNull(mAdapter.getData())) {
            showToast("请选择批量代发的商品");
            return;
        }
        LoginResponse loginResponse = getUserInfo(LoginResponse.class);
        if (loginResponse == null) {
            showToast("参数错误");
            return;
        }
        // Only parent rows (item type 1) are read, because each order has exactly one parent row
        // and the check state is kept there. Each order id therefore lands once in allOrderIds and
        // once in either the checked or the unchecked list.
        List<String> orderIds = new ArrayList<>();
        List<String> cancelOrderIds = new ArrayList<>();
        List<String> allOrderIds = new ArrayList<>();
        for (MultipleGoodsOrderInfo info : mAdapter.getData()) {
            if (1 == info.getItemType()) {
                allOrderIds.add(info.getOrderId());
                if (info.isCheck()) {
                    orderIds.add(info.getOrderId());
                } else {
                    cancelOrderIds.add(info.getOrderId());
                }
            }
        }

        int count;
        // In select-all mode the count covers the server total minus the unchecked orders. For
        // example, a total of 25 with 3 unchecked gives 22.
        if (isAllCheck) {
            // If every loaded order has been unchecked, there is nothing left to send even though
            // select-all is on.
            if (cancelOrderIds.size() == allOrderIds.size()) {
                showToast("请选择批量代发的商品");
                return;
            } else {
                count = totalCount - cancelOrderIds.size();
            }
        } else {
            if (orderIds.size() <= 0) {
                showToast("请选择批量代发的商品");
                return;
            }
            // Without select-all only the checked loaded orders count; for example, 4 checked
            // parents give 4.
            count = orderIds.size();
        }

        new PlatformSendDialog.Builder(this).setTitle("共" + count + "个订单，确认平台代发吗？").setDialogCancelable(false)
                .setListener(new PlatformSendDialog.OnListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String pwd) {
                        dialog.dismiss();
                        // The dialog is dismissed before the request starts, and the lists and
                        // mode built above are what get sent.
                        platformSendRequest(orderIds, cancelOrderIds, isAllCheck, loginResponse.getId(), loginResponse.getShopId());

                    }

                    @Override
                    public void agreement(Dialog dialog, String pwd) {
                        // Opens the agreement page in WebActivity without dismissing the dialog.
                        WebActivity.launchWeb(GoodsSendBulkActivity.this, "仓储代发协议", "https://shop-app.example/#/pages/app/storeRule");
                    }

                    @Override
                    public void onCancel(Dialog dialog, String pwd) {
                        dialog.dismiss();
                    }
                }).show();
    }


    private void platformSendRequest(List<String> orderIds, List<String> cancelOrderIds, boolean isAllCheck, String id, String shopId) {
        ProxySendBulkRequest request = new ProxySendBulkRequest();
        request.setSellerId(id);
        request.setShopId(shopId);
        // In select-all mode the server gets only the excluded ids, and none at all when nothing
        // was unchecked. Otherwise it gets the explicit list of checked orders.
        if (isAllCheck) {
            if (!UiTools.checkListNull(cancelOrderIds)) {
                request.setCancelOrderIds(cancelOrderIds);
            }
        } else {
            request.setOrderIds(orderIds);
        }

        BaseRequest<ProxySendBulkRequest> baseRequest = new BaseRequest<>(request);
        ReqBody body = new ReqBody("/app/order/V1.0/proxySendBulk", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // The response can arrive after the activity has begun finishing, and in that case
                // no toast or reload happens.
                if (isFinishing()) {
                    return;
                }
                showToast("代发成功");
                // The reload from page 1 goes through initRefresh, which also bumps
                // refreshGeneration so page responses still in flight are ignored.
                initRefresh();
            }
        });
    }

    /**
     * Toggling overrides any individual picks: every loaded row takes the new mode's state and the
     * label shows 0/total or total/total.
     */
    private void clickAllSelect() {
        isAllCheck = !isAllCheck;
        if (!isAllCheck) {
            setAllCheckText(0, totalCount, false);
            mAdapter.getData().forEach(info -> info.setCheck(false));
            mAdapter.notifyDataSetChanged();
        } else {
            setAllCheckText(totalCount, totalCount, false);
            mAdapter.getData().forEach(info -> info.setCheck(true));
            mAdapter.notifyDataSetChanged();
        }
        ivAll.setImageResource(isAllCheck ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initRefresh();
    }

    public void initRefresh() {
        pageNo = 1;
        isFirstRefresh = true;
        refreshGeneration++;
        // Closes the pull-to-refresh indicator at once and clears any no-more-data state left from
        // the last list, so load-more works again before the new page arrives.
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        requestData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            // After a refresh the first load-more starts from 1 and increments to page 2; later
            // calls keep counting, for example 2 then 3.
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            pageNo++;
            requestData();
        } else {
            // With no next page the footer switches to its no-more-data state and nothing is
            // requested.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Child rows carry their parent's adapter index, so tapping any product row of an order
        // toggles the order's parent row, where the check state is kept.
        MultipleGoodsOrderInfo info = (MultipleGoodsOrderInfo) adapter.getData().get(position);
        Integer currentCountTemp = currentCount;
        boolean isCheck;
        if (info.getItemType() == 1) {
            isCheck = !info.isCheck();
            info.setCheck(isCheck);
        } else {
            MultipleGoodsOrderInfo parentInfo = (MultipleGoodsOrderInfo) adapter.getData().get(info.getParentPosition());
            isCheck = !parentInfo.isCheck();
            parentInfo.setCheck(isCheck);
        }
        // The count moves by one within 0..totalCount. For example, 3/25 becomes 4/25 on a check,
        // and it never goes past 25/25 or below 0.
        if (isCheck) {
            if (currentCountTemp < totalCount) {
                ++currentCountTemp;
            }
        } else {
            if (currentCountTemp > 0) {
                --currentCountTemp;
            }
        }
        // Passing true keeps this count even when select-all is on, instead of having it forced to
        // the total.
        setAllCheckText(currentCountTemp, totalCount, true);

        // Redraws every row, since the toggled parent may sit away from the tapped child.
        adapter.notifyDataSetChanged();
    }

    private void requestData() {
        // A freshly constructed SearchOrderRequest is sent with no fields set here, so only the
        // page number varies between calls.
        OrderListRequest.SearchOrderRequest request = new OrderListRequest.SearchOrderRequest();
        BasePageRequest pageRequest = new BasePageRequest(pageNo);
        BaseRequest<OrderListRequest> baseRequest = new BaseRequest<>(new OrderListRequest(pageRequest, request));
        ReqBody body = new ReqBody("/app/order/V1.0/orderProxySendList", baseRequest, ReqBody.ReqType.REQ_POST);
        // The generation at send time is captured so onSuccess can tell whether a refresh happened
        // while this request was in flight. For example, a page-3 request sent under generation 1
        // is dropped if a refresh has raised it to 2.
        final int generation = refreshGeneration;
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<OrderProxySendResponse>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
                // A failed load-more undoes its pageNo increment, so the next load-more asks for
                // the same page again. A failed first page leaves pageNo at 1.
                if (!isFirstRefresh) {
                    pageNo--;
                }
                if (refreshLayout != null) {
                    // Both indicators are stopped because the request may have come from a refresh
                    // or from a load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<OrderProxySendResponse> response) {
                if (generation != refreshGeneration) {
                    return;
                }
                OrderProxySendResponse data = response.getData();
                setListData(data);

            }
        });

    }


    private void setListData(OrderProxySendResponse data) {
        // Nothing happens if the response has no data or the layout view is not set.
        if (data == null || refreshLayout == null) {
            return;
        }

        // A page counts as filled only when it has both page info and a non-empty list.
        if (data.getPage() != null && !UiTools.checkListNull(data.getList())) {
            List<MultipleGoodsOrderInfo> list = getMultipleList(data.getList());
            if (isFirstRefresh) {
                // The label is reset using the new page's total directly, because totalCount is
                // updated only after this.
                setAllCheckText(0, data.getPage().getTotal(), false);
                refreshLayout.setEnableLoadMore(true);
                mAdapter.setNewInstance(list);
            } else {
                // addData appends after the rows already there, which matches the parent indexes
                // computed in getMultipleList.
                mAdapter.addData(list);
            }
            totalCount = data.getPage().getTotal();
            isHasNextPage = data.getPage().getHasNextPage();
        } else {
            // An empty later page leaves the list and paging state as they are. An empty first
            // page shows the empty view and turns load-more off.
            if (isFirstRefresh) {
                setAllCheckText(0, data.getPage() != null ? data.getPage().getTotal() : 0, false);
                refreshLayout.setEnableLoadMore(false);
                UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
            }
        }
    }

    /**
     * Orders without products are skipped. The first product becomes the parent row, and the rest
     * become children pointing at the parent's index in the adapter list. For example, order A with 3
     * products fills rows 0–2, with rows 1 and 2 pointing at 0; a one-product order gets a single
     * parent row marked last.
     */
    @NonNull
    private List<MultipleGoodsOrderInfo> getMultipleList(@NonNull List<OrderProxySendResponse.OrderProxyVo> list) {
        List<MultipleGoodsOrderInfo> multipleInfos = new ArrayList<>();
        for (OrderProxySendResponse.OrderProxyVo vo : list) {
            List<OrderProxySendResponse.OrderProductProxyVo> orderProductVoList = vo.getOrderProductVoList();
            if (!UiTools.checkListNull(orderProductVoList)) {
                double finalPrice = vo.getOrderPrice();
                // size is the adapter index this order's parent row will get. It counts from 0
                // within the new list on a first page, or from after the existing rows when
                // appending. For example, 10 loaded rows plus 3 rows already built in this batch
                // put the parent at 13.
                int size = (isFirstRefresh ? 0 : mAdapter.getData().size()) + multipleInfos.size();

                int lastIndex = orderProductVoList.size() - 1;
                for (int i = 0; i < orderProductVoList.size(); i++) {
                    OrderProxySendResponse.OrderProductProxyVo vo1 = orderProductVoList.get(i);
                    MultipleGoodsOrderInfo info = new MultipleGoodsOrderInfo();
                    // Rows follow the current select-all mode, so pages loaded while it is on
                    // arrive already checked.
                    info.setCheck(isAllCheck);
                    info.setOrderId(vo.getOrderId());
                    info.setImages(vo1.getImage());
                    info.setPrice(vo1.getPrice());
                    info.setTitle(vo1.getTitle());
                    info.setSpecDesc(vo1.getSpecDesc());
                    info.setNum(vo1.getNum());
                    // Every row of the order carries the order's price, while price, title, spec
                    // and count come from the single product.
                    info.setFinalPrice(finalPrice);
                    if (i == 0) {
                        //父节点
                        info.setItemType(1);
                        if (i == lastIndex) {
                            info.setChideLastPosition(true);
                        }
                    } else {
                        info.setItemType(2);
                        // The order's last product is flagged whether it is the parent or a child,
                        // marking the row that ends the order.
                        if (i == lastIndex) {
                            info.setChideLastPosition(true);
                        }
                        info.setParentPosition(size);
                    }
                    multipleInfos.add(info);
                }
            }
        }
        return multipleInfos;
    }

    public void setAllCheckText(Integer currentCount, Integer totalCount, boolean isItemActive) {
        // The label view does not exist before initView runs.
        if (tvAll == null) {
            return;
        }
        // Calls that don't come from an item tap show the full total whenever select-all is on,
        // whatever count was passed. For example, setListData passing 0 with select-all on still
        // displays the total.
        if (isAllCheck && !isItemActive) {
            currentCount = totalCount;
        }
        // The stored value is what onItemClick reads as its starting count on the next tap.
        this.currentCount = currentCount;
        tvAll.setText("全选(" + currentCount + "/" + totalCount + ")");
    }
}
