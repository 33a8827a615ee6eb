/*
 * Shows the user's favorited goods as a list that has a normal mode and a manage mode, and deletes
 * the checked favorites on the server. The host activity switches modes through managerCollect;
 * row taps, the select-all row and the delete button then work on the shared checked flags of each
 * row's goods bean. Every reload through requestData (on resume and after a delete) first resets
 * the bottom bar, mIsShowCheck and the select-all flag and icon, so the screen comes back in
 * normal mode. After a delete, the host is told to set its toolbar back to "管理" before the reload.
 */
package com.lanvomex.mmplanet.collection;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.lanvomex.mmplanet.utils.UiTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of CollectionManagerActivity, which calls managerCollect and changeRightText on it.
 */
public class CollectionGoodsFragment extends ParentFragment implements OnItemClickListener {

    RecyclerView rlList;
    /**
     * True while manage mode is on. managerCollect sets it and requestData clears it; onItemClick
     * reads it to choose between toggling a row and opening the goods detail.
     */
    private boolean mIsShowCheck;
    /**
     * Mirrors the select-all icon. It is flipped by the select-all row and recomputed by
     * updateAllSelectState() after every row toggle.
     */
    boolean isAllSelect;
    CollectionGoodsAdapter mAdapter;
    LinearLayout llBottom;
    ImageView ivAll;

    @SuppressLint("WrongViewCast")
    @Override
    public void initView() {
        rlList = findViewById(R.id.rl_list);
        llBottom = findViewById(R.id.ll_bottom);
        ivAll = findViewById(R.id.iv_all);
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CollectionGoodsAdapter();
        rlList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);

        findViewById(R.id.ll_all_select).setOnClickListener(this);
        findViewById(R.id.tv_del).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_all_select:
                // Toggles the stored flag rather than reading the icon, so updateAllSelectState()
                // and requestData() must keep the flag in step with what is shown.
                isAllSelect = !isAllSelect;
                allChecked(isAllSelect);
                break;
            case R.id.tv_del:
                delCollection();
                break;
        }
    }

    /**
     * 删除掉收藏
     */
    private void delCollection() {
        List<String> ids = new ArrayList<>();
        // The ids sent are the favorite record ids from collectionResponse.getId(), not goods ids.
        // Rows with a null goods bean can never be chosen for deletion.
        for (CollectionResponse collectionResponse: mAdapter.getData()) {
            CollectionResponse.GoodsBean goods = collectionResponse.getGoods();
            if(goods != null){
                if(goods.isCheck()){
                    ids.add(collectionResponse.getId());
                }
            }
        }

        // With nothing checked, no dialog is shown and no request is sent.
        if(ids.size() <= 0){
            showToast("请选择要删除选项");
            return;
        }

        // Copied into a final array so the dialog's listener can capture it.
        final String[] delIds = ids.toArray(new String[ids.size()]);

        UiTools.showAlertDialog(getContext(), "删除提醒","您确定要删除吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delCollectionRequest(delIds);
            }
        }, new DialogInterface.OnClickListener() {
            // The negative button does nothing here, so no request is made and the checks stay as
            // they were.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, false);

    }

    private void delCollectionRequest(String[] ids) {

        // The chosen ids are posted in one request, wrapped in BaseIds inside BaseRequest.
        ReqBody reqBody = new ReqBody("/app/user/favorite/V1.0/del", new BaseRequest(new BaseIds(ids)), ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> data) {
                // The host toolbar is reset before the reload because requestData leaves manage
                // mode, and the two must agree.
                if(getActivity() != null){
                    ((CollectionManagerActivity)getActivity()).changeRightText();
                }
                requestData();
            }
        });
    }


    /**
     * Used by the select-all row: it turns check boxes on for every row, sets each row's check to
     * isAll, and updates the icon. An empty adapter returns before the icon is touched.
     */
    private void allChecked(boolean isAll) {
        if(mAdapter == null || UiTools.checkListNull(mAdapter.getData())) return;

        for (CollectionResponse collectionResponse: mAdapter.getData()) {
            CollectionResponse.GoodsBean goods = collectionResponse.getGoods();
            if(goods != null){
                goods.setShowCheck(true);
                goods.setCheck(isAll);
            }
        }

        mAdapter.notifyDataSetChanged();
        ivAll.setImageResource(isAll ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also leaves manage mode, because requestData resets the bottom
        // bar and the flags; the host's toolbar is reset with it.
        if(mIsShowCheck && getActivity() != null){
            ((CollectionManagerActivity)getActivity()).changeRightText();
        }
        requestData();
    }

    /**
     * The mode flag is stored before the empty-list return, so row taps follow the new mode even
     * when there is no data. Checks are cleared both when entering and when leaving manage mode,
     * so every session starts with nothing selected.
     */
    public void managerCollect(boolean isShowCheck) {
        mIsShowCheck = isShowCheck;

        if(mAdapter == null || UiTools.checkListNull(mAdapter.getData())) return;

        for (CollectionResponse collectionResponse: mAdapter.getData()) {
            CollectionResponse.GoodsBean goods = collectionResponse.getGoods();
            if(goods != null){
                goods.setShowCheck(isShowCheck);
                goods.setCheck(false);
            }
        }

        mAdapter.notifyDataSetChanged();
        llBottom.setVisibility(isShowCheck? View.VISIBLE : View.GONE);
    }


    @Override
    public int getInflateResource() {
        return R.layout.fragment_collection_goods;
    }

    private void requestData(){
        // The reset happens at once, before the response comes back, so the user can't act on
        // stale selections while the request is in flight.
        llBottom.setVisibility(View.GONE);
        mIsShowCheck = false;
        ivAll.setImageResource(R.mipmap.icon_checkbox_un_selected);
        isAllSelect = false;
        ReqBody reqBody = new ReqBody("/app/user/favorite/V1.0/list", new BaseRequest(new CollectionRequest("GOODS")), ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ArrayList<CollectionResponse>>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<CollectionResponse>> data) {
                // Returns if the callback arrives before initView has set up the views.
                if(rlList == null) return;

                // A non-empty list replaces the adapter data. A null response or an empty list
                // shows the empty view with the "暂无数据" text.
                if(data != null && !UiTools.checkListNull(data.getData())){
                    ArrayList<CollectionResponse> reqData = data.getData();
                    mAdapter.setNewInstance(reqData);
                }else{
                    UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CollectionResponse collectionResponse = (CollectionResponse) adapter.getData().get(position);
        if(UiTools.checkNull(collectionResponse) || UiTools.checkNull(collectionResponse.getGoods())) return;

        CollectionResponse.GoodsBean goods = collectionResponse.getGoods();

        if(mIsShowCheck){
            // Only the tapped row's flag flips, and then the select-all state is worked out again
            // from every row.
            goods.setCheck(!goods.isCheck());
            adapter.notifyDataSetChanged();
            updateAllSelectState();
        }else {
            // Normal mode opens the goods detail with the goods bean's id, which is not the
            // favorite id used for deletion.
            GoodsDetailActivity.launch(getContext(), "", goods.getId());
        }
    }

    /**
     * Select-all is true only if every row with a non-null goods bean is checked. Rows with a null
     * bean are skipped, so a list of only such rows counts as all selected. For example, with 3
     * rows and 2 checked the result is false; checking the third makes it true.
     */
    public void updateAllSelectState() {
        if(mAdapter == null || UiTools.checkListNull(mAdapter.getData())) return;

        boolean isSelect = true;

        List<CollectionResponse> collectionResponseList = mAdapter.getData();

        for (CollectionResponse collectionResponse : collectionResponseList) {
            CollectionResponse.GoodsBean goods = collectionResponse.getGoods();
            if(goods != null && !goods.isCheck()){
                isSelect = false;
                break;
            }
        }
        isAllSelect = isSelect;
        ivAll.setImageResource(isAllSelect ? R.mipmap.icon_checkbox_selected : R.mipmap.icon_checkbox_un_selected);
    }


}
