/*
 * Lets the user pick a proofing order number from a paged, searchable list and hands the chosen id
 * back to the caller. initView connects the refresh layout and adapter to this activity. After
 * that, initRefresh, the search button and pull-to-refresh all restart at page 1, and onLoadMore
 * moves pageNo forward. Every path ends in requestData, which posts the search text and page to
 * the server. setListData then replaces the list when isFirstRefresh is set, appends otherwise,
 * and records whether a next page exists. Tapping a row returns its proofing id and closes the
 * screen.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.ChoseProofingNoRequest;
import com.lanvomex.mmplanet.bean.response.ChoseProofingNoResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * description  选择/搜索 打样单号
 */
public class ChoseProofingNoActivity extends BaseActivity implements OnItemClickListener, OnRefreshLoadMoreListener {

    MMToolBar toolBar;
    RecyclerView rlList;
    EditText etSearch;
    ChoseProofingNoAdapter mAdapter;
    SmartRefreshLayout refreshLayout;
    /**
     * True while the list holds only the first page: setListData then replaces rather than
     * appends, and an empty response shows the empty view.
     */
    private boolean isFirstRefresh = true;
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Set only from a successful non-empty response; onLoadMore reads it to choose between
     * requesting the next page and showing the no-more-data footer.
     */
    boolean isHasNextPage; //是否有下一页
    long totalSize = 0; //列表数据总条数

    @Override
    public int getInflateResource() {
        return R.layout.activity_chose_proofing_no;
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("打样单号选择");
        refreshLayout = findViewById(R.id.refresh_layout);
        rlList = findViewById(R.id.rl_list);
        etSearch = this.findViewById(R.id.et_search);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        rlList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChoseProofingNoAdapter();
        rlList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Search restarts from page 1 with the current text, since requestData reads etSearch on
        // every call.
        if (view.getId() == R.id.tv_sure) { //搜索
            hideKeyboard();
            initRefresh();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        ChoseProofingNoResponse.ListBean currentItem = (ChoseProofingNoResponse.ListBean) baseQuickAdapter.getData().get(position);
        Intent intent = new Intent(); //返回选中结果
        // The proofing id is sent back under the key saasId, so the calling screen must read that
        // key.
        intent.putExtra("saasId", currentItem.getProofingId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initRefresh();
    }

    public void initRefresh() {
        // Returns early if the refresh layout has not been looked up yet, so no request is sent
        // without a list to fill.
        if (refreshLayout == null) {
            return;
        }
        pageNo = 1;
        isFirstRefresh = true;
        // Closes any running refresh animation and clears the no-more-data footer left by an
        // earlier search before the new first page loads.
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        refreshLayout.setEnableLoadMore(true);
        requestData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            // Right after a refresh, pageNo is forced back to 1, so the first load-more asks for
            // page 2; later calls step from the current page, e.g. 2 to 3.
            pageNo = isFirstRefresh ? 1 : pageNo;
            isFirstRefresh = false;
            pageNo = pageNo + 1;
            requestData();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    //设置列表数据
    private void setListData(ChoseProofingNoResponse list) {
        if (list == null || refreshLayout == null) {
            return;
        }
        // A missing page block or an empty list on a later page is ignored, which leaves the shown
        // rows and isHasNextPage unchanged; only on the first page does it turn off load-more and
        // show the empty view.
        if (list.getPage() == null || UiTools.checkListNull(list.getList())) {
            if (this.isFirstRefresh) {
                refreshLayout.setEnableLoadMore(false);
                UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
            }
            return;
        }
        List<ChoseProofingNoResponse.ListBean> currentList = list.getList();
        if (this.isFirstRefresh) {
            mAdapter.setNewInstance(currentList);
        } else {
            mAdapter.addData(currentList);
        }
        this.totalSize = list.getPage().getTotal().intValue();
        this.isHasNextPage = list.getPage().getHasNextPage();
    }


    //请求列表数据
    private void requestData() {
        //设置搜索条件
        ChoseProofingNoRequest.SearchProofingNoRequest searchRequest = new ChoseProofingNoRequest.SearchProofingNoRequest(etSearch.getText().toString());
        BasePageRequest pageRequest = new BasePageRequest(pageNo);
        ChoseProofingNoRequest sourceRequest = new ChoseProofingNoRequest(pageRequest, searchRequest);
        BaseRequest<ChoseProofingNoRequest> request = new BaseRequest<>(sourceRequest);
        // The search text and page number are nested inside BaseRequest and posted to the
        // proofing-id query path.
        ReqBody body = new ReqBody("/app/order/V1.0/queryProofingIds", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<ChoseProofingNoResponse>>() {
            @Override
            public void onError(int code, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Rolls back the page that a failed load-more moved to, so the next load-more asks
                // for that page again: if page 3 fails, pageNo drops to 2 and the retry requests
                // 3.
                if (!isFirstRefresh && pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }

            @Override
            public void onSuccess(BaseResponse<ChoseProofingNoResponse> response) {
                ChoseProofingNoResponse data = response.getData();
                setListData(data);
            }
        });
    }

}
