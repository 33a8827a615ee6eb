/*
 * Shows the user's favorited shops or dealers, picked by the "type" argument, and lets the user
 * tick rows and delete them on the server. The host activity switches manage mode through
 * managerCollect; in that mode a row tap toggles the dealer bean's check flag and
 * updateAllSelectState keeps the select-all icon in step, while outside it a tap opens the shop
 * home. requestData reloads the list and resets manage mode, select-all and the bottom bar; it
 * runs 200 ms after each resume and after each successful delete. Check state lives on the
 * DealerBean objects in the adapter, so every reload drops it.
 */
package com.lanvomex.mmplanet.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseIds;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.CollectionRequest;
import com.lanvomex.mmplanet.bean.response.CollectionResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.GoodsDetailActivity;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.utils.UiTools;

import java.util.ArrayList;
import java.util.List;

/***
 * 商品 || 商家Fragment
 */
public class CollectionDealerShopFragment extends ParentFragment implements OnItemClickListener {
    /**
     * The adapter is built in initView; isAllSelect backs the select-all icon and mType is 0 for
     * shops, any other value for dealers.
     */
    CollectionDealerShopAdapter mAdapter;
    RecyclerView rlList;
    LinearLayout llBottom;
    ImageView ivAll;
    boolean isAllSelect;
    int mType;

    /**
     * initView reads the type back from these arguments, so the fragment is meant to be built
     * through this method.
     */
    public CollectionDealerShopFragment newInstance(int type) {
        CollectionDealerShopFragment mFragment = new CollectionDealerShopFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void initView() {
        // A missing key reads as 0, which selects the SHOP category.
        mType = getArguments().getInt("type");
        rlList = (RecyclerView) findViewById(R.id.rl_list);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivAll = (ImageView) findViewById(R.id.iv_all);
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CollectionDealerShopAdapter(mType, new CollectionDealerShopAdapter.OnItemChildGoodsClick() {
            @Override
            public void onItemChildGoodsClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The adapter here is the nested top-goods adapter, so its data holds TopGoodsBean
                // items.
                CollectionResponse.TopGoodsBean goods = (CollectionResponse.TopGoodsBean) adapter.getData().get(position);
                GoodsDetailActivity.launch(getContext(), "", goods.getId());
            }
        });
        rlList.setAdapter(mAdapter);
        // The fragment handles both row taps (onItemClick) and the select-all and delete buttons
        // (onClick).
        mAdapter.setOnItemClickListener(this);
        findViewById(R.id.ll_all_select).setOnClickListener(this);
        findViewById(R.id.tv_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.ll_all_select) {
            // Flips the select-all state; allChecked also turns on every row's checkbox.
            isAllSelect = !isAllSelect;
            allChecked(isAllSelect);
        } else if (vId == R.id.tv_del) {
            delCollection();
        }
    }

    /***
     * 删除选中数据
     */
    private void delCollection() {
        // Only rows with a dealer whose check flag is set contribute, and the id sent is the
        // favorite entry's id, not the dealer's.
        final List<String> delIds = new ArrayList<>();
        List<CollectionResponse> dataList = mAdapter.getData();
        for (CollectionResponse item : dataList) {
            CollectionResponse.DealerBean dealerBean = item.getDealer();
            if (dealerBean != null) {
                if (dealerBean.isCheck()) {
                    delIds.add(item.getId());
                }
            }
        }
        // With nothing ticked the user gets a toast and no dialog is shown.
        if (delIds.size() <= 0) {
            showToast("请选择要删除选项");
            return;
        }
        // Copied into a final array so the dialog's confirm listener can capture it.
        final String[] ids = delIds.toArray(new String[delIds.size()]);
        // Only the confirm button sends the delete; the cancel listener does nothing.
        UiTools.showAlertDialog(getContext(), "删除提醒", "您确定要删除吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delCollectionRequest(ids);//删除选中
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, false);
    }

    /***
     * 删除收藏
     * @param ids
     */
    private void delCollectionRequest(String[] ids) {
        // Posts the selected favorite ids wrapped in BaseIds inside a BaseRequest.
        ReqBody reqBody = new ReqBody("/app/user/favorite/V1.0/del",
                new BaseRequest(new BaseIds(ids)), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> entity) {
                // getActivity is null once the fragment is detached, so the host cast is guarded.
                if (getActivity() != null) {
                    ((CollectionManagerActivity) getActivity()).changeRightText();
                }
                // Reloading also leaves manage mode and clears select-all, since requestData
                // resets both.
                requestData();
            }
        });
    }

    /***
     * 全选
     * @param isChecked
     */
    private void allChecked(boolean isChecked) {
        // On an empty list the loop and the icon update are both skipped.
        if (mAdapter == null || UiTools.checkListNull(mAdapter.getData())) {
            return;
        }
        List<CollectionResponse> dataList = mAdapter.getData();
        for (CollectionResponse item : dataList) {
            CollectionResponse.DealerBean dealerBean = item.getDealer();
            if (dealerBean != null) {
                // Selecting all also shows every checkbox, in case manage mode had not set it.
                dealerBean.setShowCheck(true);
                dealerBean.setCheck(isChecked);
            }
        }
        // A full refresh, since every row's checkbox may have changed.
        mAdapter.notifyDataSetChanged();
        ivAll.setImageResource(isChecked ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's toolbar is reset only if manage mode was on; the check runs before
        // requestData clears mIsShowCheck.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Leaving manage mode here must also reset the host's toolbar state, as a delete does.
                if (mIsShowCheck && getActivity() != null) {
                    ((CollectionManagerActivity) getActivity()).changeRightText();
                }
                requestData();
            }
        }, 200);
    }

    /**
     * Decides whether row taps toggle selection or open the shop; set by managerCollect and
     * cleared by requestData.
     */
    private boolean mIsShowCheck;

    /***
     * 管理 收藏
     * @param isShowCheck
     */
    public void managerCollect(boolean isShowCheck) {
        // The mode is stored before the empty check, so a later tap still sees it even when there
        // were no rows to update.
        mIsShowCheck = isShowCheck;
        if (mAdapter == null || UiTools.checkListNull(mAdapter.getData())) {
            return;
        }
        for (CollectionResponse item : mAdapter.getData()) {
            CollectionResponse.DealerBean dealerBean = item.getDealer();
            if (dealerBean != null) {
                dealerBean.setShowCheck(isShowCheck);
                // Entering or leaving manage mode clears every row's check flag.
                dealerBean.setCheck(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        llBottom.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
    }

    /***
     * 请求数据
     */
    private void requestData() {
        // The UI leaves manage mode before the request is sent, whether or not it succeeds.
        llBottom.setVisibility(View.GONE);
        ivAll.setImageResource(R.mipmap.icon_checkbox_un_selected);
        isAllSelect = false;
        mIsShowCheck = false;
        // Type 0 asks for SHOP favorites, every other type for DEALER.
        String category = mType == 0 ? "SHOP" : "DEALER";
        ReqBody reqBody = new ReqBody("/app/user/favorite/V1.0/list",
                new BaseRequest(new CollectionRequest(category)), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ArrayList<CollectionResponse>>>() {

            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);

            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<CollectionResponse>> entity) {
                // rlList is set only in initView; without it the callback returns without touching
                // the adapter.
                if (rlList == null) {
                    return;
                }
                // A null response or an empty list goes to the empty view with a placeholder image
                // and text instead of new data.
                if (entity != null && !UiTools.checkListNull(entity.getData())) {
                    ArrayList<CollectionResponse> dataList = entity.getData();
                    mAdapter.setNewInstance(dataList);
                } else {
                    UiTools.showEmptyView(mAdapter, rlList,
                            R.mipmap.img_none_data, "暂无数据", null);
                }
            }
        });
    }

    @Override
    public int getInflateResource() {
        return R.layout.fragment_collection_goods;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Rows without a dealer bean are ignored by the null checks below.
        CollectionResponse item = (CollectionResponse) adapter.getData().get(position);
        if (UiTools.checkNull(item) || UiTools.checkNull(item.getDealer())) {
            return;
        }
        CollectionResponse.DealerBean dealerBean = item.getDealer();
        if (mIsShowCheck) {
            dealerBean.setCheck(!dealerBean.isCheck());
            // Refreshes all rows, then recomputes the select-all icon from the new flags.
            adapter.notifyDataSetChanged();
            updateAllSelectState();
        } else {
            // Type 0 opens the shop home with an empty category, any other type with "DEALER".
            String category = mType == 0 ? "" : "DEALER";
            ShopHomeActivity.launch(getContext(), dealerBean.getId(), category);
        }
    }

    /***
     * 判断是否全选
     */
    public void updateAllSelectState() {
        // Skips the work when there is no adapter or no data, leaving the icon as it was.
        if (mAdapter == null || UiTools.checkListNull(mAdapter.getData())) {
            return;
        }
        List<CollectionResponse> dataList = mAdapter.getData();
        boolean allSelect = true;

        // Rows without a dealer are skipped and the first unchecked dealer ends the loop: checks
        // true, true, false give false. If no row has a dealer, allSelect stays true.
        for (CollectionResponse item : dataList) {
            CollectionResponse.DealerBean dealerBean = item.getDealer();
            if (dealerBean == null) {
                continue;
            }
            if (!dealerBean.isCheck()) {
                allSelect = false;
                break;
            }
        }
        isAllSelect = allSelect;
        ivAll.setImageResource(isAllSelect ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
    }
}
