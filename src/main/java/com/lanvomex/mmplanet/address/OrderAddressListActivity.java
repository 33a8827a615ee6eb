/*
 * Lets the user pick a new delivery address for an existing order and submit it. initView reads
 * the order id and the current address from the intent and shows that address in the header.
 * onResume fetches the user's addresses into the adapter. Tapping a row makes it the single
 * checked entry. The submit button finds that entry, copies its fields into a ModifyOrderRequest
 * with the order id, posts it, and closes the screen on success. The selection lives only in the
 * check flags of the adapter's items, so a reload in onResume replaces the objects that carry
 * those flags.
 */
package com.lanvomex.mmplanet.address;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.ModifyOrderRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

import java.util.ArrayList;
import java.util.List;

public class OrderAddressListActivity extends BaseActivity implements OnItemClickListener {


    RecyclerView rlList;
    TextView tv_add_address;
    OrderAddressListAdapter mAdapter;
    /**
     * Taken from the "orderId" intent extra; submitInfo refuses to send anything when
     * UiTools.isEmpty reports it empty.
     */
    String orderId;

    @Override
    public int getInflateResource() {
        return R.layout.activity_order_address_list;
    }

    @Override
    public void initView() {
        MMToolBar mBar = findViewById(R.id.tool_bar);
        mBar.setTitle("收货地址");
        orderId = getIntent().getStringExtra("orderId");
        // The current address arrives as a Serializable extra and may be absent, which initAddress
        // handles by returning early.
        AddressListResponse addressListResponse = (AddressListResponse) getIntent().getSerializableExtra("addressInfo");
        rlList = findViewById(R.id.rl_list);
        tv_add_address = findViewById(R.id.tv_add_address);
        rlList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderAddressListAdapter();
        rlList.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.iv_edit);
        mAdapter.setOnItemClickListener(this);
        initAddress(addressListResponse);
    }

    private void initAddress(AddressListResponse addressListResponse) {
        // With no address passed in, the header views keep whatever the layout gives them.
        if (addressListResponse == null) return;
        TextView tv_address = findViewById(R.id.tv_address);
        TextView tv_name = findViewById(R.id.tv_name);
        // The header joins name and phone with a single space, while the street-level parts follow
        // the same province, city, area, address order as the list rows.
        tv_name.setText(UiTools.getText(addressListResponse.getUsername()) + " " + UiTools.getText(addressListResponse.getMobile()));
        tv_address.setText(UiTools.getText(addressListResponse.getProvinceName()) + " " + UiTools.getText(addressListResponse.getCityName()) + " "
                + UiTools.getText(addressListResponse.getAreaName()) + " " + UiTools.getText(addressListResponse.getAddress()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes an address added through AddAddressActivity appear on
        // return.
        getAddressData();
    }

    private void getAddressData() {
        BaseRequest<Object> requestData = new BaseRequest<>();
        ReqBody requestBody = new ReqBody("/app/user/userAddress/V1.0/list", requestData, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(requestBody, new EntityCallback<BaseResponse<ArrayList<AddressListResponse>>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListResponse>> response) {
                if (UiTools.checkListNull(response.getData())) {
                    // No entries means the empty-state view is shown and the adapter data is not
                    // replaced.
                    UiTools.showEmptyView(mAdapter, rlList, R.mipmap.img_none_data, "暂无数据", null);
                } else {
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
            case R.id.tv_submit_address:
                submitInfo();
                break;
        }
    }

    private void submitInfo() {
        // Without an order id the modify request has no order to target, so the user is sent back
        // to choose again.
        if (UiTools.isEmpty(orderId)) {
            showToast("返回上个界面,请重新选择");
            return;
        }
        List<AddressListResponse> list = mAdapter.getData();
        AddressListResponse addressListResponse = null;
        // Takes the first checked item; onItemClick keeps at most one item checked, so this is the
        // current selection.
        for (AddressListResponse response : list) {
            if (response.isCheck()) {
                addressListResponse = response;
                break;
            }
        }
        // Covers both an empty list and a list where nothing has been tapped yet.
        if (addressListResponse == null) {
            showToast("请选择收货地址");
            return;
        }
        // Every name and code field of the chosen address is copied. The id set afterwards is the
        // order's id, not the address's.
        ModifyOrderRequest modifyOrderRequest = new ModifyOrderRequest();
        modifyOrderRequest.setUsername(addressListResponse.getUsername());
        modifyOrderRequest.setMobile(addressListResponse.getMobile());
        modifyOrderRequest.setProvinceCode(addressListResponse.getProvinceCode());
        modifyOrderRequest.setProvinceName(addressListResponse.getProvinceName());
        modifyOrderRequest.setCityCode(addressListResponse.getCityCode());
        modifyOrderRequest.setCityName(addressListResponse.getCityName());
        modifyOrderRequest.setAreaName(addressListResponse.getAreaName());
        modifyOrderRequest.setAreaCode(addressListResponse.getAreaCode());
        modifyOrderRequest.setAddress(addressListResponse.getAddress());
        modifyOrderRequest.setId(orderId);
        modifyOrder(modifyOrderRequest);
    }

    private void modifyOrder(ModifyOrderRequest modifyOrderRequest) {
        // Unlike the list request, this BaseRequest wraps the payload object.
        BaseRequest<Object> requestData = new BaseRequest<>(modifyOrderRequest);
        ReqBody requestBody = new ReqBody("/app/order/V1.0/modify", requestData, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(requestBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // The screen only closes on success; on error it stays open with the selection
                // intact so the user can submit again.
                showToast("修改地址成功");
                finish();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // getData is typed by wildcard here, so it is cast through List<?> to reach setCheck. This
        // holds because mAdapter is the only adapter given this listener.
        List<AddressListResponse> list = (List<AddressListResponse>) (List<?>) adapter.getData();
        // All flags are cleared first to keep a single selection. For example, tapping row 2 after
        // row 0 leaves only row 2 checked.
        for (AddressListResponse response : list) {
            response.setCheck(false);
        }
        AddressListResponse checkAddress = list.get(position);
        checkAddress.setCheck(true);
        // A full refresh is used because the previously checked row's position is not tracked, and
        // both rows' checkboxes must be redrawn.
        adapter.notifyDataSetChanged();
    }
}
