/*
 * Shows the user's saved delivery addresses and, when opened with the choseAddress flag, hands a
 * tapped address back to the calling screen. initView sets up the list, adapter and click routing.
 * onResume then fetches the list from the server every time the screen becomes visible, so changes
 * made in AddAddressActivity show up on return. A row tap goes to onItemClick, the edit icon to
 * onItemChildClick and the add button to onClick. Both item handlers read from the adapter data
 * set by the last fetch.
 */
package com.lanvomex.mmplanet.address;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

import java.util.ArrayList;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseActivity implements OnItemClickListener, OnItemChildClickListener {


    RecyclerView rlList;
    TextView tv_add_address;
    AddressListAdapter mAdapter;
    /**
     * Set from the "choseAddress" intent extra and false by default; only when true does a row tap
     * return an address.
     */
    boolean choseAddress;

    @Override
    public int getInflateResource() {
        return R.layout.activity_address_list;
    }

    @Override
    public void initView() {
        MMToolBar mBar = findViewById(R.id.tool_bar);
        mBar.setTitle("收货地址");
        // Read once at startup, so a caller that wants a picked address back must pass true when
        // starting this screen.
        choseAddress = getIntent().getBooleanExtra("choseAddress", false);
        rlList = findViewById(R.id.rl_list);
        tv_add_address = findViewById(R.id.tv_add_address);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressListAdapter();
        rlList.setAdapter(mAdapter);
        // Only clicks on iv_edit are routed to onItemChildClick; without this registration the
        // edit icon reports no clicks.
        mAdapter.addChildClickViewIds(R.id.iv_edit);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the list each time the user comes back
        // from the add or edit screen.
        getAddressData();
    }

    private void getAddressData() {
        BaseRequest<Object> requestData = new BaseRequest<>();
        // The list request is built with a BaseRequest that carries no data object of its own.
        ReqBody requestBody = new ReqBody("/app/user/userAddress/V1.0/list", requestData, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(requestBody, new EntityCallback<BaseResponse<ArrayList<AddressListResponse>>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListResponse>> response) {
                // When checkListNull reports no entries, an empty-state image with text is shown
                // in place of setting new data.
                if (UiTools.checkListNull(response.getData())) {
                    UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
                } else {
                    // setNewInstance replaces the adapter's list, so the positions used in the
                    // click handlers index into this list.
                    mAdapter.setNewInstance(response.getData());
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_address:
                startActivity(new Intent(this, AddAddressActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Outside pick mode a row tap does nothing; editing goes through the edit icon instead.
        if (choseAddress) {
            AddressListResponse response = mAdapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("addressInfo", response);
            // The result code is IConstant.ICode.CHOSE_ADDRESS rather than RESULT_OK, so the
            // caller must check for that code.
            setResult(IConstant.ICode.CHOSE_ADDRESS, intent);
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only iv_edit is registered as a child click view, but the id is still checked before the
        // row's address is opened in the editor.
        if (view.getId() == R.id.iv_edit) {
            AddressListResponse response = mAdapter.getData().get(position);
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("addressInfo", response);
            startActivity(intent);
        }
    }
}
