/*
 * Lets the user pick one of a shop's goods to send in chat. It is started for a result with the
 * shop id, pages through that shop's goods with POST requests sorted by sales, and shows them in a
 * ChatGoodAdapter. Pages are requested from initData, from the list's load-more callback and when
 * a scroll reaches the bottom. mLoading and mHasMore keep these calls from overlapping or running
 * past the last page. Tapping send on an item returns it as a JSON GoodsMessage under
 * "intent_bean" with RESULT_OK, and closes the screen.
 */
package com.lanvomex.mmplanet.chat;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.GoodsInfo;
import com.lanvomex.mmplanet.bean.im.GoodsMessage;
import com.lanvomex.mmplanet.bean.request.GoodsPageRequest;
import com.lanvomex.mmplanet.bean.request.GoodsSearchRequest;
import com.lanvomex.mmplanet.bean.request.SearchSortRequest;
import com.lanvomex.mmplanet.bean.response.GoodsResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.ContextUtils;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView;

import java.util.List;

public class ChatGoodsActivity extends ParentActivity {
    private SwipeRecyclerView mRecyclerView;
    private ChatGoodAdapter mGoodsAdapter;
    private String mShopId;
    /**
     * Next page to request, starting at 1. It only advances after a page that contains items.
     */
    private int mCurrentPageNumber = 1;
    /**
     * True while a page request is in flight.
     */
    private boolean mLoading = false;
    /**
     * False once a page came back without items.
     */
    private boolean mHasMore = true;

    /**
     * The shop id travels under "intent_id" and is read back in initData. The caller receives the
     * chosen item in onActivityResult with the given request code.
     */
    public static void launch(Activity activity, String shopId, int requestCode) {

        Intent intent = new Intent(activity, ChatGoodsActivity.class);
        intent.putExtra("intent_id", shopId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("全部商品");

        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setAutoLoadMore(true);
        mRecyclerView.setLoadMoreView(new DefaultLoadMoreView(this));
        mRecyclerView.setLoadMoreListener(this::getGoods);
        UiUtils.setRecycleStyle(this, mRecyclerView, UiUtils.RecycleStyle.RECYCLE_LV, 2);
        mRecyclerView.setItemAnimator(null);

        // Glide requests are paused while the list moves and resumed when it settles, to limit
        // image work during scrolling.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!ContextUtils.isActivityRunning(mContext)) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlideUtils.resumeRequests(mContext);
                } else {
                    GlideUtils.pauseRequests(mContext);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the list cannot scroll further down, the next page is requested. getGoods'
                // own guards drop repeat calls while a request is pending or after the last page.
                if (!recyclerView.canScrollVertically(1)) {
                    getGoods();
                }
                recyclerView.canScrollVertically(-1);
            }
        });

        mGoodsAdapter = new ChatGoodAdapter(R.layout.chat_goods_item);
        mGoodsAdapter.setGoodsLinkListener(goodsInfo -> {
            Intent intent = new Intent();
            // The first field is the marker string that ChatAdapter.GoodsHolder looks for. The
            // fifth field is sent empty.
            GoodsMessage message = new GoodsMessage(
                    "customMessageGoodsLink",
                    goodsInfo.getSmallImage(),
                    goodsInfo.getTitle(),
                    goodsInfo.getPrice(),
                    "",
                    goodsInfo.getId(),
                    goodsInfo.getShopId(),
                    goodsInfo.getGoodsTypeCode());
            // The message travels back to the caller as JSON text, not as a Parcelable.
            intent.putExtra("intent_bean", GsonUtils.gson().toJson(message));
            setResult(RESULT_OK, intent);
            finish();
        });
        mRecyclerView.setAdapter(mGoodsAdapter);
    }

    @Override
    public void initData() {

        mShopId = getIntent().getStringExtra("intent_id");

        getGoods();
    }

    private void getGoods() {
        // Returns at once if a request is already running or an empty page has already been seen,
        // so overlapping triggers send at most one request.
        if (mLoading || !mHasMore) return;
        mLoading = true;
        SearchSortRequest.SearchSort sort = new SearchSortRequest.SearchSort(
                SearchSortRequest.ESort.SALE.getName(), SearchSortRequest.EOrder.ASC.getName());
        SearchSortRequest sortRequest = new SearchSortRequest("",sort);
        sortRequest.setShopId(mShopId);
        LoginResponse loginResponse = getUserInfo(LoginResponse.class);
        // Users whose type is DEALER, in any letter case, only see goods with type code "PRI".
        if (loginResponse != null && "DEALER".equalsIgnoreCase(loginResponse.getUserType())){
            sortRequest.setGoodsTypeCode("PRI");
        }
        BaseRequest<GoodsSearchRequest> request = new BaseRequest<>(new GoodsSearchRequest(new GoodsPageRequest(mCurrentPageNumber),sortRequest));
        // The page number and the sort and filter settings are wrapped into one POST body.
        ReqBody body = new ReqBody("/app/goods/V1.0/pageQuery", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<GoodsResponse>>() {
            @Override
            public void onError(int code, String message) {
                // The flag is cleared on both success and error so that later triggers can request
                // again.
                mLoading = false;
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<GoodsResponse> baseResponse) {
                mLoading = false;
                List<GoodsInfo> data = baseResponse.getData().getList();
                if (data == null || data.size() <= 0 ) {
                    // An empty first page means the shop has no goods, so a toast is shown. An
                    // empty later page just ends paging.
                    if (mCurrentPageNumber == 1) {
                        Toaster.getInstance().showToast("该店铺没有商品咯~");
                        mRecyclerView.loadMoreFinish(true,false);
                    } else {
                        mRecyclerView.loadMoreFinish(false,false);
                    }
                    mHasMore = false;
                } else {
                    // The page number advances only after a page with items. An error makes the
                    // next call request the same page again.
                    mCurrentPageNumber++;
                    // New items are appended, so earlier pages stay in the list.
                    mGoodsAdapter.addData(data);
                    mRecyclerView.loadMoreFinish(false,true);
                }
            }
        });
    }


    @Override
    public int getInflateResource() {
        return R.layout.title_recycler_view_activity;
    }
}
