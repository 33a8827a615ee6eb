/*
 * Shows a paged list of one product's comments, with tabs for all, good, middle and bad ratings.
 * Each resume first requests the per-rating counts for the tab labels, then selects the all tab,
 * which resets paging and loads page one. Tab clicks and pull-to-refresh also restart from page
 * one, while load-more asks for the next page with the same filter. Results pass through
 * setListData, which replaces or appends rows depending on isFirstRefresh and keeps pageNo
 * pointing at the page to request next.
 */
package com.lanvomex.mmplanet.goods;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.BaseGoodsIdRequest;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.request.GoodsCommentRequest;
import com.lanvomex.mmplanet.bean.response.GoodsCommentResponse;
import com.lanvomex.mmplanet.bean.response.ProductCommentScoreCountResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 商品评价列表
 */
public class GoodsCommentFragment extends ParentFragment implements OnRefreshListener, OnLoadMoreListener{
    String goodsId;
    /**
     * Page the next list request asks for; initRefresh resets it to 1 and setListData moves it on
     * after each non-empty result.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * switchTab maps tab positions onto these codes, so tab order and code order run opposite for
     * good and bad.
     */
    int type = 4; // 4:全部 1:差评 2:中评 3:好评
    TextView tvAll, tvGood, tvMiddle, tvBad;
    GoodsCommentAdapter mAdapter;
    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;
    /**
     * True from a reset until the first non-empty page arrives; decides whether incoming rows
     * replace or append.
     */
    private boolean isFirstRefresh = true;
    /**
     * initView reads the id back from the "intent_id" argument set here.
     */
    public static GoodsCommentFragment getInstance(String goodId) {
        GoodsCommentFragment fragment = new GoodsCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_id", goodId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getInflateResource() {
        return R.layout.goods_comment_activity;
    }

    @Override
    public void initView() {
        goodsId = getArguments().getString("intent_id");
        tvAll = findViewById(R.id.tv_all);
        tvGood = findViewById(R.id.tv_good);
        tvMiddle = findViewById(R.id.tv_middle);
        tvBad = findViewById(R.id.tv_bad);
        refreshLayout = findViewById(R.id.refresh_layout);
        rlList = findViewById(R.id.rl_list);
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more stays off until a page reports that a next page exists.
        refreshLayout.setEnableLoadMore(false);
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GoodsCommentAdapter();
        rlList.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        findViewById(R.id.fl_all).setOnClickListener(this);
        findViewById(R.id.fl_good).setOnClickListener(this);
        findViewById(R.id.fl_middle).setOnClickListener(this);
        findViewById(R.id.fl_bad).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("aa","gooods comment onResume");
        // Runs on every resume, so coming back to this screen resets to the all tab and reloads
        // from page one.
        getProductCommentScoreCount();
    }

    public void getProductCommentScoreCount() {
        BaseRequest baseRequest = new BaseRequest(new BaseGoodsIdRequest(goodsId));
        ReqBody body = new ReqBody("/app/comment/productComment/V1.0/productCommentScoreCount", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<ProductCommentScoreCountResponse>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }
            @Override
            public void onSuccess(BaseResponse<ProductCommentScoreCountResponse> baseResponse) {
                // tvAll is checked as a sign that the views are bound, since the reply can arrive
                // later. The all label gets no count here.
                if (baseResponse.getData() != null && tvAll != null) {
                    ProductCommentScoreCountResponse data = baseResponse.getData();
                    tvGood.setText("好评(" + data.getGoodComment() + ")");
                    tvMiddle.setText("中评(" + data.getGeneralComment() + ")");
                    tvBad.setText("差评(" + data.getBadComment() + ")");
                }
            }
        });
        // Called right after sending, not from the callback, so the list load runs alongside the
        // count request and neither waits for it nor depends on its success.
        switchTab(0);
    }

    public void getProductCommentList() {
        // Sends the current goods id, rating code and pageNo.
        GoodsCommentRequest.SearchGoodsComment searchGoodsComment = new GoodsCommentRequest.SearchGoodsComment(goodsId, type);
        BaseRequest baseRequest = new BaseRequest(new GoodsCommentRequest(searchGoodsComment, new BasePageRequest(pageNo)));
        ReqBody body = new ReqBody("/app/comment/productComment/V1.0/listByScore", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<GoodsCommentResponse>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
                // Both indicators stop so a failed refresh or load-more does not keep spinning;
                // the rows already shown stay.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
            @Override
            public void onSuccess(BaseResponse<GoodsCommentResponse> baseResponse) {
                setListData(baseResponse.getData());
            }
        });
    }

    private void setListData(GoodsCommentResponse response) {
        // Both indicators stop first. A null response, or a view that isn't bound yet, is then
        // ignored.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        if (response != null && refreshLayout != null) {
            // Both a page object and a non-empty list are needed; anything else is handled as no
            // data.
            if (response.getPage() != null && !UiTools.checkListNull(response.getList())) {
                List<GoodsCommentResponse.ListBean> list = response.getList();
                if (isFirstRefresh) {
                    mAdapter.setNewInstance(list);
                } else {
                    mAdapter.addData(list);
                }
                // Example: after a reset the first page arrives, pageNo becomes 1 and then 2, so
                // the next load-more asks for page 2; after that reply it becomes 3.
                pageNo = isFirstRefresh ? 1 : pageNo; // 加载更多时，page++
                // The server's hasNextPage alone decides whether load-more stays available.
                refreshLayout.setEnableLoadMore(response.getPage().getHasNextPage());
                isFirstRefresh = false;
                pageNo ++;
            } else {
                // An empty later page changes nothing. Only an empty first page shows the empty
                // view and turns load-more off.
                if (isFirstRefresh) {
                    UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_all:
                switchTab(0);
                break;
            case R.id.fl_good:
                switchTab(1);
                break;
            case R.id.fl_middle:
                switchTab(2);
                break;
            case R.id.fl_bad:
                switchTab(3);
                break;
        }
    }

    /**
     * @param position 0:全部 1:好评 2:中评 3:差评
     */
    private void switchTab(int position) {
        // All four labels return to the normal color before the chosen one is highlighted, so only
        // one stays highlighted.
        tvAll.setTextColor(getResources().getColor(R.color.color_c7c7c7_ee7f77));
        tvGood.setTextColor(getResources().getColor(R.color.color_c7c7c7_ee7f77));
        tvMiddle.setTextColor(getResources().getColor(R.color.color_c7c7c7_ee7f77));
        tvBad.setTextColor(getResources().getColor(R.color.color_c7c7c7_ee7f77));
        // Position to code: 0 to 4 (all), 1 to 3 (good), 2 to 2 (middle), 3 to 1 (bad). Any other
        // position keeps the previous type but still reloads.
        switch (position) {
            case 0:
                type = 4;
                tvAll.setTextColor(getResources().getColor(R.color.color_ee7f77));
                break;
            case 1:
                type = 3;
                tvGood.setTextColor(getResources().getColor(R.color.color_ee7f77));
                break;
            case 2:
                type = 2;
                tvMiddle.setTextColor(getResources().getColor(R.color.color_ee7f77));
                break;
            case 3:
                type = 1;
                tvBad.setTextColor(getResources().getColor(R.color.color_ee7f77));
                break;
        }
        // Every tab change, including reselecting the current tab, restarts from page one.
        initRefresh();
    }

    public void initRefresh() {
        // Setting the flag makes the next result replace the list instead of appending, and pageNo
        // 1 restarts paging.
        isFirstRefresh = true;
        pageNo = 1;
        getProductCommentList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        initRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses pageNo as left by the last successful page, without a reset, so the results are
        // appended.
        getProductCommentList();
    }
}
