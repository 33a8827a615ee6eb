/*
 * Lists the user's notices page by page with pull-to-refresh and load-more, and sends a tapped
 * notice to the matching screen. On each resume, pull asks the server whether new notices exist
 * and triggers a refresh only when the answer is true. refresh resets to page 1, and query loads
 * pages into the adapter. Tapping an unread notice first reports it read, updates the row and then
 * opens it; a read notice opens directly. detail picks the target from the notice type and, for
 * default notices, from prefixes of the business type.
 */
package com.lanvomex.mmplanet.message;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.request.GoodsPageRequest;
import com.lanvomex.mmplanet.bean.request.NoticeResponse;
import com.lanvomex.mmplanet.bean.request.PageModelRequest;
import com.lanvomex.mmplanet.bean.request.ReadMessageRequest;
import com.lanvomex.mmplanet.bean.request.UserIdRequest;
import com.lanvomex.mmplanet.bean.request.UserModelRequest;
import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse;
import com.lanvomex.mmplanet.bean.response.NoticeMessageDetailResponse.NoticeMessageEnum;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.manager.GoodsManagerActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantOrderMainActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantOrderWaitedPayDetailsActivity;
import com.lanvomex.mmplanet.merchant.order.MerchantOrderWaitedSendDetailsActivity;
import com.lanvomex.mmplanet.order.OrderAfterSalesActivity;
import com.lanvomex.mmplanet.order.OrderWaitedPayDetailsActivity;
import com.lanvomex.mmplanet.order.OrderWaitedSendDetailsActivity;
import com.lanvomex.mmplanet.shop.manager.MyShopActivity;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.recycler.RecyclerViewSpacesItemDecoration;

public class MessageNoticeFragment extends ParentFragment {


    //当前页码(从第一页开始)
    private int mCurrentPage = 1;
    private MessageNoticeAdapter mAdapter;
    public static final String TAG = "MessageNoticeFragment";

    public static MessageNoticeFragment getInstance() {
        return new MessageNoticeFragment();
    }

    private RecyclerView recyclerView;

    @Override
    public int getInflateResource() {
        return R.layout.message_notice_fragment;
    }

    @Override
    public void initView() {
        //设置支持刷新
        initRefresh(true, true);
        recyclerView = findViewById(R.id.recycleView);

        //设置RecyclerView样式
        UiUtils.setRecycleStyle(getActivity(), recyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 0);
        mAdapter = new MessageNoticeAdapter();
        recyclerView.setAdapter(mAdapter);

        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration());

        // Unread items go through read, which opens the detail only after the server accepts the
        // read report. Read items open at once.
        mAdapter.setOnItemClickListener((adapter1, view, position) -> {
            if (mAdapter.getData().get(position).isRead() == true) {
                detail(position);
            } else {
                read(position);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void refresh() {
        super.refresh();
        // The counter is reset before query so the response is treated as the first page and
        // replaces the list.
        mCurrentPage = 1;
        query();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Queries with the current counter, which the previous successful query already advanced.
        query();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but the list reloads only when pull's response is true.
        pull();
    }

    private void pull() {
        // Logged-out users skip the check, since the request needs the cached user's ID.
        if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
            return;
        }
        UserIdRequest userModelRequest = new UserIdRequest(MCache.getUser().getId());
        BaseRequest request = new BaseRequest<>(userModelRequest);
        ReqBody reqBody = new ReqBody("/app/notice/V1.0/pull", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(
                reqBody, new EntityCallback<BaseResponse<Boolean>>() {
                    @Override
                    public void onError(int code, String message) {
                        Toaster.getInstance().showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<Boolean> booleanBaseResponse) {
                        // A null data value is treated like false, and the list is left as it is.
                        if (booleanBaseResponse.getData() == null) {
                            return;
                        }
                        if (booleanBaseResponse.getData().booleanValue()) {
                            refresh();
                        }
                    }
                }
        );
    }

    private void read(int position) {
        NoticeMessageDetailResponse responseInfo = mAdapter.getData().get(position);
        // The item is captured before the request, so onSuccess updates that same object.
        ReadMessageRequest readMessageRequest = new ReadMessageRequest(MCache.getUser().getId(), responseInfo.getId());
        BaseRequest request = new BaseRequest<>(readMessageRequest);
        ReqBody reqBody = new ReqBody("/app/notice/V1.0/read", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(
                reqBody, new EntityCallback<BaseResponse<Boolean>>() {
                    @Override
                    public void onError(int code, String message) {
                        Toaster.getInstance().showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<Boolean> booleanBaseResponse) {
                        // The local item is marked "TRUE" and only that row is redrawn, with no
                        // reload. The response body is not inspected, so any success callback
                        // counts as read.
                        responseInfo.setReadStatus("TRUE");
                        mAdapter.notifyItemChanged(position);
                        //跳转详情页面
                        detail(position);
                    }
                }
        );
    }


    /**
     * Routes by notice type. SYSTEM_NOTICE opens the detail activity, DEFAULT dispatches on
     * business type, and PAY opens its redirect URL in the web view when one is present. Any other
     * type shows a toast.
     */
    private void detail(int position) {
        NoticeMessageDetailResponse detailResponse = mAdapter.getData().get(position);
        // Any exception while reading the log fields, such as absent custom metadata, is swallowed
        // so logging cannot stop navigation.
        try {
            Log.v(TAG, "detail Response:" + detailResponse.getType() + "," + detailResponse.getCustomMetaData().getBusinessType());
        } catch (Exception e) {

        }
        if (NoticeMessageEnum.SYSTEM_NOTICE.getType().equals(detailResponse.getType())) {
            MessageDetailActivity.launch(getActivity(), detailResponse);
        } else if (NoticeMessageEnum.DEFAULT.getType().equals(detailResponse.getType())) {
            //这里真实的处理过程是，根据custom里面的BusinessType，做的跳转
            String businessType = detailResponse.getCustomMetaData().getBusinessType();
            NoticeMessageDetailResponse.CustomMetaDataBean.CustomParamBean customParam = detailResponse.getCustomMetaData().getCustomParam();
            // The prefix tests below are separate ifs rather than else-ifs, so a business type
            // matching several prefixes starts each matching screen in turn. GOODS types other
            // than GOODS_PASS and GOODS_REJECT build an intent but start nothing.
            if (businessType.startsWith("GOODS")) {
                Intent intent = new Intent(getContext(), GoodsManagerActivity.class);
                if (businessType.equals(NoticeMessageDetailResponse.BusinessTypeEnum.GOODS_PASS.getType())) {
                    intent.putExtra("intent_id", NoticeMessageDetailResponse.BusinessTypeEnum.GOODS_PASS);
                    startNewActivity(intent);
                } else if (businessType.equals(NoticeMessageDetailResponse.BusinessTypeEnum.GOODS_REJECT.getType())) {
                    intent.putExtra("intent_id", NoticeMessageDetailResponse.BusinessTypeEnum.GOODS_REJECT);
                    startNewActivity(intent);
                }

            }
            if (businessType.startsWith(NoticeMessageDetailResponse.BusinessTypeEnum.ORDER_SAAS.getType())) {
                // waitPay and cancel orders open the pay-detail screens, and every other status
                // opens the send-detail screens. getIsBuyer picks the buyer or merchant variant,
                // and each screen receives the custom param's product ID.
                if ("waitPay".equals(customParam.getOrderStatus()) || "cancel".equals(customParam.getOrderStatus())) {
                    if (customParam.getIsBuyer()) {
                        Intent intent = new Intent(getActivity(), OrderWaitedPayDetailsActivity.class);
                        intent.putExtra("id", customParam.getProductId());
                        startNewActivity(intent);
                    } else {
                        MerchantOrderWaitedPayDetailsActivity.launch(getContext(), customParam.getProductId());
                    }
                } else {
                    if (customParam.getIsBuyer()) {
                        Intent intent = new Intent(getActivity(), OrderWaitedSendDetailsActivity.class);
                        intent.putExtra("id", customParam.getProductId());
                        startNewActivity(intent);
                    } else {
                        MerchantOrderWaitedSendDetailsActivity.launch(getContext(), customParam.getProductId());
                    }
                }
            }
            if (businessType.startsWith(NoticeMessageDetailResponse.BusinessTypeEnum.ORDER_CUSTOM_SEND.getType())) {
                // Nothing opens when the notice has no redirect URL.
                if (!TextUtils.isEmpty(detailResponse.getRedirectUrl())) {
                    WebActivity.launchWeb(getActivity(), "物流", detailResponse.getRedirectUrl());
                }
            }
            if (businessType.startsWith(NoticeMessageDetailResponse.BusinessTypeEnum.SHOP_AUDIT.getType())) {
                startNewActivity(new Intent(getActivity(), MyShopActivity.class));
            }
            if (businessType.startsWith(NoticeMessageDetailResponse.BusinessTypeEnum.ORDER_SALES.getType())) {
                // The buyer side is passed as 1 and the merchant side as 2.
                OrderAfterSalesActivity.launch(getContext(), customParam.getProductId(), customParam.getIsBuyer() ? 1 : 2);
            }
            if (businessType.startsWith(NoticeMessageDetailResponse.BusinessTypeEnum.ORDER_ADD.getType())) {
                // Only merchants are routed for new-order notices; for buyers the tap does
                // nothing.
                if (!customParam.getIsBuyer()) {
                    Intent intent = new Intent(getContext(), MerchantOrderMainActivity.class);
                    intent.putExtra("intent_id", NoticeMessageDetailResponse.BusinessTypeEnum.ORDER_ADD);
                    startNewActivity(intent);
                }
            }

        } else if (NoticeMessageDetailResponse.NoticeMessageEnum.PAY.getType().equals(detailResponse.getType())) {
            if (!TextUtils.isEmpty(detailResponse.getRedirectUrl())) {
                WebActivity.launchWeb(getActivity(), "", detailResponse.getRedirectUrl());
            }
        } else {
            Toaster.getInstance().showToast("暂不支持跳转");
        }
    }

    private void query() {
        //查询通知列表
        Log.v(TAG, "query");
        // The request is rebuilt on every call from mCurrentPage and the cached user ID, so it
        // always carries the current page.
        GoodsPageRequest pageRequest = new GoodsPageRequest(mCurrentPage);
        UserModelRequest userModelRequest = new UserModelRequest(MCache.getUser().getId());
        PageModelRequest<GoodsPageRequest, UserModelRequest> requestPageModelRequest = new PageModelRequest<GoodsPageRequest, UserModelRequest>(pageRequest, userModelRequest);
        BaseRequest<PageModelRequest<GoodsPageRequest, UserModelRequest>> request = new BaseRequest<>(requestPageModelRequest);
        ReqBody reqBody = new ReqBody("/app/notice/V1.0/pageQuery", request, ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<NoticeResponse>>() {
            @Override
            public void onError(int errorCode, String msg) {
                // On failure the counter stays where it is and the rows already shown are kept.
                finishRefresh(true);
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<NoticeResponse> listBaseResponse) {
                // The server's hasNextPage flag goes to finishRefresh, which ends whichever
                // refresh or load-more is in progress.
                finishRefresh(listBaseResponse.getData().getPage().getHasNextPage());

                // Reads the page number, then advances it. A first-page response yields true and
                // moves the counter to 2, so the next loadMore asks for page 2. A page-3 response
                // yields false and moves the counter to 4.
                boolean isRefresh = mCurrentPage++ == 1 ? true : false;
                if (listBaseResponse.getData().getList() != null && listBaseResponse.getData().getList().size() > 0) {
                    if (isRefresh) {
                        // A first page replaces the list, and later pages append to it.
                        mAdapter.setNewInstance(listBaseResponse.getData().getList());
                    } else {
                        mAdapter.addData(listBaseResponse.getData().getList());
                    }
                } else {
                    // An empty first page shows the empty view. An empty later page changes
                    // nothing on screen, though the counter has still moved on.
                    if (isRefresh) {
                        UiTools.showEmptyView(mAdapter, recyclerView, R.mipmap.img_none_data, "暂无通知", null);
                    }
                }
            }
        });
    }
}
