/*
 * Shows a shop's or a search's goods in a two-column staggered grid, loaded one page at a time
 * from the goods API with pull-to-refresh and load-more. The creating screen passes title, type
 * and shop id as arguments, and searchGoods4Words and sortGoods change the keyword, sort or shop
 * and reload from page 1. getGoods builds a request from the type and the current page, keyword
 * and sort. Its callback replaces the list when isFirstRefresh is true and appends otherwise.
 * onRefresh and onLoadMore move the page number and that flag before each call.
 */
package com.lanvomex.mmplanet.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.bean.request.GoodsPageRequest;
import com.lanvomex.mmplanet.bean.request.GoodsSearchRequest;
import com.lanvomex.mmplanet.bean.request.SearchSortRequest;
import com.lanvomex.mmplanet.bean.response.GoodsResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class GoodsFragment extends ParentFragment implements OnItemClickListener, OnRefreshLoadMoreListener {

    private SwipeRecyclerView mRecyclerView;
    private GoodsAdapter mGoodsAdapter;
    /**
     * One-based page number sent with every request; it is reset to 1 whenever the list starts
     * over.
     */
    private int mCurrentPageNumber = 1;
    //记录当前搜索关键字
    private String mCurrentSearchWords = "";
    //记录当前排序字段
    private SearchSortRequest.ESort mCurrentSort = SearchSortRequest.ESort.SALE;
    //记录当前排序顺序
    private SearchSortRequest.EOrder mCurrentOrder = SearchSortRequest.EOrder.DESC;
    private TextView mNoneTv;
    SmartRefreshLayout refreshLayout;
    RecyclerView rlList;
    int mType = 0;
    String mShopId = "";
    /**
     * True while the next response should replace the list or show the empty view; false once
     * load-more has begun, so results are appended.
     */
    private boolean isFirstRefresh = true;
    int pageSize = 10;

    /**
     * The bundle keys written here are the ones initData reads back.
     */
    public static GoodsFragment getInstance(String title, int type, String id) {
        GoodsFragment instance = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_title", title);
        bundle.putString("intent_id", id);
        bundle.putInt("intent_type", type);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public int getInflateResource() {
        return R.layout.shop_goods_fragment;
    }

    @Override
    public void initView() {
        isFirstRefresh = true;
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        rlList = (RecyclerView) findViewById(R.id.rl_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Two columns, vertical scroll, so goods of different heights pack into a staggered grid.
        rlList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mGoodsAdapter = new GoodsAdapter(R.layout.shop_goods_item);
        rlList.setAdapter(mGoodsAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        mGoodsAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The first load happens only when a non-empty title was passed; otherwise nothing is
        // fetched until a search, sort or pull-to-refresh calls getGoods.
        if (getArguments() != null) {
            String title = getArguments().getString("intent_title");
            mShopId = getArguments().getString("intent_id");
            mType = getArguments().getInt("intent_type");
            if (!TextUtils.isEmpty(title)) {
                findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_lv_title)).setText(title);
                getGoods();
            }
        }
    }

    /**
     * 获得商品列表
     *
     * @param searchWords
     */
    public void searchGoods4Words(String searchWords, String id) {
        // searchWords must not be null, since equals is called on it. The shop id is stored even
        // when the keyword is unchanged and no reload follows.
        mShopId = id;
        //记录当前搜索词
        if (!searchWords.equals(mCurrentSearchWords)) {
            mCurrentSearchWords = searchWords;
            mCurrentPageNumber = 1;
            if (mGoodsAdapter != null) {
                // Clearing the adapter before the fetch keeps old results from showing under the
                // new keyword.
                mGoodsAdapter.getData().clear();
                mGoodsAdapter.notifyDataSetChanged();
            }
            getGoods();
        }
    }

    /**
     * Any new sort or order clears the list and reloads from page 1, even when it matches the
     * current one.
     */
    public void sortGoods(SearchSortRequest.ESort sort, SearchSortRequest.EOrder order) {
        //记录当前排序字段
        mCurrentSort = sort;
        //记录当前排序顺序
        mCurrentOrder = order;
        mCurrentPageNumber = 1;
        if (mGoodsAdapter != null) {
            mGoodsAdapter.getData().clear();
            mGoodsAdapter.notifyDataSetChanged();
        }
        getGoods();
    }

    /**
     * Set from the last non-empty page; onLoadMore reads it to decide whether to fetch another
     * page.
     */
    boolean isHasNextPage;

    private void getGoods() {
        BaseRequest request = null;
        String api = "";
        // Types 0 and 1 search by keyword and sort within the shop. Type 2 asks the shop home page
        // endpoint with no keyword or sort. Type 3 sorts with a blank keyword. Type 4 forces time
        // sort with the current keyword and order.
        if (mType == 0 || mType == 1) {
            SearchSortRequest.SearchSort searchSort = new SearchSortRequest.SearchSort(mCurrentSort.getName(), mCurrentOrder.getName());
            SearchSortRequest searchSortRequest = new SearchSortRequest(mCurrentSearchWords, searchSort);
            searchSortRequest.setShopId(mShopId);
            request = new BaseRequest<>(new GoodsSearchRequest(
                    new GoodsPageRequest(mCurrentPageNumber),
                    searchSortRequest
            ));
            api = "/app/goods/V1.0/pageQuery";
        } else if (mType == 2) {//店铺首页
            SearchSortRequest searchSortRequest = new SearchSortRequest();
            searchSortRequest.setShopId(mShopId);
            request = new BaseRequest<>(new GoodsSearchRequest(
                    new GoodsPageRequest(mCurrentPageNumber),
                    searchSortRequest
            ));
            api = "/app/goods/V1.0/shopHomePage";
        } else if (mType == 3) {
            SearchSortRequest.SearchSort searchSort = new SearchSortRequest.SearchSort(mCurrentSort.getName(), mCurrentOrder.getName());
            SearchSortRequest searchSortRequest = new SearchSortRequest("", searchSort);
            searchSortRequest.setShopId(mShopId);
            request = new BaseRequest<>(new GoodsSearchRequest(
                    new GoodsPageRequest(mCurrentPageNumber),
                    searchSortRequest
            ));
            api = "/app/goods/V1.0/pageQuery";
        } else if (mType == 4) { //最新上架
            // This overwrites the stored sort field, so for type 4 a sort chosen through sortGoods
            // is replaced by time sort on every request.
            mCurrentSort = SearchSortRequest.ESort.TIME;
            SearchSortRequest.SearchSort searchSort = new SearchSortRequest.SearchSort(mCurrentSort.getName(), mCurrentOrder.getName());
            SearchSortRequest searchSortRequest = new SearchSortRequest(mCurrentSearchWords, searchSort);
            searchSortRequest.setShopId(mShopId);
            request = new BaseRequest<>(new GoodsSearchRequest(
                    new GoodsPageRequest(mCurrentPageNumber),
                    searchSortRequest
            ));
            api = "/app/goods/V1.0/pageQuery";
        }
        ReqBody reqbody = new ReqBody(api,
                request,
                ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqbody, new EntityCallback<BaseResponse<GoodsResponse>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsResponse> res) {
                GoodsResponse response = res.getData();
                if (response != null) {
                    if (refreshLayout == null) {
                        return;
                    }
                    // A missing page or empty list stops here. On a first load it turns off
                    // load-more and shows the "no goods" empty view. On a later page it returns
                    // and leaves the shown list and isHasNextPage as they were.
                    if (response.getPage() == null || UiTools.checkListNull(response.getList())) {
                        if (isFirstRefresh) {
                            refreshLayout.setEnableLoadMore(false);
                            UiTools.showEmptyView(mGoodsAdapter, rlList, R.mipmap.img_none_data, "暂无商品", null);
                        }
                        return;
                    }
                    List<GoodsInfo> goodsSpecsResponseList = response.getList();
                    refreshLayout.setEnableLoadMore(true);
                    if (isFirstRefresh) {
                        mGoodsAdapter.setNewInstance(goodsSpecsResponseList);
                    } else {
                        mGoodsAdapter.addData(goodsSpecsResponseList);
                    }
                    // For example, a response with hasNextPage false makes the next pull-up call
                    // finishLoadMoreWithNoMoreData instead of fetching.
                    isHasNextPage = response.getPage().isHasNextPage();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Toaster.getInstance().showToast(errMsg);
                // A failed later page undoes the increment from onLoadMore, so the next pull-up
                // asks for the same page again; for example, page 3 fails, the number returns to
                // 2, and the retry requests 3.
                if (!isFirstRefresh) {
                    mCurrentPageNumber--;
                }
                if(refreshLayout!=null){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // On the first pull-up after a refresh, the page is forced to 1 and then incremented, so
        // the request is for page 2.
        if (isHasNextPage) {
            refreshLayout.finishLoadMore();
            //关闭刷新
            if (isFirstRefresh) {
                mCurrentPageNumber = 1;
                isFirstRefresh = false;
            }
            mCurrentPageNumber++;
            getGoods();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh always restarts at page 1 with replace mode, and resetNoMoreData lets load-more
        // work again after a previous end of data.
        mCurrentPageNumber = 1;
        isFirstRefresh = true;
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();//恢复上拉状态
        //加载数据
        getGoods();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes the adapter's current data, which holds the goods in the order they
        // were loaded.
        GoodsInfo info = mGoodsAdapter.getData().get(position);
        GoodsDetailActivity.launch(getActivity(), info.getShopId(), info.getId());
    }
}
