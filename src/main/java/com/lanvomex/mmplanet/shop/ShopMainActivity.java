/*
 * Lists shops, or dealers when the launch type is nonzero, in a list with pull-to-refresh and
 * load-more. Each request sends the current page number and sortKey, always sorted descending.
 * isFirstRefresh decides whether a response replaces the rows or is appended, and isHasNextPage
 * from the last non-empty response decides whether load-more fetches another page. The sort popup
 * and pull-to-refresh both go through sortShops, which resets to page 1 and starts over.
 */
package com.lanvomex.mmplanet.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.bean.request.GoodsPageRequest;
import com.lanvomex.mmplanet.bean.request.GoodsSearchRequest;
import com.lanvomex.mmplanet.bean.request.SearchSortRequest;
import com.lanvomex.mmplanet.bean.response.ShopResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.home.SearchActivity;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.utils.WindowUtils;
import com.lanvomex.mmplanet.widget.AutoPopupWindow;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class ShopMainActivity extends ParentActivity implements OnRefreshLoadMoreListener {

    private RecyclerView mRecyclerView;
    private ImageView mRightIv;
    private static final String INTENT_TYPE = "intent_type";
    SmartRefreshLayout refreshLayout;
    /**
     * This starts false and is updated only from the page info of a non-empty response.
     */
    boolean isHasNextPage;
    private ShopAdapter mShopAdapter;

    private PopupWindow mSortChoiceWindow;
    /**
     * The flag is true while the next response should replace the list. onLoadMore clears it, and
     * sortShops sets it again.
     */
    private boolean isFirstRefresh = true;
    /**
     * 0 lists shops; any other value uses the dealer search.
     */
    private int mShopType = 0;
    /**
     * This is the 1-based page number sent with each request.
     */
    private int mCurrentPageNumber = 1;
    private String sortKey = "RETURN_RATE";

    public static void launch(Context context, int shopType) {
        Intent intent = new Intent(context, ShopMainActivity.class);
        intent.putExtra(INTENT_TYPE, shopType);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.shop_main_activity;
    }

    @Override
    public void initView() {
        super.initView();
        mRightIv = findViewById(R.id.iv_filter);
        mShopType = getIntent().getIntExtra(INTENT_TYPE, 0);

        mShopAdapter = new ShopAdapter(R.layout.shop_list_item, mShopType);
        mShopAdapter.setOnItemClickListener((adapter, view, position) -> {
            ShopInfo info = mShopAdapter.getData().get(position);
            // Only type 1 opens the home page as a dealer. Any other type passes an empty type, so
            // ShopHomeActivity requests the shop detail.
            String uType = mShopType == 1 ? "DEALER" : "";
            ShopHomeActivity.launch(this, info.getId(), uType);
        });

        mShopAdapter.setGoodsClickListener((goodsId, goodsType) ->
                GoodsDetailActivity.launch(ShopMainActivity.this, goodsId, goodsType));

        refreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.rl_list);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mShopAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        sendGetShopListRequest();
    }

    private void sendGetShopListRequest() {
        // Sorting is always descending on the current sortKey, which the sort popup sets. The
        // first request argument is an empty string.
        SearchSortRequest.SearchSort sort = new SearchSortRequest.SearchSort(sortKey,
                SearchSortRequest.EOrder.DESC.getName());
        SearchSortRequest s = new SearchSortRequest("", sort);
        BaseRequest<GoodsSearchRequest> baseRequest = new BaseRequest<>(new GoodsSearchRequest(new GoodsPageRequest(mCurrentPageNumber), s));
        String url = "/app/user/shop/search";
        // Any nonzero type switches to the dealer search endpoint.
        if (mShopType != 0) {
            url = "/app/user/dealer/search";
        }
        ReqBody reqBody = new ReqBody(url, baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ShopResponse>>() {
            @Override
            public void onError(int errorCode, String exception) {
                Toaster.getInstance().showToast(exception);
                // A failed load-more steps the page back, so the next load-more asks for the same
                // page. For example, page 3 fails, the number drops to 2, and the next onLoadMore
                // requests 3 again. A failed first page stays at 1.
                if (!isFirstRefresh) {
                    mCurrentPageNumber--;
                }
                // Both finish calls run because either the refresh header or the load-more footer
                // may be the indicator in progress.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<ShopResponse> baseResponse) {
                ShopResponse data = baseResponse.getData();
                if (data == null) {
                    return;
                }
                if (refreshLayout == null) {
                    return;
                }
                List<ShopInfo> list = baseResponse.getData().getList();
                // A response counts only when it has page info and a non-empty list. A first page
                // replaces the rows and enables load-more, and a later page is appended.
                if (data.getPage() != null && !UiTools.checkListNull(data.getList())) {
                    if (isFirstRefresh) {
                        refreshLayout.setEnableLoadMore(true);
                        mShopAdapter.setNewInstance(list);
                    } else {
                        mShopAdapter.addData(list);
                    }
                    isHasNextPage = data.getPage().isHasNextPage();
                } else {
                    // An empty first page disables load-more and shows the empty view. An empty
                    // later page changes nothing, so isHasNextPage keeps its previous value.
                    if (isFirstRefresh) {
                        refreshLayout.setEnableLoadMore(false);
                        UiTools.showEmptyView(mShopAdapter, mRecyclerView, R.mipmap.img_none_data, "暂无数据", null);
                    }
                }
            }
        });
    }

    /**
     * This restarts the list from page 1. It clears the rows in place, marks the next response as
     * a first page, ends any refresh animation, and clears the no-more-data state so load-more can
     * fire again.
     */
    public void sortShops() {
        mCurrentPageNumber = 1;
        if (mShopAdapter != null) {
            mShopAdapter.getData().clear();
            mShopAdapter.notifyDataSetChanged();
        }
        isFirstRefresh = true;
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        sendGetShopListRequest();
    }

    private void handleSortChoice() {

        if (mSortChoiceWindow == null) {
            mSortChoiceWindow = new AutoPopupWindow().get(this, R.layout.shop_main_sort_choice);
            View contentView = mSortChoiceWindow.getContentView();
            contentView.findViewById(R.id.tv_all).setOnClickListener(view -> {
                mSortChoiceWindow.dismiss();
                sortKey = "RETURN_RATE";
                sortShops();
            });
            contentView.findViewById(R.id.tv_sold).setOnClickListener(view -> {
                mSortChoiceWindow.dismiss();
                sortKey = "SALE";
                sortShops();
            });

            contentView.findViewById(R.id.tv_follow).setOnClickListener(view -> {
                mSortChoiceWindow.dismiss();
                sortKey = "FANS";
                sortShops();
            });
            mSortChoiceWindow.setOnDismissListener(() -> {
                WindowUtils.backgroundAlpha(getWindow(), 1.0f);
            });
        }
        // The window is dimmed to 0.6 while the popup shows. The dismiss listener restores full
        // opacity however the popup closes, including through an option's own dismiss call.
        WindowUtils.backgroundAlpha(getWindow(), 0.6f);
        mSortChoiceWindow.showAsDropDown(mRightIv, ScreenUtils.dp2Px(8), ScreenUtils.dp2Px(13));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_filter:
                handleSortChoice();
                break;
            case R.id.tv_search:
                // Only search requires login; opening the sort filter does not.
                if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
                    startNewActivity(LoginActivity.class);
                    return;
                }
                startNewActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // When more pages remain, the footer finishes at once and the next page is computed. After
        // a first page the number is reset to 1 and then incremented to 2, and later calls give 3,
        // 4 and so on. Otherwise the footer shows no-more-data until sortShops resets it.
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            mCurrentPageNumber = isFirstRefresh ? 1 : mCurrentPageNumber;
            isFirstRefresh = false;
            mCurrentPageNumber++;
            sendGetShopListRequest();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        sortShops();
    }
}
