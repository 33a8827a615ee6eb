/*
 * Shows the user's favourited shops or dealers, depending on the "type" argument, and lets the
 * user select some of them and delete them. The host activity calls managerCollect to turn manage
 * mode on or off, which shows or hides the checkboxes and the bottom bar. Taps, select-all and
 * delete all work on the check flags stored in each item's ShopBean. A successful delete, and
 * every resume after a 200 ms delay, reloads the list through requestData, which also resets the
 * selection state and leaves manage mode.
 */
package com.lanvomex.mmplanet.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class CollectionShopFragment extends ParentFragment implements OnItemClickListener {
    CollectionShopAdapter mAdapter;
    RecyclerView rlList;
    LinearLayout llBottom;
    ImageView ivAll;
    /**
     * Read from the "type" argument in initView: 0 asks the list for "SHOP" and opens shops with
     * an empty type, and any other value uses "DEALER" for both.
     */
    int mType;
    /**
     * Select-all flag: the ll_all_select click flips it, updateAllSelectState recomputes it and
     * requestData sets it back to false.
     */
    boolean isAllSelect;
    /**
     * True while checkboxes are shown; onItemClick uses it to decide whether a tap toggles a check
     * or opens the shop.
     */
    private boolean mIsShowCheck;

    /**
     * Stores type in the arguments bundle, which initView reads back with getArguments().getInt,
     * so a fragment built without this bundle fails there.
     */
    public CollectionShopFragment newInstance(int type) {
        CollectionShopFragment tabFragment = new CollectionShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void initView() {
        mType = getArguments().getInt("type");
        rlList = (RecyclerView) findViewById(R.id.rl_list);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivAll = (ImageView) findViewById(R.id.iv_all);
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clicks on a goods child view hand over items of the goods adapter, so the data is cast
        // to TopGoodsBean and its id opens the goods detail page with an empty first argument.
        mAdapter = new CollectionShopAdapter(mType, new CollectionShopAdapter.OnItemChildGoodsClick() {
            @Override
            public void onItemChildGoodsClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CollectionResponse.TopGoodsBean item = (CollectionResponse.TopGoodsBean) adapter.getData().get(position);
                GoodsDetailActivity.launch(getContext(), "", item.getId());
            }
        });
        rlList.setAdapter(mAdapter);
        // The fragment is both the row listener and, below, the click listener for the select-all
        // row and the delete button.
        mAdapter.setOnItemClickListener(this);
        findViewById(R.id.ll_all_select).setOnClickListener(this);
        findViewById(R.id.tv_del).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_all_select:
                isAllSelect = !isAllSelect;
                allChecked(isAllSelect);
                break;
            case R.id.tv_del:
                delCollection();
                break;
        }
    }

    /**
     * Collects the entry ids (not the shop ids) of every row whose ShopBean is checked, skipping
     * rows with a null shop; for example, checks [true, false, true] give two ids. With nothing
     * checked it shows a toast and never opens the dialog.
     */
    private void delCollection() {
        List<String> ids = new ArrayList<>();
        for (CollectionResponse data : mAdapter.getData()) {
            CollectionResponse.ShopBean bean = data.getShop();
            if (bean != null && bean.isCheck()) {
                ids.add(data.getId());
            }
        }
        if (ids.size() <= 0) {
            showToast("请选择要删除选项");
            return;
        }
        // Copied into a final array so that the confirm listener can capture it.
        final String[] idss = ids.toArray(new String[ids.size()]);
        UiTools.showAlertDialog(getContext(), "删除提醒",
                "您确定要删除吗？",
                R.string.sure, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        delCollectionRequest(idss);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }, false);
    }

    /**
     * Posts the ids wrapped as BaseIds to the favourite delete endpoint and shows the server
     * message on error. On success the host must be a CollectionManagerActivity, or the cast
     * throws; the list is then reloaded.
     */
    private void delCollectionRequest(String[] idss) {
        ReqBody req = new ReqBody("/app/user/favorite/V1.0/del", new BaseRequest(new BaseIds(idss)), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(req, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> result) {
                if (getActivity() != null) {
                    ((CollectionManagerActivity)getActivity()).changeRightText();
                }
                requestData();
            }
        });
    }

    /**
     * Turns checkboxes on for every row that has a shop and sets each one's check to isAll, then
     * redraws and swaps the icon. With no adapter or an empty list it returns before the icon
     * change, so isAllSelect has already flipped but the icon stays as it was.
     */
    private void allChecked(boolean isAll) {
        if (mAdapter == null || UiTools.checkListNull(mAdapter.getData())) {
            return;
        }
        for (CollectionResponse data : mAdapter.getData()) {
            CollectionResponse.ShopBean bean = data.getShop();
            if (bean != null) {
                bean.setShowCheck(true);
                bean.setCheck(isAll);
            }
        }
        mAdapter.notifyDataSetChanged();
        ivAll.setImageResource(isAll ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A Handler created without arguments uses the calling thread's looper, here the main
        // thread. Every resume reloads, so any selection made before is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Leaving manage mode here must also reset the host's toolbar state, as a delete does.
                if (mIsShowCheck && getActivity() != null) {
                    ((CollectionManagerActivity)getActivity()).changeRightText();
                }
                requestData();
            }
        }, 200);
    }

    /**
     * mIsShowCheck is stored before the empty-list return, so the mode is still remembered when
     * there are no rows, though the bottom bar then stays as it was. Entering or leaving manage
     * mode clears every check.
     */
    public void managerCollect(boolean isShowCheckBox) {
        mIsShowCheck = isShowCheckBox;
        if (mAdapter == null || UiTools.checkListNull(mAdapter.getData())) {
            return;
        }
        for (CollectionResponse data : mAdapter.getData()) {
            CollectionResponse.ShopBean bean = data.getShop();
            if (bean != null) {
                bean.setShowCheck(isShowCheckBox);
                bean.setCheck(false);
            }
        }
        mAdapter.notifyDataSetChanged();
        llBottom.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getInflateResource() {
        return R.layout.fragment_collection_goods;
    }

    /**
     * Resets the bottom bar, the select-all icon and both flags before the request, so leaving
     * manage mode here happens even if the request fails.
     */
    private void requestData() {
        llBottom.setVisibility(View.GONE);
        ivAll.setImageResource(R.mipmap.icon_checkbox_un_selected);
        isAllSelect = false;
        mIsShowCheck = false;
        String type = "";
        if (mType == 0) {
            type = "SHOP";
        } else {
            type = "DEALER";
        }
        ReqBody req = new ReqBody("/app/user/favorite/V1.0/list", new BaseRequest(new CollectionRequest(type)), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(req, new EntityCallback<BaseResponse<ArrayList<CollectionResponse>>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<CollectionResponse>> result) {
                if (rlList == null) {
                    return;
                }
                // A null response or empty data shows the empty view; otherwise setNewInstance
                // replaces the adapter's list with the new one.
                if (result == null || UiTools.checkListNull(result.getData())) {
                    UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
                } else {
                    List<CollectionResponse> lst = result.getData();
                    mAdapter.setNewInstance(lst);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Rows with a null entry or a null shop ignore taps.
        CollectionResponse bean = (CollectionResponse) adapter.getData().get(position);
        if (UiTools.checkNull(bean) || UiTools.checkNull(bean.getShop())) {
            return;
        }
        CollectionResponse.ShopBean b = bean.getShop();
        // In manage mode a tap toggles only that row's check and then recomputes the select-all
        // icon.
        if (mIsShowCheck) {
            b.setCheck(!b.isCheck());
            adapter.notifyDataSetChanged();
            updateAllSelectState();
        } else {
            String type = "";
            if (mType == 0) {
                type = "";
            } else {
                type = "DEALER";
            }
            ShopHomeActivity.launch(getContext(), b.getId(), type);
        }
    }

    /**
     * Rows without a shop are skipped, so checks [true, null shop, true] still count as all
     * selected. One unchecked row stops the loop and gives false. With an empty list it returns
     * without touching the flag or the icon.
     */
    public void updateAllSelectState() {
        if (mAdapter == null || UiTools.checkListNull(mAdapter.getData())) {
            return;
        }
        boolean isAll = true;
        for (CollectionResponse data : mAdapter.getData()) {
            CollectionResponse.ShopBean bean = data.getShop();
            if (bean == null) {
                continue;
            }
            if (!bean.isCheck()) {
                isAll = false;
                break;
            }
        }
        isAllSelect = isAll;
        ivAll.setImageResource(isAllSelect ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
    }
}
