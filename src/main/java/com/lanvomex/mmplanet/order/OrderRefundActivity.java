/*
 * Collects and posts an after-sales request for one order line. The integer type passed at launch
 * picks the request kind: a refund, a refund with return, or an exchange. A caller starts it
 * through a launch method, which packs order id, product id, unit price, maximum count, phone and
 * type into extras. initView unpacks them, fills the reason list and sets which price and count
 * rows show. The user picks a reason in a dialog, sets a quantity with plus/minus buttons that
 * recompute the shown price, and adds photos, which are uploaded as soon as the picker returns.
 * submit validates the labels, posts an AfterSalesRequest and, on success, returns RESULT_OK to
 * the caller and finishes.
 */
package com.lanvomex.mmplanet.order;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.AfterSalesRequest;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.utils.UpLoadImageUtils;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.CancelOrderDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Delegate receives the photo grid's add, delete, tap and reorder events; PermissionCallbacks
 * receives EasyPermissions results.
 */
public class OrderRefundActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {

    MMToolBar toolBar;
    TextView tvReason;
    EditText etPrice;
    EditText etContent;
    TextView tvPriceTips;
    TextView tvPhone;
    /**
     * tvCount and tvChangeCount hold the chosen quantity as text; onClick and submit parse them
     * back with Integer.parseInt, so they must always hold an integer.
     */
    TextView tvType, tvPrice,tvChangeCount,tvCount;
    LinearLayout llPrice,llChangeCount,llCount;
    BGASortableNinePhotoLayout layoutSelectPhoto;
    String productId;

    /**
     * type selects the flow: only 0, 1 and 2 are handled, and any other value leaves the reason
     * list empty. count is the upper bound for the plus buttons.
     */
    int type, count;
    String id;
    String phone;
    /**
     * Per-unit price from the launch extras, 0 if absent; the count buttons show quantity times
     * this value.
     */
    Double price;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 0;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    /**
     * Reason options for the dialog, filled once in initView according to type.
     */
    List<String> mCancelList = new ArrayList<>();
    /**
     * Image list sent with the request; index i must match item i of layoutSelectPhoto, because
     * delete and exchange edit both by position.
     */
    ArrayList<String> mGoodsImageList  = new ArrayList<>();
    /**
     * Null when the first launch overload is used, since only the second one puts this extra.
     */
    private String orderType;

    /**
     * Opens the form for result with CHOSE_AFTER_SALES_DETAILS, so the caller's onActivityResult
     * gets RESULT_OK after a successful submit. The extra keys must match initView: price travels
     * under intent_title and phone under intent_content.
     */
    public static void launch(Activity activity, Context context, String id,String productId, Double price, int count, String phone, int type) {
        Intent intent = new Intent(context, OrderRefundActivity.class);
        intent.putExtra("intent_id", id);
        intent.putExtra("intent_id_2", productId);
        intent.putExtra("intent_title", price);
        intent.putExtra("intent_content", phone);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_count", count);

        activity.startActivityForResult(intent, IConstant.ICode.CHOSE_AFTER_SALES_DETAILS);
    }
    /**
     * Same as the other overload but also passes orderType, which submit uses to choose between
     * the two endpoints.
     */
    public static void launch(Activity activity, Context context, String id,String productId, Double price, int count, String phone, int type,String orderType) {
        Intent intent = new Intent(context, OrderRefundActivity.class);
        intent.putExtra("intent_id", id);
        intent.putExtra("intent_id_2", productId);
        intent.putExtra("intent_title", price);
        intent.putExtra("intent_content", phone);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_id_3", orderType);
        intent.putExtra("intent_count", count);

        activity.startActivityForResult(intent, IConstant.ICode.CHOSE_AFTER_SALES_DETAILS);
    }
    @Override
    public int getInflateResource() {
        return R.layout.activity_order_refund;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        tvReason = findViewById(R.id.tv_reason);
        etPrice = findViewById(R.id.et_price);
        etContent = findViewById(R.id.et_content);
        tvPriceTips = findViewById(R.id.tv_price_tips);
        tvPhone = findViewById(R.id.tv_phone);
        tvType = findViewById(R.id.tv_type);
        tvPrice = findViewById(R.id.tv_price);
        tvCount = findViewById(R.id.tv_count);
        tvChangeCount = findViewById(R.id.tv_change_count);
        llPrice = findViewById(R.id.ll_price);
        llChangeCount = findViewById(R.id.ll_change_count);
        llCount = findViewById(R.id.ll_count);
        layoutSelectPhoto = findViewById(R.id.layout_select_photo);
        // Routes the grid's events to the Delegate methods of this activity.
        layoutSelectPhoto.setDelegate(this);

        // Defaults apply when an extra is absent: price 0, type 0, count 1.
        id = getIntent().getStringExtra("intent_id");
        productId = getIntent().getStringExtra("intent_id_2");
        price = getIntent().getDoubleExtra("intent_title", 0);
        phone = getIntent().getStringExtra("intent_content");
        type = getIntent().getIntExtra("intent_type", 0);
        orderType = getIntent().getStringExtra("intent_id_3");
        count = getIntent().getIntExtra("intent_count", 1);

        // Start with the exchange-count row hidden and the refund-count row shown; each branch
        // below overrides these for its type.
        llChangeCount.setVisibility(View.GONE);
        llCount.setVisibility(View.VISIBLE);

        if (type == 0) {
            tvType.setText("我要退款");
            toolBar.setTitle("申请退款");
            llPrice.setVisibility(View.VISIBLE);
            mCancelList.add("多拍/错拍/不想要/不喜欢");
            mCancelList.add("实物商品未收到货");
            mCancelList.add("漏发/错发/缺货");
            mCancelList.add("承诺未做到（未按约定时间发货）");
            mCancelList.add("空包裹");
            // The quantity picker only appears when more than one unit can be refunded; otherwise
            // the label's current text is what submit sends.
            llCount.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        } else if (type == 1) {
            tvType.setText("我要退款退货");
            toolBar.setTitle("申请退款退货");
            llPrice.setVisibility(View.VISIBLE);
            mCancelList.add("不喜欢，效果不好");
            mCancelList.add("多拍、错拍、不想要");
            mCancelList.add("商品/颜色描述不符");
            mCancelList.add("质量问题");
            mCancelList.add("收到商品少件、破损或污渍");
            mCancelList.add("商家发错货");
            llCount.setVisibility(count > 1 ? View.VISIBLE : View.GONE);

        } else if (type == 2) {
            tvType.setText("我要换货");
            toolBar.setTitle("申请换货");
            llPrice.setVisibility(View.GONE);
            mCancelList.add("不喜欢，效果不好");
            mCancelList.add("材质、面料与商品描述不符");
            mCancelList.add("大小尺寸与商品描述不符");
            mCancelList.add("颜色、款式、图案与描述不符");
            mCancelList.add("质量问题");
            mCancelList.add("收到商品少件、破损或污渍");
            mCancelList.add("商家发错货");
            mCancelList.add("其他");
            // Exchange uses its own count row and label, tvChangeCount, which submit reads for
            // type 2 instead of tvCount.
            llCount.setVisibility(View.GONE);
            llChangeCount.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        }

        // The first price shown is one unit's price; the plus/minus handlers replace it with
        // quantity times price.
        tvPrice.setText(UiTools.keepTwoDecimal(price));
        tvPhone.setText(UiTools.getText(phone));

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        // Mirrors the grid's move on the parallel list by removing at the old index and inserting
        // at the new one. For [a, b, c] moving 0 to 2, removing a gives [b, c] and inserting at 2
        // gives [b, c, a].
        mGoodsImageList.add(toPosition, mGoodsImageList.remove(fromPosition));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_reason:
                showReasonDialog();
                break;

            case R.id.tv_minus://-
                // The quantity is read back from the label rather than kept in a field, and this
                // check keeps it at 1 or more.
                int allCount = Integer.parseInt(tvCount.getText().toString());
                if (allCount <= 1) {
                    return;
                }
                allCount--;
                // Example: with price 12.5 and label 3, minus sets the label to 2 and tvPrice to
                // keepTwoDecimal of 2 × 12.5 = 25.
                tvPrice.setText(UiTools.keepTwoDecimal(allCount * price));
                tvCount.setText(String.valueOf(allCount));
                break;
            case R.id.tv_plus://+
                int allCount1 = Integer.parseInt(tvCount.getText().toString());
                // The upper bound is the count from the launch extras; with count 3 and label 3,
                // plus returns without change.
                if (allCount1 >= count) {
                    return;
                }
                allCount1++;
                tvPrice.setText(UiTools.keepTwoDecimal(allCount1 * price));
                tvCount.setText(String.valueOf(allCount1));
                break;

            case R.id.tv_submit:
                submit();
                break;

            case R.id.tv_change_minus://-
                int allCount2 = Integer.parseInt(tvChangeCount.getText().toString());
                if (allCount2 <= 1) {
                    return;
                }
                allCount2--;
                // The exchange buttons also update tvPrice though its row is hidden for type 2;
                // submit still reads that label.
                tvPrice.setText(UiTools.keepTwoDecimal(allCount2 * price));
                tvChangeCount.setText(String.valueOf(allCount2));
                break;
            case R.id.tv_change_plus://+
                int allCount3 = Integer.parseInt(tvChangeCount.getText().toString());
                if (allCount3 >= count) {
                    return;
                }
                allCount3++;
                tvPrice.setText(UiTools.keepTwoDecimal(allCount3 * price));
                tvChangeCount.setText(String.valueOf(allCount3));
                break;
        }
    }

    private void submit() {
        // The local price is the displayed label text and shadows the per-unit Double field of the
        // same name.
        String reason = tvReason.getText().toString().trim();
        String price = tvPrice.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        String changeCount = tvChangeCount.getText().toString().trim();
        String refundCount = tvCount.getText().toString().trim();

        // Validation runs before showLoading, so an early return never leaves the loading
        // indicator open.
        if (UiTools.isEmpty(reason)) {
            showToast("请选择申请原因");
            return;
        }
        // Exchanges skip the amount check because their price row is hidden.
        if (type != 2) {
            if (UiTools.isEmpty(price)) {
                showToast("请输入申请金额");
                return;
            }
        }


        UiTools.showLoading(this, this);
        AfterSalesRequest request = new AfterSalesRequest();
        request.setOrderId(id);
        // Both the sales type code and the label the quantity comes from depend on type; for a
        // type outside 0 to 2 neither is set.
        if (type == 0) {
            request.setSalesType("BM");
            request.setNum(Integer.parseInt(refundCount));
        } else if (type == 1) {
            request.setSalesType("BGM");
            request.setNum(Integer.parseInt(refundCount));
        } else if (type == 2) {
            request.setSalesType("SG");
            request.setNum(Integer.parseInt(changeCount));
        }

        request.setCancelReason(reason);
        request.setRemark(content);
        // The label text is converted through BigDecimal, so it must be a plain decimal number
        // string.
        request.setPrice(new BigDecimal(price).doubleValue());
        request.setMobile(phone);
        request.setProductId(productId);
        // The request holds the live mGoodsImageList, with whatever the upload step and the grid
        // callbacks have left in it.
        request.setImages(mGoodsImageList);

        String requestUrl = "";
        // Custom-mode orders go to the swap endpoint and all others to the after-sales endpoint;
        // with the first launch overload orderType is null and TypeUtils decides how that is
        // treated.
        if (TypeUtils.isCustomMode(orderType)){
            requestUrl="/app/order/V1.0/swapGoods";
        }else{
            requestUrl="/app/order/V1.0/afterSales";
        }

        BaseRequest<AfterSalesRequest> aRequest = new BaseRequest<>(request);
        ReqBody body = new ReqBody(requestUrl, aRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                // Both callbacks hide the loading indicator first, since showLoading was called
                // before the request.
                UiTools.hideLoading(OrderRefundActivity.this);
                showToast("提交成功");
                // RESULT_OK reaches the caller under CHOSE_AFTER_SALES_DETAILS.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                UiTools.hideLoading(OrderRefundActivity.this);
                // The server message is shown as given and the form stays open, so the user can
                // submit again.
                Toaster.getInstance().showToast(msg);

            }
        });
    }

    public void showReasonDialog() {
        // The dialog can't be cancelled; the chosen text goes into tvReason, which submit requires
        // to be non-empty.
        new CancelOrderDialog.Builder(this, mCancelList, "请选择申请原因", "完成")
                .setDialogCancelable(false)
                .setListener(new CancelOrderDialog.OnListener() {
                    @Override
                    public void onConfirm(String content) {
                        tvReason.setText(content);
                    }
                })
                .show();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Goes through the permission wrapper rather than straight to the picker.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The guard keeps removeItem from running on an empty grid; the same position is removed
        // from mGoodsImageList to keep the two lists aligned.
        if (layoutSelectPhoto != null && layoutSelectPhoto.getData() != null && layoutSelectPhoto.getData().size() > 0) {
            layoutSelectPhoto.removeItem(position);
            mGoodsImageList.remove(position);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Previews the grid's paths starting at the tapped one, with every shown photo marked as
        // selected.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(layoutSelectPhoto.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo picker request is reported; other request codes are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // Both storage write and camera are required; if either is missing, the whole set is
        // requested.
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA  };
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Photos taken with the camera inside the picker are saved in this folder on external
            // storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "PickerTakePhoto");
            // The picker allows only the free slots: with a maximum of 9 and 3 photos in the grid
            // it allows 6.
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir)
                    .maxChooseCount(layoutSelectPhoto.getMaxItemCount() - layoutSelectPhoto.getItemCount())
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build(), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // After the user answers, onRequestPermissionsResult forwards to EasyPermissions,
            // which reruns this method on grant or calls onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the photo picker starts an upload; cancelled pickers and
        // other request codes are ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                if (layoutSelectPhoto != null) {
                    uploadShopGoodsList(BGAPhotoPickerActivity.getSelectedPhotos(data));
                }

            }
        }
    }

    private void uploadShopGoodsList(ArrayList<String> selectedPhotos) {
        UiTools.showLoading(this, this);

        // mList is handed to the upload utility, and the grid is extended from it only once
        // uploadFinish is called.
        ArrayList mList = new ArrayList<>();
        // The selected paths are queued so the utility can take them one after another.
        Queue<String> queue = new LinkedList<>();//队列
        queue.addAll(selectedPhotos);

        UpLoadImageUtils.upLoadImageList(queue, mList, mGoodsImageList, new UpLoadImageUtils.OnUploadMultipleListener() {
            @Override
            public void uploadFinish() {
                UiTools.hideLoading(OrderRefundActivity.this);

                // Nothing is added when mList is empty; addMoreData is posted with runOnUiThread
                // so the grid changes on the main thread, whichever thread runs this callback.
                if (!UiTools.checkListNull(mList) && layoutSelectPhoto != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutSelectPhoto.addMoreData(mList);
                        }
                    });
                }
            }

            @Override
            public void showTips(String msg) {
                // Upload messages pass through UiTools.getText before the toast.
                OrderRefundActivity.this.showToast(UiTools.getText(msg));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading indicator still open from a pending submit or upload before the
        // activity is destroyed.
        UiTools.hideLoading(this);
        super.onDestroy();
    }
}
