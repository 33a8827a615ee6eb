/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, region, introduction and
 * avatar. initView builds the three-level region tables from a bundled JSON file and fetches the
 * current profile from the detail endpoint, which fills the views and the region code and name
 * fields. Pickers and the signature screen then change those views and fields in place. The avatar
 * flow runs from a permission check to the camera or gallery, then a crop, then an upload, and
 * keeps only the returned URL. Save reads the views and fields into one object and posts it to the
 * update endpoint; on success it refreshes the cached login record and closes.
 */
package com.lanvomex.mmplanet.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.AddressInfo;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.PersonalInfoResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.oss.OssUtils;
import com.lanvomex.mmplanet.utils.BGAPhotoHelperUtils;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.utils.GetJsonDataUtil;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.lanvomex.mmplanet.widget.pickerview.NewOnTimeSelectListener;
import com.lanvomex.mmplanet.widget.pickerview.NewTimePickerBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人资料
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, MMToolBar.OnRightClickListener {

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 0;
    private static final int REQUEST_CODE_PERMISSION_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 3;
    private static final int REQUEST_CODE_CROP = 4;

    EditText etName;
    TextView tvSex;
    TextView tvArea;
    TextView tvPersonalProfile;
    TextView tvBirthday;
    ImageView ivHead;

    /**
     * Full introduction text. The profile row shows only a shortened form, so this field, not the
     * view, is what gets sent on save and passed to the signature screen.
     */
    private String introduction;
    /**
     * Remote URL of the avatar sent on save. It starts as the server value and changes only after
     * an upload succeeds, never to the local file path.
     */
    private String imageUrl;

    //性别
    final List<String> list = new ArrayList<>();
    //地址选择
    private List<AddressInfo> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: index [p] holds the city names of province p, and
     * options3Items[p][c] holds the district names of city c in that province, so picker positions
     * index all three lists and the AddressInfo tree alike.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Region codes and names start from the server profile and are overwritten by the region
     * picker. They are sent as they stand, so a profile that never loaded leaves them null in the
     * update.
     */
    private String provinceCode;
    private String provinceName;
    private String districtCode;
    private String districtName;
    private String cityCode;
    private String cityName;

    /**
     * Registered in initView, before the activity starts, as the register call requires; only the
     * signature screen is launched through it.
     */
    ActivityResultLauncher<Intent> intentActivityResultLauncher;
    /**
     * Helper for the current camera or gallery flow, replaced each time a flow starts. mPhotoPath
     * first holds the source image and is then switched to the crop output file, which is what
     * loadImage uploads.
     */
    private BGAPhotoHelper mPhotoHelper;
    private String mPhotoPath;

    @Override
    public int getInflateResource() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void initView() {
        etName = findViewById(R.id.et_name);
        tvSex = findViewById(R.id.tv_sex);
        tvArea = findViewById(R.id.tv_area);
        tvPersonalProfile = findViewById(R.id.tv_personal_profile);
        tvBirthday = findViewById(R.id.tv_birthday);
        ivHead = findViewById(R.id.iv_head);
        MMToolBar toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("个人信息");
        toolBar.setRightText("保存", this);
        toolBar.setRightTextColor(getResources().getColor(R.color.color_ee7f77));
        list.add("男");
        list.add("女");
        intentActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        // A result with any other code is ignored, so the data extra is read only
                        // when the signature screen set it.
                        if (resultCode == IConstant.ICode.SAVE_SIGNATURE) {
                            introduction = result.getData().getStringExtra("introduction");
                            setIntroduction();

                        }
                    }
                });
        // Region tables are built synchronously here, so they are filled before any picker can
        // open; the profile request returns later and fills the views.
        initUserInfo();
        initJsonData();
    }

    @Override
    public void initData() {

    }

    /**
     * Shows at most the first three characters plus an ellipsis: "abcdef" becomes "abc......",
     * "abc" is shown as is, and an empty value clears the row.
     */
    private void setIntroduction() {
        if (UiTools.isEmpty(introduction)) {
            tvPersonalProfile.setText("");
        } else if (introduction.length() > 3) {
            tvPersonalProfile.setText(introduction.substring(0,3) + "......");

        } else {
            tvPersonalProfile.setText(introduction);
        }
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        BaseRequest<Object> baseRequest = new BaseRequest<>();
        // The detail request posts an empty body, and the payload is read as a
        // PersonalInfoResponse.
        ReqBody request = new ReqBody("/app/user/V1.0/detail", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(request, new EntityCallback<BaseResponse<PersonalInfoResponse>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                Toaster.getInstance().showToast(errMsg);
            }

            @Override
            public void onSuccess(BaseResponse<PersonalInfoResponse> response) {
                // A missing response or payload returns silently, leaving the views blank and the
                // region fields null.
                if (response == null || response.getData() == null) {
                    return;
                }
                PersonalInfoResponse data = response.getData();
                // The cached login record is refreshed before the views are filled.
                setUserInfo(data);
                // An empty header image falls back to the app logo in the view, while imageUrl
                // still keeps the empty server value.
                if (UiTools.isEmpty(data.getHeaderImage())) {
                    GlideUtils.loadHead(R.mipmap.icon_logo, ivHead);
                } else {
                    GlideUtils.loadHead(data.getHeaderImage(),ivHead);
                }
                imageUrl = data.getHeaderImage();
                etName.setText(UiTools.getText(data.getNickname()));
                introduction =data.getIntroduction();
                setIntroduction();
                tvSex.setText(UiTools.getText(data.getSex()));
                tvBirthday.setText(UiTools.getText(data.getBirthday()));
                // Region text is province, city and area joined by single spaces, the same layout
                // the region picker writes.
                tvArea.setText(UiTools.getText(data.getProvinceName()) + " "  +
                        UiTools.getText(data.getCityName()) + " " + UiTools.getText(data.getAreaName()));
                provinceCode = data.getProvinceCode();
                provinceName = data.getProvinceName();
                districtCode = data.getAreaCode();
                districtName = data.getAreaName();
                cityCode = data.getCityCode();
                cityName = data.getCityName();
            }
        });
    }

    /**
     * 更新缓存中的用户信息
     */
    private void setUserInfo(PersonalInfoResponse data) {
        // Only nickname, header image and introduction are copied into the cached login record;
        // sex, birthday and region are not cached here.
        LoginResponse userInfo = getUserInfo(LoginResponse.class);
        userInfo.setNickname(data.getNickname());
        userInfo.setHeaderImage(data.getHeaderImage());
        userInfo.setIntroduction(data.getIntroduction());
        saveUserInfo(userInfo);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and the cases below then route by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.tv_change_head:
                hideKeyboard();
                //选择头像
                choseAvatar();
                break;
            case R.id.ll_sex:
                hideKeyboard();
                //选择性别
                choseSex();
                break;
            case R.id.ll_birthday:
                hideKeyboard();
                //选择生日
                choseBirthDay();
                break;
            case R.id.ll_area:
                hideKeyboard();
                //地址选择
                showAddressDialog();
                break;
            case R.id.ll_personal_profile:
                // The current full introduction is handed over so the signature screen can prefill
                // it; the reply arrives in the launcher callback registered in initView.
                Intent intent = new Intent(getApplicationContext(), PersonalSignatureActivity.class);
                intent.putExtra("introduction", introduction);
                intentActivityResultLauncher.launch(intent);
                break;
            case R.id.tv_right:
                hideKeyboard();
                //提交
                submitUserInfo();
                break;
        }
    }

    /**
     * 提交用户信息
     */
    private void submitUserInfo() {
        // Sex and birthday are read back from their TextViews, which the pickers and the profile
        // load write. Region and avatar come from fields instead, so the shown region text itself
        // is never sent.
        String nickname = etName.getText().toString().trim();
        String sex = tvSex.getText().toString().trim();
        String birthday = tvBirthday.getText().toString().trim();
        PersonalInfoResponse personalInfoResponse = new PersonalInfoResponse();
        personalInfoResponse.setNickname(nickname);
        personalInfoResponse.setSex(sex);
        personalInfoResponse.setBirthday(birthday);
        personalInfoResponse.setHeaderImage(imageUrl);
        personalInfoResponse.setIntroduction(introduction);
        personalInfoResponse.setProvinceCode(provinceCode);
        personalInfoResponse.setProvinceName(provinceName);
        personalInfoResponse.setCityCode(cityCode);
        personalInfoResponse.setCityName(cityName);
        personalInfoResponse.setAreaName(districtName);
        personalInfoResponse.setAreaCode(districtCode);
        // The whole profile is sent each time, including fields the user did not touch.
        BaseRequest<PersonalInfoResponse> baseRequest = new BaseRequest<>(personalInfoResponse);
        ReqBody request = new ReqBody("/app/user/V1.0/update", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(request, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                Toaster.getInstance().showToast(errMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // The cache is updated from the object that was sent, not from the response, and
                // the screen closes; on error it stays open with its edits.
                setUserInfo(personalInfoResponse);
                finish();
            }
        });
    }

    /**
     * 地址选择弹窗
     */
    private void showAddressDialog() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String provinceInfo = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";
                // Code and name are taken from the AddressInfo tree at the same indexes as the
                // display lists, which initJsonData built in that order.
                provinceCode = options1Items.get(options1).getCode();
                provinceName = options1Items.get(options1).getValue();
                String cityInfo = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "";
                cityCode = options1Items.get(options1).getChildList().get(options2).getCode();
                cityName = options1Items.get(options1).getChildList().get(options2).getValue();
                String districtInfo = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";
                // A city without districts has a single empty entry in options3Items, so its
                // display text is "" and the code and name become empty strings; such a city shows
                // "Province City " with a trailing space.
                List<AddressInfo.CityBean.ChildListBean> districts = options1Items.get(options1).getChildList().get(options2).getChildList();
                districtCode = districts == null || districts.isEmpty() ? "" : districts.get(options3).getCode();
                districtName = districts == null || districts.isEmpty() ? "" : districts.get(options3).getValue();
                String tx = provinceInfo + " " + cityInfo + " " + districtInfo;
                tvArea.setText(tx);
            }
        }).setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                .build();
        // Three-level picker fed from the lists built in initJsonData; the listener above runs
        // only when the user confirms.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * 选择生日
     */
    private void choseBirthDay() {
        NewTimePickerBuilder pvTime = new NewTimePickerBuilder(this, new NewOnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, String source, View v) {//选中事件回调
                // Stored as text in yyyy-MM-dd form, which submitUserInfo sends unchanged.
                String birthday = DateUtils.formatDate(date, "yyyy-MM-dd");
                tvBirthday.setText(birthday);
            }
        });
        // Only the first three type flags are on, and only the date part matters, since the result
        // is formatted without a time.
        pvTime.setTitleBgColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .setRangDate(null,null)
                .setType(new boolean[]{true, true, true, false, false, false})
                .build()
                .show();
    }

    /**
     * 选择性别
     */
    private void choseSex() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Position 0 or 1 indexes list, which initView fills with the two sex labels, so
                // the stored value is the label itself.
                tvSex.setText(list.get(options1));
            }
        }).setTitleBgColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * 城市选择数据初始化
     */
    private void initJsonData() {//解析数据
        String jsonArea = "city.json";//市区
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        // Reads the bundled region file through the application context and parses it into the
        // province list that becomes options1Items.
        String cityJson = getJsonDataUtil.getJson(this.getApplicationContext(), jsonArea);

        ArrayList<AddressInfo> addressInfoArrayList = getJsonDataUtil.parseAddressData(cityJson);

        // 添加省份数据
        options1Items = addressInfoArrayList;

        // For each province, collects its city names into options2Items and, for each city, its
        // district names into options3Items, keeping both aligned with options1Items by index.
        for (int i = 0; i < addressInfoArrayList.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> options3 = new ArrayList<>();
            for (int c = 0; c < addressInfoArrayList.get(i).getChildList().size(); c++) {//遍历该省份的所有城市
                String cityName = addressInfoArrayList.get(i).getChildList().get(c).getValue();
                cityList.add(cityName);//添加城市

                ArrayList<String> area = new ArrayList<>();//该城市的所有地区列表
                List<AddressInfo.CityBean.ChildListBean> byBeanList = addressInfoArrayList.get(i).getChildList().get(c).getChildList();
                // A city with no districts gets one empty name so the third column always has an
                // entry at index 0; a province with city A (3 districts) and city B (none) yields
                // [[d1,d2,d3],[""]].
                if (byBeanList == null || byBeanList.size() == 0) {
                    area.add("");
                } else {
                    for (int j = 0; j < byBeanList.size(); j++) {
                        String areaName = byBeanList.get(j).getValue();
                        area.add(areaName);
                    }
                }
                options3.add(area);
            }
            options2Items.add(cityList);
            options3Items.add(options3);
        }
    }

    /**
     * 选择头像
     */
    private void choseAvatar() {
        final String[] items = {"拍照", "相册"};
        UiTools.showListDialog(this, 0, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is matched by its label: "拍照" opens the camera flow, and anything
                // else opens the gallery picker.
                if (items[which].equals("拍照")) {
                    takePhoto();
                } else {
                    choicePhotoWrapper();
                }
            }
        });

    }

    /**
     * 拍照
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_TAKE_PHOTO)
    public void takePhoto() {
        // Both storage and camera are required before the camera intent is built.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                // 拍照后照片的存放的位置
                File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "take_photo");
                mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
                Intent takePhotoIntent = mPhotoHelper.getTakePhotoIntent();
                // 适配7.0及以上系统的读写权限
                if (Build.VERSION.SDK_INT > 23) {
                    // Applied only on SDK levels above 23, granting the camera app read and write
                    // access to the intent's output URI.
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
            } catch (Exception e) {
                // Any failure while building or starting the intent ends in a toast, and no photo
                // request is started.
                showToast(R.string.bga_pp_not_support_crop);
            }

        } else {
            // Asks for the missing permissions; once they are granted, the annotation makes
            // EasyPermissions call takePhoto again.
            EasyPermissions.requestPermissions(this, "请开起存储空间和相机权限，以正常使用拍照功能", REQUEST_CODE_PERMISSION_TAKE_PHOTO, perms);
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            // The picker allows one photo with no preselection, and its result comes back under
            // REQUEST_CODE_CHOOSE_PHOTO.
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build(), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // and reruns the matching annotated method when all permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do here, because the annotated methods restart their flow.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both photo permission codes share one message.
        if (requestCode == REQUEST_CODE_PERMISSION_TAKE_PHOTO || requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            showToast("您拒绝了「图片选择」所需要的相关权限!");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result ends the photo flow. A non-OK crop result removes the camera and crop
        // files held by the current helper.
        if (resultCode != RESULT_OK) {
            // 取消时清理拍照和裁剪产生的文件
            if (requestCode == REQUEST_CODE_CROP && mPhotoHelper != null) {
                mPhotoHelper.deleteCameraFile();
                mPhotoHelper.deleteCropFile();
            }
            return;
        }
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (mPhotoHelper == null) {
                return;
            }
            try {
                // The shot is cropped to 400 by 400 into a new crop file. mPhotoPath is switched
                // to that file before the crop starts, so the crop result uploads the cropped
                // image.
                mPhotoPath = mPhotoHelper.getCameraFilePath();
                Intent cropIntent = mPhotoHelper.getCropIntent(mPhotoPath, 400, 400);
                File cropFile = BGAPhotoHelperUtils.createCropFile("crop_photo");
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                mPhotoPath = cropFile.getAbsolutePath();
                startActivityForResult(cropIntent, REQUEST_CODE_CROP);
            } catch (IOException e) {
                showToast("图片读取失败");
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            // The upload reads mPhotoPath, which now names the crop output.
            loadImage(mPhotoHelper, data);
        } else if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            try {
                File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "choose_photo");
                mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
                ArrayList<String> photosResult = BGAPhotoPickerActivity.getSelectedPhotos(data);
                // Only the first selected path is used, matching the limit of one set in
                // choicePhotoWrapper.
                mPhotoPath = photosResult.get(0);
                Intent cropIntent = mPhotoHelper.getCropIntent(mPhotoPath, 400, 400);
                File cropFile = BGAPhotoHelperUtils.createCropFile("crop_photo");
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                mPhotoPath = cropFile.getAbsolutePath();
                startActivityForResult(cropIntent, REQUEST_CODE_CROP);
            } catch (IOException e) {
                // On a read failure the helper's crop file is removed before the toast.
                mPhotoHelper.deleteCropFile();
                showToast("图片读取失败");
            }
        }

    }

    private void loadImage(BGAPhotoHelper mPhotoHelper, Intent data) {
        // The loading indicator stays up until the upload callback reports success or error.
        UiTools.showLoading(this, this);
        OssUtils.asyncUploadImage(mPhotoPath, new OssUtils.OssUploadView() {
            @Override
            public void upLoadSuccess(String imgUrl) {
                UiTools.hideLoading(PersonalInformationActivity.this);
                // An empty URL leaves imageUrl and the head view unchanged.
                if (UiTools.isEmpty(imgUrl)) return;
                if (ivHead != null) {
                    // imageUrl is replaced before the view update, so a save after this point
                    // sends the new avatar.
                    imageUrl = imgUrl;
                    // The view shows the local cropped file rather than the uploaded URL, and the
                    // image load is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlideUtils.loadHead(mPhotoPath, ivHead);
                        }
                    });

                }
            }

            @Override
            public void upLoadError(String msg) {
                // On failure only the indicator is hidden; the old avatar URL and image stay.
                UiTools.hideLoading(PersonalInformationActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Hides the loading indicator in case the activity ends while an upload is still running.
        UiTools.hideLoading(this);
        super.onDestroy();
    }

}
