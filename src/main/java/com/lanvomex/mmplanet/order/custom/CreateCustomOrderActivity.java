/*
 * Builds a custom order for either a doll or doll clothes, or shows an existing one read-only.
 * Option lists for size, version, artwork style and type are fetched once in initData and kept in
 * fields that the picker dialogs read when opened. Photos are picked after a storage and camera
 * permission check, uploaded, and then added to the nine-photo grid, while mGoodsImageList follows
 * the grid's order. next() validates the form, writes the choices into the first goods item of the
 * cart JSON passed in, and hands the updated JSON to the order confirmation screen.
 */
package com.lanvomex.mmplanet.order.custom;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.CartGoodsInfo;
import com.lanvomex.mmplanet.bean.CartInfo;
import com.lanvomex.mmplanet.bean.CreateCustomInfo;
import com.lanvomex.mmplanet.bean.response.CustomAttributeResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.order.OrderWaitedConfirmedActivity;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.utils.UpLoadImageUtils;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <pre>
 *     desc   : 创建定制订单
 * </pre>
 */
public class CreateCustomOrderActivity extends BaseActivity implements View.OnClickListener,
        BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {
    /**
     * Request codes tell apart the permission request, the photo picker and the photo preview in
     * the callbacks below.
     */
    private final static int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 0;
    private final static int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private final static int REQUEST_CODE_PHOTO_PREVIEW = 2;

    MMToolBar toolBar;
    BGASortableNinePhotoLayout layoutSelectPhoto;

    TextView tvShopClassification, tvArtworkStyle, tvType, tvVersion, tvSize;
    EditText etRemark;
    LinearLayout llArtworkStyle, llType, llVersion;
    View viewArtworkStyle, viewType, viewVersion;

    /**
     * Filled in initView in the order doll, then clothes, so picker index 0 means doll.
     */
    List<String> classificationList = new ArrayList<>();
    /**
     * Photos shown in the grid, kept in the same order by the exchange and delete callbacks;
     * next() sends this list as the goods images.
     */
    ArrayList<String> mGoodsImageList = new ArrayList<>();
    ArrayList<String> artworkStyleList = new ArrayList<>();
    ArrayList<String> versionList = new ArrayList<>();
    ArrayList<String> typeList = new ArrayList<>();
    /**
     * Size options are stored per category and chosen by isBabyType when the size picker opens.
     */
    ArrayList<String> sizeBabyList = new ArrayList<>();
    ArrayList<String> sizeBjdList = new ArrayList<>();
    /**
     * Cart records as JSON from the launching intent; next() parses, edits and re-serialises it.
     */
    String payRecords;
    CreateCustomInfo customInfoVo;
    /**
     * 1 puts the screen in read-only mode showing customInfoVo; any other value, including the
     * default 0, means creating a new order.
     */
    int type;
    boolean attributeType = false;
    /**
     * True while the doll category is selected; it decides which rows are visible, which size list
     * is offered and which fields next() requires and writes.
     */
    boolean isBabyType = true;

    @Override
    public void initView() {
        payRecords = getIntent().getStringExtra("intent_beans");
        // customInfoVo is read only when type is 1, while payRecords is used only by next(), whose
        // button read-only mode hides.
        customInfoVo = (CreateCustomInfo) getIntent().getSerializableExtra("intent_bean");
        type = getIntent().getIntExtra("intent_type", 0);
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("定制订单");

        layoutSelectPhoto = findViewById(R.id.layout_select_photo);
        layoutSelectPhoto.setDelegate(this);
        tvShopClassification = findViewById(R.id.tv_shop_classification);
        tvArtworkStyle = findViewById(R.id.tv_artwork_style);
        tvVersion = findViewById(R.id.tv_version);
        tvType = findViewById(R.id.tv_type);
        tvSize = findViewById(R.id.tv_size);
        etRemark = findViewById(R.id.et_remark);
        llArtworkStyle = findViewById(R.id.ll_artwork_style);
        llType = findViewById(R.id.ll_type);
        llVersion = findViewById(R.id.ll_version);
        viewArtworkStyle = findViewById(R.id.view_artwork_style);
        viewVersion = findViewById(R.id.view_version);
        viewType = findViewById(R.id.view_type);
        // Read-only mode fills the form from customInfoVo and hides the next button; if no bean
        // was passed, the form stays empty and the next button stays visible.
        if (type == 1) {
            if (customInfoVo == null) {
                return;
            }
            findViewById(R.id.tv_next).setVisibility(View.GONE);
            // Saved images go into mGoodsImageList as well as the grid so both stay aligned.
            if (UiTools.checkNotNull(customInfoVo.getImages())) {
                mGoodsImageList.clear();
                mGoodsImageList.addAll(customInfoVo.getImages());
                layoutSelectPhoto.addMoreData(mGoodsImageList);
            }

            tvVersion.setText(UiTools.getText(customInfoVo.getVersion()));
            tvSize.setText(UiTools.getText(customInfoVo.getSize()));
            etRemark.setText(UiTools.getText(customInfoVo.getRemark()));
            tvArtworkStyle.setText(UiTools.getText(customInfoVo.getArtworkStyle()));
            tvType.setText(UiTools.getText(customInfoVo.getType()));
            // Making the remark unfocusable stops editing, matching the click handlers that ignore
            // input in this mode.
            etRemark.setFocusable(false);
            // Any custom type other than clothes is shown as the doll category.
            tvShopClassification.setText("clothes".equals(customInfoVo.getCustomType()) ? "娃衣" : "娃娃");
        } else {
            classificationList.clear();
            classificationList.add("娃娃");
            classificationList.add("娃衣");

            // A new order starts in the doll category, so the doll rows are shown before the user
            // picks anything.
            isBabyType = true;
            tvShopClassification.setText("娃娃");
            setChoseClassificationData();
        }

    }

    @Override
    public void initData() {
        // Sends an empty request body; the response supplies every option list the pickers use.
        BaseRequest request = new BaseRequest<>();
        ReqBody reqBody = new ReqBody("/app/order/V1.0/customAttribute",
                request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager()
                .request(reqBody, new EntityCallback<BaseResponse<CustomAttributeResponse>>() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Toaster.getInstance().showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseResponse<CustomAttributeResponse> result) {
                        // Each list is replaced only when its response field passes checkNotNull,
                        // so a missing field leaves the earlier contents in place, which are empty
                        // until a response arrives.
                        if (result.getData() == null) {
                            return;
                        }
                        CustomAttributeResponse.BabyBean babyBean = result.getData().getBaby();
                        CustomAttributeResponse.ClotheBean clotheBean = result.getData().getClothe();
                        if (babyBean != null) {
                            if (UiTools.checkNotNull(babyBean.getSize())) {
                                sizeBabyList.clear();
                                sizeBabyList.addAll(babyBean.getSize());
                            }
                            // The doll's type field fills versionList, which backs the version
                            // row; the clothes type field fills typeList.
                            if (UiTools.checkNotNull(babyBean.getType())) {
                                versionList.clear();
                                versionList.addAll(babyBean.getType());
                            }
                        }
                        if (clotheBean != null) {
                            if (UiTools.checkNotNull(clotheBean.getArtworkStyle())) {
                                artworkStyleList.clear();
                                artworkStyleList.addAll(clotheBean.getArtworkStyle());
                            }
                            if (UiTools.checkNotNull(clotheBean.getType())) {
                                typeList.clear();
                                typeList.addAll(clotheBean.getType());
                            }
                            if (UiTools.checkNotNull(clotheBean.getSize())) {
                                sizeBjdList.clear();
                                sizeBjdList.addAll(clotheBean.getSize());
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // In read-only mode every row and the next button ignore clicks.
        if (type == 1) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_size:
                hideKeyboard();
                choseSize();
                break;
            case R.id.ll_type:
                hideKeyboard();
                choseType();
                break;
            case R.id.ll_classification:
                hideKeyboard();
                choseClassification();
                break;
            case R.id.ll_artwork_style:
                hideKeyboard();
                choseArtworkStyle();
                break;
            case R.id.ll_version:
                hideKeyboard();
                choseVersion();
                break;
            case R.id.tv_next:
                hideKeyboard();
                next();
                break;

        }
    }

    /**
     * Checks run in the order images, version (doll only), size, so the first missing item is the
     * one reported; artwork style and clothes type are not required. Without cart JSON it returns
     * with no message.
     */
    private void next() {
        String version = tvVersion.getText().toString().trim();
        String size = tvSize.getText().toString().trim();
        String remark = etRemark.getText().toString().trim();
        String artworkStyle = tvArtworkStyle.getText().toString().trim();
        String clothesType = tvType.getText().toString().trim();

        if (UiTools.checkListNull(mGoodsImageList)) {
            showToast("请上传图稿");
            return;
        }

        if (isBabyType && UiTools.isEmpty(version)) {
            showToast("请选择版型");
            return;
        }

        if (UiTools.isEmpty(size)) {
            showToast("请选择尺寸");
            return;
        }

        if (UiTools.isEmpty(payRecords)) {
            return;
        }

        // Only the first goods item of the first cart record receives the custom fields; other
        // records are passed on unchanged.
        List<CartInfo> payRecordList = GsonUtils.gson().fromJson(payRecords, new TypeToken<List<CartInfo>>() {
        }.getType());
        if (payRecordList != null && payRecordList.size() > 0) {
            CartInfo order = payRecordList.get(0);
            CartGoodsInfo goods = order.getGoods().get(0);
            goods.setImages(mGoodsImageList);
            goods.setSize(size);
            goods.setRemark(remark);
            // Doll orders carry a version, clothes orders an artwork style and type; values left
            // in the hidden rows of the other category are not written.
            if (isBabyType) {
                goods.setCustomType("baby");
                goods.setVersion(version);
            } else {
                goods.setCustomType("clothes");
                goods.setArtworkStyle(artworkStyle);
                goods.setType(clothesType);
            }

            Intent launcher = new Intent(this, OrderWaitedConfirmedActivity.class);
            launcher.putExtra("intent_beans", GsonUtils.gson().toJson(payRecordList));
            // The createOrderType extra is set to C for this flow.
            launcher.putExtra("createOrderType", "C");
            startActivity(launcher);
        }
    }


    private void choseSize() {
        // Copies the current category's sizes so the listener indexes the same list the dialog
        // shows, even if the category or the fetched lists change afterwards.
        final ArrayList<String> sizeList = new ArrayList<>();

        if (isBabyType) {
            sizeList.addAll(sizeBabyList);
        } else {
            sizeList.addAll(sizeBjdList);
        }

        // Guards against an empty category label; in creation mode initView already sets it to the
        // doll label.
        String types = tvShopClassification.getText().toString().trim();
        if (UiTools.isEmpty(types)) {
            showToast("请选择商品分类");
            return;
        }

        OptionsPickerView typeSelectView = new OptionsPickerBuilder(CreateCustomOrderActivity.this,
                new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // An index outside the list, which any selection on an empty list yields,
                        // leaves the size text unchanged.
                        if (options1 < 0 || options1 >= sizeList.size()) {
                            return;
                        }
                        tvSize.setText(sizeList.get(options1));
                    }
                })
                //标题的背景颜色
                .setTitleBgColor(getResources().getColor(R.color.white))
                //取消按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                //确定按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .build();
        typeSelectView.setPicker(sizeList);
        typeSelectView.show();
    }

    /**
     * Same picker setup as the size picker, but the field list itself is passed rather than a
     * copy; the version and artwork style pickers below follow this pattern.
     */
    private void choseType() {
        OptionsPickerView typeSelectView = new OptionsPickerBuilder(CreateCustomOrderActivity.this,
                new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (options1 < 0 || options1 >= typeList.size()) {
                            return;
                        }
                        tvType.setText(typeList.get(options1));
                    }
                })
                //标题的背景颜色
                .setTitleBgColor(getResources().getColor(R.color.white))
                //取消按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                //确定按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .build();
        typeSelectView.setPicker(typeList);
        typeSelectView.show();
    }

    private void choseVersion() {
        OptionsPickerView typeSelectView = new OptionsPickerBuilder(CreateCustomOrderActivity.this,
                new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (options1 < 0 || options1 >= versionList.size()) {
                            return;
                        }
                        tvVersion.setText(versionList.get(options1));
                    }
                })
                //标题的背景颜色
                .setTitleBgColor(getResources().getColor(R.color.white))
                //取消按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                //确定按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .build();
        typeSelectView.setPicker(versionList);
        typeSelectView.show();
    }

    private void choseArtworkStyle() {
        OptionsPickerView typeSelectView = new OptionsPickerBuilder(CreateCustomOrderActivity.this,
                new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (options1 < 0 || options1 >= artworkStyleList.size()) {
                            return;
                        }
                        tvArtworkStyle.setText(artworkStyleList.get(options1));
                    }
                })
                //标题的背景颜色
                .setTitleBgColor(getResources().getColor(R.color.white))
                //取消按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                //确定按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .build();
        typeSelectView.setPicker(artworkStyleList);
        typeSelectView.show();
    }

    private void choseClassification() {
        OptionsPickerView typeSelectView = new OptionsPickerBuilder(CreateCustomOrderActivity.this,
                new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Index 0 is the doll label because classificationList was filled doll
                        // first.
                        isBabyType = (options1 == 0);
                        tvShopClassification.setText(classificationList.get(options1));

                        // Size is cleared because the two categories draw sizes from different
                        // lists, so an earlier size may not exist in the new one.
                        tvSize.setText("");
                        setChoseClassificationData();
                    }
                })
                //标题的背景颜色
                .setTitleBgColor(getResources().getColor(R.color.white))
                //取消按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                //确定按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .build();
        typeSelectView.setPicker(classificationList);
        typeSelectView.show();
    }

    /**
     * Doll shows only the version row; clothes shows the artwork style and type rows. Each row's
     * divider view follows its row.
     */
    public void setChoseClassificationData() {
        if (isBabyType) {
            llArtworkStyle.setVisibility(View.GONE);
            viewArtworkStyle.setVisibility(View.GONE);
            llType.setVisibility(View.GONE);
            viewType.setVisibility(View.GONE);
            llVersion.setVisibility(View.VISIBLE);
            viewVersion.setVisibility(View.VISIBLE);
        } else {
            llArtworkStyle.setVisibility(View.VISIBLE);
            viewArtworkStyle.setVisibility(View.VISIBLE);
            llType.setVisibility(View.VISIBLE);
            viewType.setVisibility(View.VISIBLE);
            llVersion.setVisibility(View.GONE);
            viewVersion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout,
                                         int fromPosition, int toPosition, ArrayList<String> models) {
        // Moves the item so mGoodsImageList keeps the grid's order, e.g. moving index 0 to 2 in
        // [a, b, c]: remove gives [b, c], insert at 2 gives [b, c, a].
        mGoodsImageList.add(toPosition, mGoodsImageList.remove(fromPosition));
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Adding photos is disabled in read-only mode.
        if (type == 1) {
            return;
        }
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deleting is blocked in read-only mode; otherwise the grid and mGoodsImageList drop the
        // same position together.
        if (layoutSelectPhoto == null || type == 1) {
            return;
        }

        if (layoutSelectPhoto.getData() == null ||
                layoutSelectPhoto.getData().size() <= 0) {
            return;
        }
        layoutSelectPhoto.removeItem(position);
        mGoodsImageList.remove(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Preview is allowed in both modes; onActivityResult does not act on its result code.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(layoutSelectPhoto.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), REQUEST_CODE_PHOTO_PREVIEW);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied and, on success,
        // reruns choicePhotoWrapper through its annotation.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is needed here because the annotation on choicePhotoWrapper reopens the picker once
     * both permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo permission request shows a denial toast.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the picker only if both storage and camera permissions are held; otherwise it requests
     * them and, once they are granted, EasyPermissions calls this method again.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "PickerTakePhoto");

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The picker may add only as many photos as the grid has room for, e.g. a grid limit
            // of 9 holding 3 leaves 6.
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir)
                    .maxChooseCount(layoutSelectPhoto.getMaxItemCount() - layoutSelectPhoto.getItemCount())
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build(), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the photo picker with data triggers an upload.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            if (layoutSelectPhoto != null) {
                uploadShopGoodsList(BGAPhotoPickerActivity.getSelectedPhotos(data));
            }
        }
    }

    /**
     * Selected local paths are queued for the upload helper, which is handed mList and the current
     * image list; after uploadFinish, whatever mList holds is appended to the grid, and nothing is
     * added if mList is empty.
     */
    private void uploadShopGoodsList(final ArrayList<String> list) {
        UiTools.showLoading(this, this);
        final ArrayList<String> mList = new ArrayList<>();
        Queue<String> mQueue = new LinkedList<>();
        mQueue.addAll(list);
        UpLoadImageUtils.upLoadImageList(mQueue, mList, mGoodsImageList, new UpLoadImageUtils.OnUploadMultipleListener() {
            @Override
            public void uploadFinish() {
                UiTools.hideLoading(CreateCustomOrderActivity.this);

                if (UiTools.checkListNull(mList)) {
                    return;
                }

                if (layoutSelectPhoto != null) {
                    // Posting to the UI thread keeps the grid update on the thread that owns the
                    // view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutSelectPhoto.addMoreData(mList);
                        }
                    });
                }
            }

            @Override
            public void showTips(final String msg) {
                showToast(UiTools.getText(msg));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading indicator left by an upload still in progress before the activity
        // is torn down.
        UiTools.hideLoading(this);
        super.onDestroy();
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_create_custom_order;
    }
}
