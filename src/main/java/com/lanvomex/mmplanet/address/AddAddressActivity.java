/*
 * Screen for adding or editing a delivery address. In edit mode it fills the form from the passed
 * AddressListResponse, keeps its region codes and id, and offers delete. Region choice uses three
 * parallel name lists built from assets/city.json and maps the picked indexes back to codes.
 * save() checks the form in a fixed order and posts either the add or the edit URL; both save and
 * delete close the page on success.
 */
package com.lanvomex.mmplanet.address;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.ApiUrl;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.AddressInfo;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.CheckUtils;
import com.lanvomex.mmplanet.utils.GetJsonDataUtil;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增/编辑收货地址。带 "addressInfo"（AddressListResponse）时为编辑，可删除；否则为新增。
 */
public class AddAddressActivity extends ParentActivity {

    EditText etName;
    EditText etPhone;
    TextView tvArea;
    EditText etAddress;
    ImageView ivDefault;
    /**
     * Null when adding a new address.
     */
    AddressListResponse addressInfo;
    /**
     * Starts false when adding; in edit mode it is copied from the address, and each tap on
     * iv_default flips it.
     */
    boolean isDefault;

    /**
     * Null when adding until a region is picked. Picking sets all six, with city and area as ""
     * when the level is missing. save() checks only provinceCode.
     */
    String provinceCode, provinceName, cityCode, cityName, areaCode, areaName;

    // 省市区选择器数据，三列下标一一对应
    private List<AddressInfo> options1Items = new ArrayList<>();
    /**
     * For example, if province 1 has two cities and its city 0 has three districts,
     * cityNames.get(1) holds 2 names and areaNames.get(1).get(0) holds 3.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();
    private List<List<List<String>>> areaNames = new ArrayList<>();

    @Override
    public int getInflateResource() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        // The page's MMToolBar carries the title here, not ParentActivity's title bar.
        MMToolBar mBar = findViewById(R.id.tool_bar);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvArea = findViewById(R.id.tv_area);
        etAddress = findViewById(R.id.et_address);
        ivDefault = findViewById(R.id.iv_default);
        // The presence of this extra alone chooses edit mode; without it every field stays empty.
        addressInfo = (AddressListResponse) getIntent().getSerializableExtra("addressInfo");
        if (addressInfo == null) {
            mBar.setTitle("新增收货地址");
        } else {
            mBar.setTitle("编辑收货地址");
            // The delete action exists only in edit mode, which is what lets deleteAddress read
            // addressInfo.
            mBar.setRightText("删除", view -> confirmDelete());
            etName.setText(UiTools.getText(addressInfo.getUsername()));
            etPhone.setText(UiTools.getText(addressInfo.getMobile()));
            etAddress.setText(UiTools.getText(addressInfo.getAddress()));
            // The saved codes and names are kept so that an unchanged region is sent back as it
            // was.
            provinceCode = addressInfo.getProvinceCode();
            provinceName = addressInfo.getProvinceName();
            cityCode = addressInfo.getCityCode();
            cityName = addressInfo.getCityName();
            areaCode = addressInfo.getAreaCode();
            areaName = addressInfo.getAreaName();
            tvArea.setText(UiTools.getText(provinceName) + " " + UiTools.getText(cityName) + " " + UiTools.getText(areaName));
            isDefault = addressInfo.getDefaultAddress();
        }
        // Runs in both modes so the switch icon matches isDefault from the start.
        ivDefault.setImageResource(isDefault ? R.mipmap.icon_switch_selected : R.mipmap.icon_switch_normal);
    }

    @Override
    public void initData() {
        initJsonData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_area:
                // Hides the soft keyboard so it does not cover the picker.
                hideKeyboard();
                showAreaPicker();
                break;
            case R.id.iv_default:
                isDefault = !isDefault;
                ivDefault.setImageResource(isDefault ? R.mipmap.icon_switch_selected : R.mipmap.icon_switch_normal);
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    /**
     * 城市选择数据初始化（assets/city.json）
     */
    private void initJsonData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        // The name lists are built synchronously here, so they are complete before any tap can
        // open the picker.
        String cityJson = getJsonDataUtil.getJson(getApplicationContext(), "city.json");
        // If the JSON gives no provinces, the loop adds nothing and showAreaPicker reports the
        // failure.
        options1Items = getJsonDataUtil.parseAddressData(cityJson);
        for (AddressInfo province : options1Items) {
            provinceNames.add(province.getValue());
            List<String> cities = new ArrayList<>();
            List<List<String>> areas = new ArrayList<>();
            // A province without cities still adds an empty city list and area list, keeping every
            // list at the same length as options1Items.
            if (province.getChildList() != null) {
                for (AddressInfo.CityBean city : province.getChildList()) {
                    cities.add(city.getValue());
                    List<String> area = new ArrayList<>();
                    if (city.getChildList() == null || city.getChildList().isEmpty()) {
                        // 无区县时占一个空项，保持下标对齐
                        area.add("");
                    } else {
                        for (AddressInfo.CityBean.ChildListBean district : city.getChildList()) {
                            area.add(district.getValue());
                        }
                    }
                    // One district list per city, so the first two indexes match cityNames.
                    areas.add(area);
                }
            }
            cityNames.add(cities);
            areaNames.add(areas);
        }
    }

    private void showAreaPicker() {
        // Empty when city.json could not be read or parsed; the picker would have no first column.
        if (options1Items.isEmpty()) {
            showToast("地区数据加载失败");
            return;
        }
        // A new picker is built on every tap, with no earlier choice preselected.
        OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The name lists carry only text, so the chosen indexes are looked up again in
                // options1Items to get the codes.
                AddressInfo province = options1Items.get(options1);
                provinceCode = province.getCode();
                provinceName = province.getValue();
                // Lower levels are reset first so a previous city or district does not survive a
                // province that lacks them.
                cityCode = "";
                cityName = "";
                areaCode = "";
                areaName = "";
                // The size checks handle the padding entries. A city with no districts shows one
                // "" entry at index 0, the check fails, and areaCode and areaName stay "".
                if (province.getChildList() != null && options2 < province.getChildList().size()) {
                    AddressInfo.CityBean city = province.getChildList().get(options2);
                    cityCode = city.getCode();
                    cityName = city.getValue();
                    if (city.getChildList() != null && options3 < city.getChildList().size()) {
                        areaCode = city.getChildList().get(options3).getCode();
                        areaName = city.getChildList().get(options3).getValue();
                    }
                }
                // Shows "" for a missing level, for example "Province City " with a trailing
                // space.
                tvArea.setText(provinceName + " " + cityName + " " + areaName);
            }
        }).setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                .build();
        // Passing all three lists links the columns: moving column one switches column two to
        // cityNames.get(i).
        pvOptions.setPicker(provinceNames, cityNames, areaNames);
        pvOptions.show();
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // Checks run in order (name, phone, region, detail address), and only the first failure is
        // shown.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }
        if (!CheckUtils.isValidPhoneNumber(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Only the province is required, so a region without city or district still passes.
        if (UiTools.isEmpty(provinceCode)) {
            showToast("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
            return;
        }
        AddressRequest request = new AddressRequest();
        // Null for a new address; the same null also picks ADD_ADDRESS below.
        request.id = addressInfo == null ? null : addressInfo.getId();
        request.username = name;
        request.mobile = phone;
        request.provinceCode = provinceCode;
        request.provinceName = provinceName;
        request.cityCode = cityCode;
        request.cityName = cityName;
        request.areaCode = areaCode;
        request.areaName = areaName;
        request.address = address;
        request.defaultAddress = isDefault;
        String path = addressInfo == null ? ApiUrl.ADD_ADDRESS : ApiUrl.EDIT_ADDRESS;
        BaseRequest<AddressRequest> requestData = new BaseRequest<>(request);
        ReqBody requestBody = new ReqBody(path, requestData, ReqBody.ReqType.REQ_POST);
        // This activity is passed twice, as the context and as the second argument that
        // showLoading takes.
        UiTools.showLoading(this, this);
        AppProxyFactory.getInstance().getHttpManager().request(requestBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                // The loading view is hidden in both callbacks, since each request ends in one of
                // them.
                UiTools.hideLoading(AddAddressActivity.this);
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                UiTools.hideLoading(AddAddressActivity.this);
                showToast("保存成功");
                // Closes the form after a save; this screen returns no result to the caller.
                finish();
            }
        });
    }

    private void confirmDelete() {
        // The confirm button runs deleteAddress and the cancel button has no action.
        UiTools.showAlertDialog(this, "删除提醒", "您确定要删除该地址吗？", R.string.sure, R.string.cancel,
                (dialog, which) -> deleteAddress(), null, true);
    }

    private void deleteAddress() {
        // Sends only the id of the address opened for editing, wrapped in the common request
        // envelope.
        BaseRequest<BaseId> requestData = new BaseRequest<>(new BaseId(addressInfo.getId()));
        ReqBody requestBody = new ReqBody(ApiUrl.DEL_ADDRESS, requestData, ReqBody.ReqType.REQ_POST);
        UiTools.showLoading(this, this);
        AppProxyFactory.getInstance().getHttpManager().request(requestBody, new EntityCallback<BaseResponse<Object>>() {
            @Override
            public void onError(int code, String message) {
                UiTools.hideLoading(AddAddressActivity.this);
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<Object> response) {
                UiTools.hideLoading(AddAddressActivity.this);
                showToast("删除成功");
                finish();
            }
        });
    }

    /**
     * 新增/修改地址的请求体；id 为空时为新增
     */
    static class AddressRequest {
        /**
         * When this is serialised with Gson, as BaseRequest.toMap does, these field names are the
         * JSON keys, so renaming one changes the request. By default Gson leaves out null fields,
         * so an add request carries no id at all.
         */
        String id;
        String username;
        String mobile;
        String provinceCode;
        String provinceName;
        String cityCode;
        String cityName;
        String areaCode;
        String areaName;
        String address;
        /**
         * A primitive, so it is always sent as true or false, never left out.
         */
        boolean defaultAddress;
    }
}
