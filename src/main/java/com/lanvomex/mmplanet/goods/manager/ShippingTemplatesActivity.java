/*
 * Lets the user pick how an order is shipped and returns that choice to the calling screen. The
 * list opens with two fixed entries, a free option and a unified-charge option, followed by
 * shipping templates fetched page by page from the server; the selection passed in by the caller
 * decides which entry starts checked. Tapping a row makes it the only checked one, the save button
 * returns the checked entry as the activity result, and the create button or a template's arrow
 * opens a web page for adding or editing templates. pageNo, isFirstRefresh and isHasNextPage carry
 * paging state between the refresh, load-more and response callbacks.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.WebActivity;
import com.lanvomex.mmplanet.bean.ShippingTemplatesInfo;
import com.lanvomex.mmplanet.bean.request.BasePageModeRequest;
import com.lanvomex.mmplanet.bean.request.BasePageRequest;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.ShippingTemplatesResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.OrderOperationDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShippingTemplatesActivity extends BaseActivity implements OnItemClickListener,
        OnRefreshLoadMoreListener, OnItemChildClickListener {

    MMToolBar toolBar;
    ShippingTemplatesAdapter mAdapter;
    RecyclerView rlList;
    TextView tvSave;
    SmartRefreshLayout refreshLayout;

    /**
     * Reused for each dialog; showCreateDialog clears and refills it so the two options never
     * duplicate.
     */
    List<String> createList = new ArrayList<>();
    /**
     * True while page one is loading; it tells setListData to replace the list rather than append,
     * and tells onError to keep pageNo.
     */
    private boolean isFirstRefresh = true;

    int pageNo = 1;
    int pageSize = 10;
    /**
     * Updated from each non-empty page response; onLoadMore requests more only while it is true.
     */
    boolean isHasNextPage;

    /**
     * The caller's current selection under the shippingTemplatesInfo extra; getFistList reads its
     * type on every first-page load, so the extra must be present.
     */
    ShippingTemplatesInfo info;

    @Override
    public int getInflateResource() {
        return R.layout.activity_shipping_templates;
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("物流配送");
        rlList = findViewById(R.id.rl_list);
        tvSave = findViewById(R.id.tv_save);
        refreshLayout = findViewById(R.id.refresh_layout);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ShippingTemplatesAdapter();
        rlList.setAdapter(mAdapter);
        info = (ShippingTemplatesInfo) getIntent().getSerializableExtra("shippingTemplatesInfo");
        mAdapter.setOnItemClickListener(this);
        // Only the arrow view is registered for child clicks, so onItemChildClick fires for the
        // arrow and a tap elsewhere on the row goes to onItemClick.
        mAdapter.addChildClickViewIds(R.id.iv_right);
        mAdapter.setOnItemChildClickListener(this);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_create:
                showCreateDialog();
                break;
            case R.id.tv_save:
                saveInfo();
                break;
        }
    }

    private void showCreateDialog(){
        createList.clear();
        createList.add("预付运费模版");
        createList.add("补邮模版");
        // onConfirm maps the chosen label to the matching create page and title; a label matching
        // neither leaves both empty and still calls toWebView.
        new OrderOperationDialog.Builder(this,createList)
                .setDialogCancelable(false)
                .setListener(new OrderOperationDialog.OnListener() {
                    @Override
                    public void onConfirm(int position, String name) {
                        String url = "";
                        String title = "";
                        if("预付运费模版".equals(name)){
                            url = "https://app.freight.example/#/pages/app/advanceFreight?shopId=";
                            title = "新建预付运费模版";
                        }else if("补邮模版".equals(name)){
                            url = "https://app.freight.example/#/pages/app/forMailFreight?shopId=";
                            title = "新建补邮模版";
                        }
                        // Creation passes an empty id, whereas onItemChildClick passes the
                        // template's own id.
                        toWebView(url,title,"");
                    }
                }).show();
    }

    /**
     * Appends the shop id to the given address, then the session token and the template id as
     * query parameters; for shop 12, token t and id 5 the suffix is 12&token=t&id=5. Without
     * stored user info it returns without opening anything.
     */
    private void toWebView(String url,String title,String id){
        String token = AppProxyFactory.getInstance().getAccountManager().getToken();
        LoginResponse userInfo = this.getUserInfo(LoginResponse.class);
        if(userInfo==null){
            return;
        }
        WebActivity.launchWeb(this, title,url+userInfo.getShopId()+"&token="+token+"&id="+id);
    }

    /**
     * Takes the first checked entry; after any tap onItemClick leaves exactly one checked, so that
     * entry is the user's choice. With nothing checked a toast is shown and the screen stays open.
     * The result is returned under the same extra key the screen was opened with.
     */
    private void saveInfo(){
        ShippingTemplatesInfo checkInfo = null;
        for(ShippingTemplatesInfo info : mAdapter.getData()){
            if(info.isCheck()){
                checkInfo = info;
                break;
            }
        }
        if(checkInfo==null){
            showToast("请选择运费");
            return;
        }
        // The unified entry's first charge is written in by the adapter's text watcher, so an
        // empty field here means the user has not typed a charge.
        if("UNIFIED".equals(checkInfo.getType()) && UiTools.isEmpty(checkInfo.getFirstCharge())){
            showToast("请输入运费");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("shippingTemplatesInfo",checkInfo);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * item点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Single selection: every entry is cleared, then only the tapped one is checked, and the
        // whole list rebinds so each check icon updates. The cast relies on this listener being
        // registered only on the ShippingTemplatesAdapter.
        List<?> datas = adapter.getData();
        for(ShippingTemplatesInfo info : (List<ShippingTemplatesInfo>) datas){
            info.setCheck(false);
        }
        ((ShippingTemplatesInfo)datas.get(position)).setCheck(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // On the first load-more after a refresh, pageNo is forced to 1 and then incremented, so
        // page 2 is requested; later calls ask for 3, 4 and so on. The footer is closed before the
        // request is sent.
        if(isHasNextPage){
            refreshLayout.finishLoadMore();
            pageNo = isFirstRefresh?1:pageNo;
            isFirstRefresh = false;
            pageNo ++;
            requestData();
        }else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initRefresh();
    }

    /**
     * Called on pull-to-refresh and from onResume. It resets paging to page one and clears the
     * no-more-data footer before requesting; the refresh header closes at once, not when the
     * response arrives.
     */
    public void initRefresh() {
        if (refreshLayout == null) {
            return;
        }
        pageNo = 1;
        isFirstRefresh = true;
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the template web page,
        // and it also performs the first load, since initData loads nothing.
        initRefresh();
    }

    private void requestData() {
        // Only pageNo is sent, paired with an empty object as the second part of the page request.
        BaseRequest<BasePageModeRequest> baseRequest =
                new BaseRequest<>(new BasePageModeRequest(new BasePageRequest(pageNo), new Object()));
        ReqBody mReqBody = new ReqBody("/app/freight/V1.0/templatePage",
                baseRequest, ReqBody.ReqType.REQ_POST);

        AppProxyFactory.getInstance().getHttpManager().
                request(mReqBody, new EntityCallback<BaseResponse<ShippingTemplatesResponse>>() {
                    @Override
                    public void onError(int code, String errorMessage) {
                        Toaster.getInstance().showToast(errorMessage);
                        // A failed load-more rolls pageNo back, so the next attempt asks for the
                        // same page again; a failed first load stays on page 1.
                        if (!isFirstRefresh) {
                            pageNo--;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<ShippingTemplatesResponse> response) {
                        setListData(response.getData());
                    }
                });
    }

    private void setListData(ShippingTemplatesResponse data) {
        if (refreshLayout == null) {
            return;
        }
        // On the first load, a null body, missing page info or an empty list still shows the two
        // fixed entries and turns load-more off; on a later page the same case leaves the list
        // unchanged.
        if (data == null || data.getPage()==null || UiTools.checkListNull(data.getList())) {
            if(isFirstRefresh) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
                mAdapter.setNewInstance(getFistList(null));
            }
            return;
        }
        final List<ShippingTemplatesInfo> contentList = data.getList();
        if (isFirstRefresh) {
            mAdapter.setNewInstance(getFistList(contentList));
            refreshLayout.setEnableLoadMore(true);
        } else {
            mAdapter.addData(contentList);
        }
        // Stored for onLoadMore to decide whether another page is requested.
        isHasNextPage = data.getPage().getHasNextPage();
    }

    /**
     * Builds the first-page list: the free entry, the unified entry, then the server templates in
     * order. If the caller's selection has the free or unified type, that same object fills its
     * slot, so its stored values such as the charges carry over; otherwise a fresh entry gets only
     * the type, and a fresh unified entry gets empty charges. A selection of template type instead
     * checks the server template with the matching id. A null list yields just the two fixed
     * entries.
     */
    public List<ShippingTemplatesInfo> getFistList(List<ShippingTemplatesInfo> contentList){
        List<ShippingTemplatesInfo> list = new ArrayList<>();
        ShippingTemplatesInfo freeInfo = new ShippingTemplatesInfo();
        if(TypeUtils.isFree( info.getType())){
            freeInfo = info;
        }else{
            freeInfo.setType("FREE");
        }
        // The free entry's name is overwritten every time, including on the reused caller object.
        freeInfo.setName("免运费");
        ShippingTemplatesInfo unifiedInfo = new ShippingTemplatesInfo();
        if(TypeUtils.isUnified( info.getType())){
            unifiedInfo = info;
        }else{
            unifiedInfo.setType("UNIFIED");
            unifiedInfo.setFirstCharge("");
            unifiedInfo.setRenewCharge("");
        }
        list.add(freeInfo);
        list.add(unifiedInfo);

        boolean isTemplate = TypeUtils.isTemplate(info.getType());
        if(!UiTools.checkListNull(contentList)){
            for(ShippingTemplatesInfo content : contentList){
                if(isTemplate && (info.getId().equals(content.getId()))){
                    content.setCheck(true);
                }
                list.add(content);
            }
        }
        return list;
    }

    /**
     * item 的点击事件
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Entries without an id, such as freshly built fixed entries, are ignored; server
        // templates open the edit page chosen by their type.
        ShippingTemplatesInfo info = (ShippingTemplatesInfo) adapter.getData().get(position);
        if(TextUtils.isEmpty(info.getId())){
            return;
        }
        String url = "";
        String title = "";
        if(TypeUtils.isPrePayment(info.getType())){
            url = "https://app.freight.example/#/pages/app/advanceFreight?shopId=";
            title = "修改预付运费模版";
        }else if("POSTAGE".equals(info.getType())){
            url = "https://app.freight.example/#/pages/app/forMailFreight?shopId=";
            title = "修改补邮模版";
        }
        toWebView(url,title,info.getId());
    }
}
