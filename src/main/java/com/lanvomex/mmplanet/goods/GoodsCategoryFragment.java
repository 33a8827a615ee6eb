/*
 * Shows a two-level goods category browser above a paged goods list. initData loads the category
 * tree into the left list and preselects the first entry. initTopData then fills the horizontal
 * list with that entry's children, led by an "全部" entry, and fetches goods for the parent's
 * idPath. leftPosition, topPosition, mId, pageNo and isFirstRefresh are shared by the click,
 * refresh and load-more handlers. Each handler resets or advances paging before getGoods runs, and
 * the response handler uses isFirstRefresh to either replace or append the bottom list.
 */
package com.lanvomex.mmplanet.goods;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lanvomex.mmplanet.bean.response.GoodsCategoryResponse;
import com.lanvomex.mmplanet.bean.response.GoodsResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryFragment extends ParentFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    GoodsCategoryLeftAdapter mGoodsCategoryListAdapter;
    GoodsCategoryTopAdapter mGoodsCategoryTopAdapter;
    GoodsCategoryBottomAdapter mGoodsCategoryBottomListAdapter;
    ArrayList<GoodsCategoryResponse> mList = new ArrayList<>();
    /**
     * True while the next goods response should replace the list rather than append to it; it is
     * cleared after the first non-empty page.
     */
    private boolean isFirstRefresh = true;
    /**
     * Page requested by the next getGoods call; after each non-empty page it points one past the
     * page just shown.
     */
    int pageNo = 1;
    int pageSize = 10;

    RecyclerView rlLeftList;
    RecyclerView rlTopList;
    RecyclerView rlBottomList;
    SmartRefreshLayout refreshLayout;

    private int leftPosition = 0;
    private int topPosition = 0;
    /**
     * idPath of the selected category, reused by refresh and load-more so they query the same
     * category.
     */
    String mId = "";
    String mShopId = "";

    public static GoodsCategoryFragment getInstance(int intent_type) {
        GoodsCategoryFragment mFragment = new GoodsCategoryFragment();
        Bundle extras = new Bundle();
        extras.putInt("intent_type", intent_type);
        mFragment.setArguments(extras);
        return mFragment;
    }

    public static GoodsCategoryFragment getInstance(int intent_type, String shopId) {
        GoodsCategoryFragment mFragment = new GoodsCategoryFragment();
        Bundle extras = new Bundle();
        extras.putInt("intent_type", intent_type);
        extras.putString("intent_id", shopId);
        mFragment.setArguments(extras);
        return mFragment;
    }

    @Override
    public void initView() {
        rlLeftList = (RecyclerView) findViewById(R.id.rl_left_list);
        rlTopList = (RecyclerView) findViewById(R.id.rl_top_list);
        rlBottomList = (RecyclerView) findViewById(R.id.rl_bottom_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        // When the one-argument getInstance is used, "intent_id" is absent, so getString returns
        // null and replaces the empty default.
        if (getArguments() != null) {
            mShopId = getArguments().getString("intent_id");
        }

        rlLeftList.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodsCategoryListAdapter = new GoodsCategoryLeftAdapter();
        mGoodsCategoryListAdapter.setOnItemClickListener(this);
        rlLeftList.setAdapter(mGoodsCategoryListAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rlTopList.setLayoutManager(linearLayoutManager);
        mGoodsCategoryTopAdapter = new GoodsCategoryTopAdapter();
        mGoodsCategoryTopAdapter.setOnItemClickListener(this);
        rlTopList.setAdapter(mGoodsCategoryTopAdapter);

        rlBottomList.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodsCategoryBottomListAdapter = new GoodsCategoryBottomAdapter();
        mGoodsCategoryListAdapter.setOnItemClickListener(this);
        rlBottomList.setAdapter(mGoodsCategoryBottomListAdapter);

        mGoodsCategoryBottomListAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Load-more starts off and is switched on only once a goods response reports a next page.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        BaseRequest mRequest = new BaseRequest<>();
        ReqBody mBody = new ReqBody("/app/goods/category/V1.0/tree", mRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(mBody, new EntityCallback<BaseResponse<ArrayList<GoodsCategoryResponse>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<GoodsCategoryResponse>> result) {
                if (UiTools.checkNull(result)) return;
                if (!UiTools.checkListNull(result.getData())) {
                    mList = result.getData();
                    // The non-empty check above guarantees index 0 exists. Marking it selected
                    // keeps the highlight in step with leftPosition's initial value of 0.
                    mList.get(0).setSelect(true);//预设
                    mGoodsCategoryListAdapter.setNewInstance(mList);
                    // The top list and goods list can only be built after the tree arrives, since
                    // both read mList.
                    initTopData(); // 初始化数据
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
            }
        });
    }

    /**
     * 顶部分类标签数据
     */
    private void initTopData() {
        // A null children list is replaced by an empty one so the "全部" entry can still be inserted
        // and stored back.
        List<GoodsCategoryResponse.ChildrenBean> topMenu = mList.get(leftPosition).getChildren();
        if (null == topMenu) {
            topMenu = new ArrayList<>();
        }
        // On later visits to the same left entry, the inserted "全部" is already first, so it is
        // only reselected and not added again. For example, children [A, B] become [全部, A, B] on
        // the first visit and stay that way afterwards.
        if (!UiTools.checkListNull(topMenu) && "全部".equals(topMenu.get(0).getName())) {
            topMenu.get(0).setSelect(true);
        } else {
            GoodsCategoryResponse.ChildrenBean entity = new GoodsCategoryResponse.ChildrenBean();
            entity.setName("全部");
            entity.setSelect(true);
            // The synthetic entry carries the parent's idPath, so choosing it queries the whole
            // parent category.
            entity.setIdPath(mList.get(leftPosition).getIdPath());
            topMenu.add(0, entity);
        }

        // Storing the list back keeps the inserted entry, so resetTopData can index the same list
        // the top adapter shows.
        mList.get(leftPosition).setChildren(topMenu); //重新接入(默认选中)
        mGoodsCategoryTopAdapter.setNewInstance(topMenu);
        // The first goods query after switching the left entry always uses the parent idPath,
        // matching the preselected "全部".
        mId = mList.get(leftPosition).getIdPath();
        getGoods(mId);
    }

    @Override
    public int getInflateResource() {
        return R.layout.fragment_goods_category;
    }


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // All three adapters share this listener, so the adapter reference tells which list was
        // tapped.
        if (adapter == mGoodsCategoryListAdapter) {
            leftPosition = position;
            resetLeftData(adapter);
        } else if (adapter == mGoodsCategoryTopAdapter) {
            topPosition = position;
            resetTopData(adapter);
        } else if (adapter == mGoodsCategoryBottomListAdapter) { // 跳转商品详情
            GoodsInfo mGoodsInfo = (GoodsInfo) adapter.getData().get(position);
            GoodsDetailActivity.launch(getContext(), mGoodsInfo.getShopId(), mGoodsInfo.getId());
        }
    }

    /**
     * 刷新子菜单数据
     */
    private void resetTopData(BaseQuickAdapter<?, ?> adapter) {
        // This list was already stored by initTopData for this leftPosition, and topPosition comes
        // from a tap on that same list.
        List<GoodsCategoryResponse.ChildrenBean> topMenu = mList.get(leftPosition).getChildren();
        for (GoodsCategoryResponse.ChildrenBean entity : topMenu) { //清除遗留数据
            entity.setSelect(false);
        }
        topMenu.get(topPosition).setSelect(true);
        mId = topMenu.get(topPosition).getIdPath();
        // Selection flags are changed in place, so the adapter has to be told to redraw.
        adapter.notifyDataSetChanged();
        // Resetting paging makes the coming response replace the goods list instead of appending
        // to it.
        pageNo = 1;
        isFirstRefresh = true;
        getGoods(mId);
    }

    /**
     * 刷新主菜单数据
     */
    private void resetLeftData(BaseQuickAdapter<?, ?> adapter) {
        // Only one left entry may stay selected, so every flag is cleared before the tapped one is
        // set.
        for (GoodsCategoryResponse entity : mList) { //清除遗留数据
            entity.setSelect(false);
        }
        mList.get(leftPosition).setSelect(true);

        List<GoodsCategoryResponse.ChildrenBean> topMenu = mList.get(leftPosition).getChildren();
        if (topMenu != null) {
            // Child flags are cleared so that initTopData leaves only "全部" selected when it
            // reselects the first entry.
            for (GoodsCategoryResponse.ChildrenBean entity : topMenu) { //清除遗留数据
                entity.setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
        pageNo = 1;
        isFirstRefresh = true;
        initTopData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        isFirstRefresh = true;
        getGoods(mId);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses pageNo as left by the last non-empty response, so each load-more asks for the next
        // page.
        getGoods(mId);
    }

    /**
     * 获取商品
     */
    private void getGoods(String itemId) {
        // The category id and shop id go into the sort request, which is wrapped together with the
        // page request inside a BaseRequest and posted to the page query endpoint.
        SearchSortRequest searchSortRequest = new SearchSortRequest();
        searchSortRequest.setCategoryId(itemId);
        searchSortRequest.setShopId(mShopId);
        GoodsPageRequest mGoodsPageRequest = new GoodsPageRequest(pageNo);
        GoodsSearchRequest mGoodsSearchRequest = new GoodsSearchRequest(mGoodsPageRequest, searchSortRequest);
        BaseRequest mRequest = new BaseRequest<>(mGoodsSearchRequest);
        ReqBody mBody = new ReqBody("/app/goods/V1.0/pageQuery", mRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(mBody, new EntityCallback<BaseResponse<GoodsResponse>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                Toaster.getInstance().showToast(errorMessage);
                // The view may already be gone when the callback arrives, hence the null check
                // before ending the refresh animations.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(BaseResponse<GoodsResponse> result) {
                if (result != null && result.getData() != null && refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    GoodsResponse data = result.getData();
                    // An empty first page clears the list and turns load-more off. An empty later
                    // page changes nothing, and pageNo stays as it was.
                    if (UiTools.checkListNull(data.getList())) {
                        if (isFirstRefresh) {
                            mGoodsCategoryBottomListAdapter.setNewInstance(null); //刷新
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        List<GoodsInfo> temp = data.getList();//第一页刷新
                        if (isFirstRefresh) {
                            mGoodsCategoryBottomListAdapter.setNewInstance(temp);
                        } else {
                            mGoodsCategoryBottomListAdapter.addData(temp);
                        }
                        // Resets the counter on a first page so the increment below yields 2. For
                        // example, a refresh fetches page 1 and pageNo becomes 2; a load-more
                        // fetches page 2 and pageNo becomes 3.
                        pageNo = isFirstRefresh ? 1 : pageNo;
                        // Load-more stays enabled only while the server reports another page.
                        refreshLayout.setEnableLoadMore(data.getPage().isHasNextPage());
                        isFirstRefresh = false;
                        pageNo++;
                    }
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    // A missing result or missing data clears the goods list whether the request
                    // was a refresh or a load-more.
                    mGoodsCategoryBottomListAdapter.setNewInstance(null);
                }
            }
        });
    }


}
