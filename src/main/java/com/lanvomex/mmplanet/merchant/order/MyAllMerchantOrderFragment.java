/*
 * Shows one merchant's order list, filtered by the status, SKU and order type passed in as
 * arguments, in a pull-to-refresh RecyclerView, and runs bulk operations on those orders. initView
 * wires the views and listeners. onResume, pull-down and each successful operation call
 * initRefresh, which resets paging and calls requestData; the response goes to setListData, which
 * replaces or appends rows. For the waitSend status the first row of each response is kept in
 * listBean. The operation button opens a menu whose options depend on listBean's sub-status and
 * the order type, and each menu action posts its own request and, on success, reloads from page
 * one.
 */
package com.lanvomex.mmplanet.merchant.order;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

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
import com.lanvomex.mmplanet.bean.request.AuthorizationRequest;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.OrderAddressRequest;
import com.lanvomex.mmplanet.bean.request.OrderExpressOperation;
import com.lanvomex.mmplanet.bean.request.OrderListRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.MerchantOrderListDetailsResponse;
import com.lanvomex.mmplanet.bean.response.OrderListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.order.OrderAfterSalesActivity;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.dialog.OrderAuthorizationDialog;
import com.lanvomex.mmplanet.widget.dialog.OrderOperationDialog;
import com.lanvomex.mmplanet.widget.dialog.PlatformSendDialog;
import com.lanvomex.mmplanet.widget.dialog.TipsAlertDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：我的商户 - 订单 - 全部订单 fragment
 **/
public class MyAllMerchantOrderFragment extends ParentFragment implements OnRefreshLoadMoreListener, OnItemChildClickListener, OnItemClickListener {
    /**
     * Order status sent as orderStatus in the list query. The value "waitSend" also shows the
     * operation button and makes setListData keep the first row in listBean.
     */
    private String type;
    /**
     * True while the list holds only the first page. In that state setListData replaces rows
     * instead of appending them, and a failed request leaves pageNo alone. initRefresh sets it and
     * the first load-more clears it.
     */
    private boolean isFirstRefresh = true;
    /**
     * Page numbers start at 1. requestData sends this value, and a failed load-more moves it back
     * by one.
     */
    int pageNo = 1;
    /**
     * Raised by every refresh so that responses to requests sent before it are ignored.
     */
    private int refreshGeneration = 0;
    int pageSize = 10;
    /**
     * Total order count from the last non-empty page response, shown in the titles of the
     * bulk-submit, authorization and order-flow dialogs.
     */
    long totalSize = 0;
    private MyAllMerchantOrderAdapter mAdapter;
    private String skuId;
    /**
     * orderId and orderType come from the arguments. Both are added to the query only when
     * TypeUtils.isBigCargo(orderType) holds, and orderType also selects the option set in
     * showOperationDialog.
     */
    private String orderId;
    private String orderType;
    /**
     * Copied from the last non-empty page. onLoadMore asks for another page only while it is true,
     * and an empty later page leaves it unchanged.
     */
    boolean isHasNextPage;
    ImageView ivOperation;
    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;
    /**
     * Hold the most recently built dialogs. Each show call builds a new builder rather than
     * reusing these.
     */
    TipsAlertDialog.Builder tipsAlertDialogBuilder;
    OrderAuthorizationDialog.Builder authorizationDialogBuilder;

    @Override
    public int getInflateResource() {
        return R.layout.fragment_my_all_order;
    }
    /**
     * First row of the latest waitSend response and the source of every id sent by the bulk
     * operations. requestData sets it to null before each request, so operations are unavailable
     * until a response arrives.
     */
    MerchantOrderListDetailsResponse.ListBean listBean;

    /**
     * Works on an instance but returns a different, new fragment carrying the four values as
     * arguments. That returned fragment is the one to add, because initView reads its values back
     * from getArguments().
     */
    public MyAllMerchantOrderFragment newInstance(String type, String skuId, String orderId, String orderType) {
        MyAllMerchantOrderFragment fragment = new MyAllMerchantOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("skuId", skuId);
        bundle.putString("orderId", orderId);
        bundle.putString("orderType", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Requires the fragment to have been built through newInstance: all four values are read
        // from getArguments() with no fallback.
        type = getArguments().getString("type");
        skuId = getArguments().getString("skuId");
        orderId = getArguments().getString("orderId");
        orderType = getArguments().getString("orderType");
        ivOperation = (ImageView) findViewById(R.id.iv_operation);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rlList = (RecyclerView) findViewById(R.id.rl_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MyAllMerchantOrderAdapter(R.layout.adapter_item_my_all_merchant_order);
        rlList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Only the send button inside a row is routed to onItemChildClick; a tap anywhere else on
        // the row goes to onItemClick.
        mAdapter.addChildClickViewIds(R.id.tv_send);
        mAdapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        ivOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperationDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from the detail, delivery or after-sales screens opened
        // here, schedules a full reload 200 ms later through initRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initRefresh();
            }
        }, 200);
    }

    private void requestData() {
        // Cleared first so that a menu tap during loading cannot act on a row from an earlier
        // list; setListData fills it again only for waitSend.
        listBean = null;
        ivOperation.setVisibility("waitSend".equals(type) ? View.VISIBLE : View.GONE);

        OrderListRequest.SearchOrderRequest searchOrderRequest = new OrderListRequest.SearchOrderRequest();
        searchOrderRequest.setOrderStatus(type);
        searchOrderRequest.setSkuId(skuId);
        // The order id and type narrow the query only for big-cargo orders; for other types the
        // query uses only status and SKU.
        if (TypeUtils.isBigCargo(orderType)) {
            searchOrderRequest.setOrderId(orderId);
            searchOrderRequest.setOrderType(orderType);
        }
        BaseRequest<OrderListRequest> baseRequest = new BaseRequest<>(new OrderListRequest(new BasePageRequest(pageNo), searchOrderRequest));
        ReqBody reqBody = new ReqBody("/app/order/V1.0/orderManageSkuQuery", baseRequest, ReqBody.ReqType.REQ_POST);
        // Captured at send time so the callbacks can tell whether a refresh or another page
        // request has happened since this request went out.
        final int generation = refreshGeneration;
        final int requestPage = pageNo;
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<MerchantOrderListDetailsResponse>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
                // Undoes the increment from onLoadMore only for the latest load-more that is still
                // current. Example: a refresh loads page 1 and a load-more sends page 2. If it
                // fails with no refresh in between, pageNo returns to 1 and the next load-more
                // asks for page 2 again. After a refresh the generation check fails, and after a
                // newer page request pageNo no longer equals requestPage.
                if (generation == refreshGeneration && !isFirstRefresh && pageNo == requestPage) {
                    pageNo--;
                }
                // Both indicators are closed whichever kind of request failed, even a stale one.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<MerchantOrderListDetailsResponse> response) {
                // A response to a request sent before the latest initRefresh is dropped, so it
                // cannot overwrite or append to the new list.
                if (generation != refreshGeneration) {
                    return;
                }
                setListData(response.getData());
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initRefresh();
    }

    public void initRefresh() {
        // Returns quietly when initView has not yet assigned the layout, which guards the delayed
        // call from onResume.
        if (refreshLayout == null) {
            return;
        }
        // Resets paging to page 1 and re-enables the footer after an earlier no-more-data state.
        // Raising refreshGeneration before requestData makes every earlier request stale.
        pageNo = 1;
        isFirstRefresh = true;
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        refreshGeneration++;
        requestData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isHasNextPage) {
            // The footer closes at once, and the response is appended whenever it comes, unless a
            // refresh has started since.
            refreshLayout.finishLoadMore();
            // Paging after a refresh starts from page 1, so the first load-more asks for page 2,
            // then 3, 4 and so on. pageNo is raised before the response comes back, and onError
            // lowers it again if the request fails.
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            pageNo++;
            requestData();
        } else {
            // Shows the no-more-data footer; initRefresh clears that state with resetNoMoreData.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

    }

    private void setListData(MerchantOrderListDetailsResponse response) {
        // A null body, or a layout that is not yet set, leaves list, listBean and paging fields
        // untouched.
        if (response == null || refreshLayout == null) {
            return;
        }
        // Only the first row is kept, and it is taken before the page check below, so a response
        // with rows but no page info still sets listBean.
        if ("waitSend".equals(type) && !UiTools.checkListNull(response.getList())) {
            listBean = response.getList().get(0);
        }
        // Rows are used only when both the page info and a non-empty list are present. The first
        // page replaces the adapter data and later pages append to it.
        if (response.getPage() != null && !UiTools.checkListNull(response.getList())) {
            List<MerchantOrderListDetailsResponse.ListBean> dataBeans = response.getList();
            if (isFirstRefresh) {
                refreshLayout.setEnableLoadMore(true);
                mAdapter.setNewInstance(dataBeans);
            } else {
                mAdapter.addData(dataBeans);
            }
            // The total is narrowed to int before being stored in the long field.
            totalSize = response.getPage().getTotal().intValue();
            isHasNextPage = response.getPage().getHasNextPage();
        } else {
            // An empty first page disables load-more and shows the empty view. An empty later page
            // changes nothing, so the rows already shown stay.
            if (isFirstRefresh) {
                refreshLayout.setEnableLoadMore(false);
                UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据",null);
            }
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.tv_send) {
            // The adapter holds MerchantOrderListDetailsResponse.ListBean items, so this cast
            // matches what setListData supplies.
            MerchantOrderListDetailsResponse.ListBean dataBean = (MerchantOrderListDetailsResponse.ListBean) adapter.getData().get(position);
            OrderListResponse.ListBean.ProductDetailVoListBean orderProductBean = new OrderListResponse.ListBean.ProductDetailVoListBean();
            orderProductBean.setTitle(dataBean.getTitle());
            orderProductBean.setSpecDesc(dataBean.getSpecDesc());
            // The delivery screen receives a product built from this row with a fixed quantity of
            // 1, together with the row's order and product ids.
            orderProductBean.setNum(1);
            orderProductBean.setPrice(dataBean.getPrice());
            orderProductBean.setImages(dataBean.getImage());
            orderProductBean.setSaasId(dataBean.getSaasId());
            MerchantSelfDeliveryActivity.launch(getActivity(), getContext(), dataBean.getOrderId(), dataBean.getProductId(), 2, "", orderProductBean, "");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MerchantOrderListDetailsResponse.ListBean dataBean = (MerchantOrderListDetailsResponse.ListBean) adapter.getData().get(position);
        // Rows whose status is "afterSale" open the after-sales screen; every other row opens the
        // detail screen by product id.
        if ("afterSale".equals(dataBean.getOrderStatus())) {
            OrderAfterSalesActivity.launch(getContext(), dataBean.getProductId(), 2);
        } else {
            MerchantOrderWaitedSendDetailsActivity.launch(getContext(), dataBean.getProductId());
        }
    }

    /**
     * 显示操作弹窗
     */
    private void showOperationDialog() {
        // No menu appears when listBean is null, which holds for non-waitSend lists, before the
        // first response and after an empty result.
        if (listBean == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        // The order type selects one of three option sets. If it matches none of them, the list
        // stays empty and an empty dialog still opens.
        if (TypeUtils.isCustomMode(orderType)) {   //定制模式
            // 待提交SaaS - 显示（提交SaaS），其余显示（已提交SaaS）
            if ("待提交SaaS".equals(listBean.getSubStatus())) {
                list.add("提交SaaS");
            } else if ("已提交SaaS".equals(listBean.getSubStatus())) {
                list.add("已提交SaaS");
            } else {
                list.add("已提交SaaS");
            }
        } else if (TypeUtils.isPreSell(orderType)) {  //预售
            //  待授权 - 显示（操作|批量授权）、（操作|订单流团）
            //  授权处理中 - 显示（操作|授权处理中）
            //  代发处理中 - （操作|已批量授权）、（操作|已批量代发）
            //  授权成功 - 显示（操作|已批量授权）、（操作|批量代发），以及地址和邮费相关操作（开放修改地址、关闭修改地址、已修改地址、一键加邮、一键补邮）
            if ("待授权".equals(listBean.getSubStatus())) {
                list.add("批量授权");
                list.add("订单流团");

            } else if ("授权处理中".equals(listBean.getSubStatus())) {
                list.add("授权处理中");

            } else if ("授权成功".equals(listBean.getSubStatus())) {
                list.add("已批量授权");
                list.add("批量代发");
                AddressListResponse orderAddressVoBean = listBean.getOrderAddressVo();
                if (orderAddressVoBean != null) {
                    // The address flag "0" offers opening address changes and "1" offers closing
                    // them. Any other value adds the modified-address label and, depending on the
                    // express template type, a postage option whose past-tense label appears when
                    // feeFlag is 1.
                    if ("0".equals(orderAddressVoBean.getModifyFlag())) {
                        list.add("开放修改地址");
                    } else if ("1".equals(orderAddressVoBean.getModifyFlag())) {
                        list.add("关闭修改地址");
                    } else {
                        list.add("已修改地址");
                        if (TypeUtils.isPrePayment(listBean.getExpressTemplateType())) {
                            if (listBean.getFeeFlag() == 1) {
                                list.add("已一键加邮");
                            } else {
                                list.add("一键加邮");
                            }
                        } else if (TypeUtils.isPostage(listBean.getExpressTemplateType())) {
                            if (listBean.getFeeFlag() == 1) {
                                list.add("已一键补邮");
                            } else {
                                list.add("一键补邮");
                            }
                        }
                    }
                }

            } else if ("代发处理中".equals(listBean.getSubStatus())) {
                list.add("已批量授权");
                list.add("已批量代发");
            } else {
                list.add("已批量授权");
                list.add("已批量代发");
            }
        } else if (TypeUtils.isBigCargo(orderType)) {   //大货
            // 授权处理中 - 显示（操作|批量提交SaaS）
            // 其余 - 显示（操作|已批量提交SaaS）
            if ("授权处理中".equals(listBean.getSubStatus())) {
                list.add("批量提交SaaS");
            } else {
                list.add("已批量提交SaaS");
            }
        }
        // onConfirm dispatches on the exact option text. A label added above must match a string
        // compared here, or it falls through to the toast branch.
        new OrderOperationDialog.Builder(getActivity(), list)
                .setDialogCancelable(false)
                .setListener(new OrderOperationDialog.OnListener() {
                    @Override
                    public void onConfirm(int position, String operation) {
                        //提交SaaS
                        if ("提交SaaS".equals(operation)) {
                            submitSaas();
                        } else if ("批量授权".equals(operation)) {
                            showOrderAuthorizationDialog();
                        } else if ("订单流团".equals(operation)) {
                            showOrderFlowDialog();
                        } else if ("批量代发".equals(operation)) {
                            showPlatformDialog();
                        } else if ("开放修改地址".equals(operation)) {
                            // Opening address changes sends flag "1" and closing sends "0", the
                            // reverse of the flag values tested when the options were built.
                            modifyAddressRequest("1");
                        } else if ("关闭修改地址".equals(operation)) {
                            modifyAddressRequest("0");
                        } else if ("批量提交SaaS".equals(operation)) {
                            showBulkSubmitSaasDialog();
                        } else if ("一键加邮".equals(operation)) {
                            expressTemplateRequest("PREPAYMENT");
                        } else if ("一键补邮".equals(operation)) {
                            expressTemplateRequest("POSTAGE");
                        } else {
                            // Past-tense and in-progress labels have no action and only echo their
                            // text as a toast.
                            showToast(operation);
                        }
                    }
                })
                .show();
    }
    /**
     * 平台代发确认弹窗
     */
    private void showPlatformDialog() {
        new PlatformSendDialog.Builder(getActivity())
                .setTitle("确认平台代发吗？")
                .setDialogCancelable(false)
                .setListener(new PlatformSendDialog.OnListener() {

                    @Override
                    public void onConfirm(Dialog dialog, String explain) {
                        // Dismisses before sending; the text entered in the dialog is not passed
                        // on.
                        dialog.dismiss();
                        platformSendRequest();
                    }

                    @Override
                    public void onCancel(Dialog dialog, String explain) {
                        dialog.dismiss();
                    }

                    @Override
                    public void agreement(Dialog dialog, String explain) {
                        WebActivity.launchWeb(getActivity(), "仓储代发协议", "https://app.shop.example/#/pages/app/storeRule");
                    }
                })
                .show();
    }
    private void showBulkSubmitSaasDialog() {
        // Needs a dealer on the current row even though the request below sends only bigOrderId.
        if (listBean.getOrderDealerVo() == null) {
            return;
        }
        new TipsAlertDialog.Builder(getActivity())
                .setTitle("共" + totalSize + "个订单，确认提交SaaS吗？")
                .setRight("确认提交")
                .setDialogCancelable(false)
                .setListener(new TipsAlertDialog.OnListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String explain) {
                        dialog.dismiss();
                        // listBean is read again at confirm time because a refresh while the
                        // dialog was open may have cleared it.
                        if (listBean == null) {
                            return;
                        }
                        bulkSubmitSaasRequest(listBean.getBigOrderId());
                    }

                    @Override
                    public void onCancel(Dialog dialog, String explain) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showOrderAuthorizationDialog() {
        MerchantOrderListDetailsResponse.ListBean.OrderDealerVo orderDealerVo = listBean.getOrderDealerVo();
        if (orderDealerVo == null) {
            return;
        }
        String basicTips = "";
        // When the pre-sale end flag is set, an extra clause is added to the title saying the
        // pre-sale will end after authorization.
        if (listBean.isPreSaleEndFlag()) {
            basicTips = "授权后预售活动将会结束，";
        }
        authorizationDialogBuilder = new OrderAuthorizationDialog.Builder(getActivity())
                .setTitle("共" + totalSize + "个订单，" + basicTips + "确认授权给" + orderDealerVo.getShopName() + "吗？")
                .setDialogCancelable(false)
                .setListener(new OrderAuthorizationDialog.OnListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String text) {
                        dialog.dismiss();
                        // The dealer and SKU are read again from listBean at confirm time. If a
                        // refresh replaced listBean while the dialog was open, the request uses
                        // the new first row rather than the one named in the title.
                        LoginResponse userInfo = getUserInfo(LoginResponse.class);
                        if (userInfo == null || listBean == null) {
                            return;
                        }
                        MerchantOrderListDetailsResponse.ListBean.OrderDealerVo orderDealerVo = listBean.getOrderDealerVo();
                        if (orderDealerVo == null) {
                            return;
                        }
                        AuthorizationRequest authorizationRequest = new AuthorizationRequest();
                        authorizationRequest.setSmallBShopId(userInfo.getShopId());
                        authorizationRequest.setSmallBUserId(userInfo.getId());
                        authorizationRequest.setDealerShopId(orderDealerVo.getId());
                        authorizationRequest.setDealerUserId(orderDealerVo.getUserId());
                        authorizationRequest.setDealerShopName(orderDealerVo.getShopName());
                        authorizationRequest.setSkuId(listBean.getSkuId());
                        // The text handed back by the dialog is sent as the delivery time.
                        authorizationRequest.setDeliveryTime(text);
                        authorizationRequest.setOperation("auth");
                        authorizationRequest.setProofingId(listBean.getSaasId());
                        orderAuthorizationRequest(authorizationRequest);
                    }

                    @Override
                    public void onCancel(Dialog dialog, String text) {
                    }

                    @Override
                    public void onChoseTime(Dialog dialog, String text) {
                    }

                    @Override
                    public void agreement(Dialog dialog, String explain) {
                        WebActivity.launchWeb(getActivity(), "定制服务条款", "https://app.shop.example/#/pages/app/customizationRule");
                    }
                });
        authorizationDialogBuilder.show();
    }


    /**
     * 订单流团
     */
    private void showOrderFlowDialog() {
        if (listBean.getOrderDealerVo() == null) {
            return;
        }
        // The title states the current totalSize. Confirming sends the "flow" operation for the
        // row's SKU and proofing id, without dealer fields.
        tipsAlertDialogBuilder = new TipsAlertDialog.Builder(getActivity())
                .setTitle("目前本商品已有" + totalSize + "个订单，订单流团后订单将被取消，款项将会原路退回，确认订单流团吗？")
                .setRight("确认订单流团")
                .setDialogCancelable(false)
                .setListener(new TipsAlertDialog.OnListener() {
                    @Override
                    public void onConfirm(Dialog dialog, String explain) {
                        dialog.dismiss();
                        LoginResponse userInfo = getUserInfo(LoginResponse.class);
                        if (userInfo == null || listBean == null) {
                            return;
                        }
                        AuthorizationRequest authorizationRequest = new AuthorizationRequest();
                        authorizationRequest.setSmallBShopId(userInfo.getShopId());
                        authorizationRequest.setSmallBUserId(userInfo.getId());
                        authorizationRequest.setSkuId(listBean.getSkuId());
                        authorizationRequest.setOperation("flow");
                        authorizationRequest.setProofingId(listBean.getSaasId());
                        orderFlowRequest(authorizationRequest);
                    }

                    @Override
                    public void onCancel(Dialog dialog, String explain) {
                        dialog.dismiss();
                    }
                });
        tipsAlertDialogBuilder.show();
    }

    /**
     * Submits every order of the big order in one request. On success the list reloads from page
     * one so the changed sub-status takes effect.
     */
    private void bulkSubmitSaasRequest(String bigOrderId) {
        BaseRequest<BaseId> baseIdBaseRequest = new BaseRequest<>(new BaseId(bigOrderId));
        ReqBody reqBody = new ReqBody("/app/order/saas/V1.0/bulkSubmit", baseIdBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                // Reloading also clears listBean until the new first row arrives, so the menu
                // reflects the server's new state.
                initRefresh();
            }
        });
    }
    /**
     * Submits only the single order from listBean's orderId.
     */
    private void submitSaas() {
        if (listBean == null) {
            showToast("提交失败");
            return;
        }
        BaseRequest<BaseId> baseIdBaseRequest = new BaseRequest<>(new BaseId(listBean.getOrderId()));
        ReqBody reqBody = new ReqBody("/app/order/saas/V1.0/proofingSubmit", baseIdBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                initRefresh();
            }
        });
    }

    /**
     * 订单授权
     */
    public void orderAuthorizationRequest(AuthorizationRequest authorizationRequest) {
        BaseRequest<AuthorizationRequest> authorizationRequestBaseRequest = new BaseRequest<>(authorizationRequest);
        ReqBody reqBody = new ReqBody("/app/order/orderManage/V1.0/authorize", authorizationRequestBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                initRefresh();
            }
        });
    }
    /**
     * 订单流团
     */
    public void orderFlowRequest(AuthorizationRequest authorizationRequest) {
        BaseRequest<AuthorizationRequest> authorizationRequestBaseRequest = new BaseRequest<>(authorizationRequest);
        ReqBody reqBody = new ReqBody("/app/order/orderManage/V1.0/orderFlow", authorizationRequestBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                initRefresh();
            }
        });
    }

    /**
     * 开放修改地址 / 关闭修改地址
     */
    public void modifyAddressRequest(String modifyFlag) {
        // Sends the current row's SKU and status with the chosen flag; the server result is not
        // read, only success or failure.
        if (listBean == null) {
            showToast("提交失败");
            return;
        }
        OrderAddressRequest orderAddressRequest = new OrderAddressRequest();
        orderAddressRequest.setSkuId(listBean.getSkuId());
        orderAddressRequest.setOrderStatus(listBean.getOrderStatus());
        orderAddressRequest.setModifyFlag(modifyFlag);
        BaseRequest<OrderAddressRequest> baseRequest = new BaseRequest<>(orderAddressRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/modifyAddress", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<Object> response) {
                // Only this operation shows a success toast before reloading.
                showToast("提交成功");
                initRefresh();
            }
        });

    }

    /**
     * 平台代发
     */
    private void platformSendRequest() {
        // Sends the current user's shop and user ids with the row's SKU. The string returned on
        // success is ignored and the list is reloaded.
        if (listBean == null) {
            showToast("提交失败");
            return;
        }
        LoginResponse userInfo = getUserInfo(LoginResponse.class);
        if (userInfo == null || listBean == null) {
            return;
        }
        AuthorizationRequest authorizationRequest = new AuthorizationRequest();
        authorizationRequest.setSmallBShopId(userInfo.getShopId());
        authorizationRequest.setSmallBUserId(userInfo.getId());
        authorizationRequest.setSkuId(listBean.getSkuId());
        BaseRequest<AuthorizationRequest> baseRequest = new BaseRequest<>(authorizationRequest);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/presaleBulkProxySend", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                initRefresh();
            }
        });
    }
    /**
     * 一键加邮；一键补邮
     */
    private void expressTemplateRequest(String type) {
        // The parameter type shadows the field of the same name, so inside this method type is
        // "PREPAYMENT" or "POSTAGE", not the list's status filter.
        if (listBean == null) {
            showToast("提交失败");
            return;
        }
        // The express-template type is sent together with the row's SKU and order status.
        OrderExpressOperation operation = new OrderExpressOperation(listBean.getSkuId(), listBean.getOrderStatus(), type);
        BaseRequest<OrderExpressOperation> expressOperationBaseRequest = new BaseRequest<>(operation);
        ReqBody reqBody = new ReqBody("/app/order/V1.0/oneClickPlus", expressOperationBaseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<Object> response) {
                initRefresh();
            }
        });

    }
}
