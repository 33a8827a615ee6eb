/*
 * Shows one tab of a paged goods-management list and lets the user act on each row. initView reads
 * the tab type from the arguments and wires the adapter to the pull-to-refresh layout. onResume,
 * onRefresh and onLoadMore set pageNo and isFirstRefresh and then call requestData, whose success
 * callback passes the page to setListData. isFirstRefresh decides whether a page replaces the list
 * or is appended to it, and isHasNextPage, read from the last page received, decides whether
 * load-more fetches again. Row buttons open preview, comment or edit screens, or send top and
 * shelf-status changes whose results are written back onto that row's bean.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.os.Bundle;
import android.view.View;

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
import com.lanvomex.mmplanet.bean.request.GoodListRequest;
import com.lanvomex.mmplanet.bean.request.GoodsTopRequest;
import com.lanvomex.mmplanet.bean.request.GoodsUpAndDownRequest;
import com.lanvomex.mmplanet.bean.response.GoodsManagerListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.GoodsCommentActivity;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 商品管理列表
 */
public class GoodsManagerFragment extends ParentFragment implements OnItemClickListener, OnItemChildClickListener, OnRefreshLoadMoreListener {

    GoodsManagerAdapter mAdapter;
    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;

    /**
     * Stores the tab type under the key "type", which initView reads back from getArguments.
     */
    public GoodsManagerFragment newInstance(int type) {
        GoodsManagerFragment fragment = new GoodsManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getInflateResource() {
        return R.layout.fragment_goods_manager;
    }

    @Override
    public void initData() {
    }

    /**
     * Tab type from the arguments, also handed to the adapter and to the screens opened from a
     * row. In requestData, 0 and 1 query auditPage with status TO_AUDIT, 2 queries page with no
     * status filter, and 3 queries auditPage with REJECT.
     */
    int mType;

    @Override
    public void initView() {
        mType = getArguments().getInt("type");
        refreshLayout = findViewById(R.id.refresh_layout);
        rlList = findViewById(R.id.rl_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GoodsManagerAdapter(mType);
        rlList.setAdapter(mAdapter);
        // Child clicks reach onItemChildClick only for view ids registered here, so a new row
        // button must be added to this list as well as to the switch below.
        mAdapter.addChildClickViewIds(R.id.tv_audit_preview, R.id.tv_reject_preview, R.id.tv_success_preview,
                R.id.tv_audit_submit_for_review, R.id.tv_cancel_topping, R.id.tv_put, R.id.tv_evaluate);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private boolean isFirstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it starts again from page 1 in replace mode, so the list
        // reflects edits made on screens opened from it.
        isFirstRefresh = true;
        pageNo = 1;
        requestData();
        initEvent();
        isFirstLoad = false;
    }

    /**
     * True while the next page received should replace the adapter data; onLoadMore clears it and
     * onResume and onRefresh set it again.
     */
    private boolean isFirstRefresh = true;
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Copied from the last non-empty page in setListData; onLoadMore requests another page only
     * while it is true.
     */
    boolean isHasNextPage;

    private void requestData() {
        String apiPath = "";
        ReqBody body;
        BaseRequest request = null;
        switch (mType) {
            case 0:
            case 1:
                //待审核
                apiPath = "/app/goods/manage/V1.0/auditPage";
                GoodListRequest.SearchGoodsRequest searchRequest = new GoodListRequest.SearchGoodsRequest();
                searchRequest.setAuditStatus("TO_AUDIT");
                request = new BaseRequest(new GoodListRequest(new BasePageRequest(pageNo), searchRequest));
                break;
            case 2:
                //已发布
                apiPath = "/app/goods/manage/V1.0/page";
                GoodListRequest.SearchGoodsRequest putRequest = new GoodListRequest.SearchGoodsRequest();
                request = new BaseRequest(new GoodListRequest(new BasePageRequest(pageNo),putRequest));
                break;
            case 3:
                //已拒绝
                apiPath = "/app/goods/manage/V1.0/auditPage";
                GoodListRequest.SearchGoodsRequest rejectRequest = new GoodListRequest.SearchGoodsRequest();
                rejectRequest.setAuditStatus("REJECT");
                request = new BaseRequest(new GoodListRequest(new BasePageRequest(pageNo), rejectRequest));
                break;
        }
        // All tab types share one POST call and one callback; only the path and the search body
        // differ.
        body = new ReqBody(apiPath, request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<GoodsManagerListResponse>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
                // Rolls back the increment made by onLoadMore so the next load-more asks for the
                // same page again. For example, if page 3 fails, pageNo returns to 2 and the next
                // load-more requests 3.
                if (!isFirstRefresh) {
                    pageNo--;
                }
                // Both indicators are closed here, although onRefresh and onLoadMore already
                // finish theirs before requesting.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<GoodsManagerListResponse> response) {
                GoodsManagerListResponse data = response.getData();
                setListData(data);
            }
        });
    }

    private void setListData(GoodsManagerListResponse data) {
        // Nothing happens for a null payload or when the view has not been set up.
        if (data == null || refreshLayout == null) {
            return;
        }
        // A missing page object or an empty list on the first page turns off load-more and shows
        // the empty view. On a later page it just returns, leaving the rows and isHasNextPage
        // unchanged.
        if (data.getPage() == null || UiTools.checkListNull(data.getList())) {
            if (isFirstRefresh) {
                refreshLayout.setEnableLoadMore(false);
                UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无商品", null);
            }
            return;
        }

        List<GoodsManagerListResponse.ListBean> list = data.getList();
        // The first page replaces the rows and turns load-more back on, since an earlier empty
        // result may have turned it off. Later pages are appended.
        if (isFirstRefresh) {
            mAdapter.setNewInstance(list);
            refreshLayout.setEnableLoadMore(true);
        } else {
            mAdapter.addData(list);
        }
        isHasNextPage = data.getPage().getHasNextPage();
    }

    /**
     * item 点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Rows from a DEALER shop do not open the edit screen; every other row opens
        // AddGoodsActivity with the tab type and the item id.
        GoodsManagerListResponse.ListBean bean = (GoodsManagerListResponse.ListBean)adapter.getData().get(position);
        if ("DEALER".equals(bean.getShopType())) {
            return;
        }
        AddGoodsActivity.launch(getContext(), true, mType, bean.getId());

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        GoodsManagerListResponse.ListBean bean = null;
        // Each case reads the bean at the clicked position from the adapter data, so a position
        // must still be valid when the click arrives.
        switch (view.getId()) {
            //预览
            case R.id.tv_audit_preview:
            case R.id.tv_reject_preview:
            case R.id.tv_success_preview:
                bean = (GoodsManagerListResponse.ListBean)adapter.getData().get(position);
                //跳转至预览页面
                GoodsDetailActivity.launch(getContext(),bean.getId(), mType);
                break;
            case R.id.tv_audit_submit_for_review:
                //提醒审核
                showToast("提醒成功");
                break;
            case R.id.tv_cancel_topping://置顶/取消置顶
                goodsTop(adapter, (GoodsManagerListResponse.ListBean)adapter.getData().get(position));
                break;
            case R.id.tv_put://商品上下架
                goodsUpAndDown(adapter, (GoodsManagerListResponse.ListBean)adapter.getData().get(position));
                break;
            case R.id.tv_evaluate://评价
                 bean = (GoodsManagerListResponse.ListBean)adapter.getData().get(position);
                GoodsCommentActivity.launch(getContext(), bean.getId());
                break;
        }
    }

    /**
     * 商品置顶/取消置顶
     * @param bean
     */
    private void goodsTop(BaseQuickAdapter<?, ?> adapter, GoodsManagerListResponse.ListBean bean){
        // Flips the top flag: 1 becomes 0, and any other value becomes 1. The new value is written
        // to the bean only after the server accepts it.
        int isTop = bean.getIsTop() == 1 ? 0:1;
        GoodsTopRequest request = new GoodsTopRequest(new String[]{bean.getId()}, isTop);
        ReqBody body = new ReqBody("/app/goods/manage/V1.0/top", new BaseRequest(request), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // On success the local bean takes the new flag and the whole list is redrawn, so
                // the row's button updates without a reload. On error the bean is left unchanged.
                if (bean != null && adapter != null) {
                    bean.setIsTop(isTop);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 商品上架/下架
     * @param bean
     */
    private void goodsUpAndDown(BaseQuickAdapter<?, ?> adapter, GoodsManagerListResponse.ListBean bean){
        // "UP" becomes "DOWN"; any other status, null included, becomes "UP".
        String newStatus = "UP".equals(bean.getStatus()) ? "DOWN":"UP";
        GoodsUpAndDownRequest request = new GoodsUpAndDownRequest(new String[]{bean.getId()}, newStatus);
        ReqBody body = new ReqBody("/app/goods/manage/V1.0/upAndDown", new BaseRequest(request), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (bean != null && adapter != null) {
                    // The shelf status changes on the row only after the server accepts it; an
                    // error shows the message and leaves the bean unchanged.
                    bean.setStatus(newStatus);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh goes back to page 1 in replace mode. It closes the header straight away
        // and clears any no-more-data state left by an earlier load-more.
        pageNo = 1;
        isFirstRefresh = true;
        refreshlayout.finishRefresh();
        refreshlayout.resetNoMoreData();
        requestData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // When the last page said there is a next page, the footer is closed at once and the next
        // page is requested.
        if (isHasNextPage) {
            refreshlayout.finishLoadMore();
            // Right after a refresh, pageNo is forced to 1 before the increment, so the first
            // load-more asks for page 2. After that, each call adds one: 2, 3, 4 and so on.
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            pageNo++;
            requestData();
        } else {
            // Without a next page, the footer shows the no-more-data state until onRefresh resets
            // it.
            refreshlayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void initEvent() {

    }
}
