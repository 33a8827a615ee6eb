/*
 * Lets a buyer rate and review a purchased product. Three star bars give goods, service and
 * logistics scores, a text box gives the review, a photo grid gives pictures, and a toggle marks
 * the review anonymous. launch passes the product image URL and a ProductCommentRequest;
 * submitInfo fills that request from the screen state, posts it, and finishes the activity on
 * success. Adding photos goes through a storage and camera permission check, then the photo
 * picker, then an upload helper, and only the upload's results are added to the grid.
 */
package com.lanvomex.mmplanet.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.ProductCommentRequest;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.utils.UpLoadImageUtils;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.RatingBar;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the grid's delegate, the receiver of permission callbacks and the toolbar's right-click
 * listener, so all of these events arrive in the methods below.
 */
public class OrderCommentActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks, MMToolBar.OnRightClickListener {

    MMToolBar toolBar;
    ImageView ivGoodsImage;
    View viewOvl;
    TextView tvGoodsComment;
    RatingBar rcRatingGoods;
    RatingBar rcRatingService;
    RatingBar rcRatingLogistics;
    EditText etContent;
    BGASortableNinePhotoLayout layoutSelectPhoto;
    /**
     * The image list sent with the review. The delete and exchange callbacks change it at the same
     * indexes as the grid.
     */
    ArrayList<String> mGoodsImageList = new ArrayList<>();
    /**
     * Scores start at 5, so a bar the user never touches submits the top score.
     */
    int mRatingGoods = 5;
    int mRatingService = 5;
    int mRatingLogistics = 5;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    String imgUrl;
    ProductCommentRequest productCommentRequest;
    /**
     * Starts false. Each tap on tv_visibility flips it, and submitInfo sends it as the string
     * "true" or "false".
     */
    boolean isAnonymous ;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 0;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    @Override
    public int getInflateResource() {
        return R.layout.activity_order_comment;
    }

    public static void launch(Context context, ProductCommentRequest productCommentRequest, String url) {
        Intent intent = new Intent(context, OrderCommentActivity.class);
        intent.putExtra("intent_url", url);
        intent.putExtra("intent_bean", productCommentRequest);
        context.startActivity(intent);
    }

    /**
     * Labels for goods ratings 1 to 5, stored at indexes 0 to 4.
     */
    String[] goodsCommentStatus = {"非常差", "差", "一般", "好", "非常好"};

    @Override
    public void initView() {
        //初始化标题栏
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("评价");
        toolBar.setRightText("提交", this);
        toolBar.setRightTextColor(getResources().getColor(R.color.color_ee7f77));
        ivGoodsImage = findViewById(R.id.iv_goods_image);
        viewOvl = findViewById(R.id.view_ovl);
        tvGoodsComment = findViewById(R.id.tv_goods_comment);
        rcRatingGoods = findViewById(R.id.rc_rating_goods);
        rcRatingService = findViewById(R.id.rc_rating_service);
        rcRatingLogistics = findViewById(R.id.rc_rating_logistics);
        etContent = findViewById(R.id.et_content);
        layoutSelectPhoto = findViewById(R.id.layout_select_photo);
        layoutSelectPhoto.setDelegate(this);

        imgUrl = getIntent().getStringExtra("intent_url");
        // The request arrives through the intent and is filled in place by submitInfo, which needs
        // it to be present.
        productCommentRequest = (ProductCommentRequest) getIntent().getSerializableExtra("intent_bean");
        // An empty or missing URL shows the app logo instead of the product picture.
        if (!TextUtils.isEmpty(imgUrl)) {
            GlideUtils.loadRoundImage(imgUrl, ivGoodsImage, 16);

        } else {
            GlideUtils.loadRoundImage(R.mipmap.icon_logo, ivGoodsImage, 16);

        }
    }

    @Override
    public void initData() {
        rcRatingGoods.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Fractional ratings are rounded: 3.5 becomes 4 and shows "好". The index rating
                // minus 1 is valid only for ratings 1 through 5.
                mRatingGoods = Math.round(RatingCount);
                tvGoodsComment.setText(goodsCommentStatus[mRatingGoods - 1]);

            }
        });
        rcRatingService.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Service and logistics scores are only stored; they change no label.
                mRatingService = Math.round(RatingCount);

            }
        });
        rcRatingLogistics.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                mRatingLogistics = Math.round(RatingCount);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:// 提交
                submitInfo();
                break;
            case R.id.tv_visibility:
                // The filled drawable means anonymous is on.
                isAnonymous=!isAnonymous;
                viewOvl.setBackgroundResource(isAnonymous?R.drawable.bg_ovl_ee7f77:R.drawable.bg_ovl_border_bfbfbf);
                break;
        }
    }

    private void submitInfo() {
        // Surrounding whitespace is trimmed; an empty review text is still sent.
        String content = etContent.getText().toString().trim();

        productCommentRequest.setCommentImages(mGoodsImageList);
        productCommentRequest.setGoodsScore(mRatingGoods);
        productCommentRequest.setContent(content);
        productCommentRequest.setShopScore(mRatingService);
        productCommentRequest.setExpressScore(mRatingLogistics);
        productCommentRequest.setAnonymous(isAnonymous?"true":"false");

        // The filled request is wrapped in BaseRequest and posted to the comment-submit endpoint.
        // The string in the response is not read.
        ReqBody reqBody = new ReqBody("/app/comment/productComment/V1.0/productCommentSubmit", new BaseRequest(productCommentRequest), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int resId, String errMsg) {
                // On failure the screen stays open and shows the server message, so the user can
                // submit again.
                Toaster.getInstance().showToast(errMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("提交成功");
                // Only a successful submit closes the screen.
                finish();
            }
        });

    }

    /**
     * 点击加号
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    /**
     * 点击删除
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removal is skipped when the grid is empty. Otherwise the same index is removed from the
        // grid and from mGoodsImageList, so the two stay aligned.
        if (layoutSelectPhoto != null && layoutSelectPhoto.getData() != null && layoutSelectPhoto.getData().size() > 0) {
            layoutSelectPhoto.removeItem(position);
            mGoodsImageList.remove(position);
        }
    }

    /**
     * 点击图片查看大图
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens a preview of the current grid photos, starting at the tapped one and capped at the
        // grid's maximum count.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(OrderCommentActivity.this)
                .previewPhotos(models).selectedPhotos(models).maxChooseCount(layoutSelectPhoto.getMaxItemCount())
                .currentPosition(position).isFromTakePhoto(false).build(), REQUEST_CODE_PHOTO_PREVIEW);

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        // Moves the entry the same way the grid did. For example, a move from 0 to 2 takes out the
        // first image and reinserts it at index 2.
        mGoodsImageList.add(toPosition, mGoodsImageList.remove(fromPosition));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied
        // and rerun the method annotated for this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for the photo-picker request code shows this message.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With this annotation EasyPermissions calls the method again once both permissions are
     * granted, so the picker opens right after the user allows them.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Camera photos are saved under the PickerTakePhoto folder of external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "PickerTakePhoto");

            // The picker allows only the free slots: a grid holding 3 of at most 9 lets the user
            // choose 6. selectedPhotos(null) opens it with nothing pre-selected.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir)
                    .maxChooseCount(layoutSelectPhoto.getMaxItemCount() - layoutSelectPhoto.getItemCount())
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // Without both permissions, the rationale is shown and the request goes out under
            // REQUEST_CODE_PERMISSION_PHOTO_PICKER, which the annotation above is tied to.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed picker result carrying data is handled. Cancelled results and the
        // preview request code fall through.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_CHOOSE_PHOTO&&layoutSelectPhoto!=null) {
            ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            // The local paths are not put in the grid directly; they go through the upload step
            // first.
            uploadShopGoodsList(photos);

        }
    }


    private void uploadShopGoodsList(ArrayList<String> localSelectPhotoArray) {
        // The loading indicator stays up until uploadFinish; onDestroy also hides it.
        UiTools.showLoading(this,this);
        final ArrayList<String> mList = new ArrayList<String>();
        // The selected local paths are copied into a queue for the upload helper, and mList
        // collects the helper's results for the grid.
        Queue<String> dataList = new LinkedList<>();
        dataList.addAll(localSelectPhotoArray);
        UpLoadImageUtils.upLoadImageList(dataList, mList, mGoodsImageList,new UpLoadImageUtils.OnUploadMultipleListener() {
            @Override
            public void uploadFinish() {
                UiTools.hideLoading(OrderCommentActivity.this);
                // Nothing is added when mList is empty or the grid is gone.
                if (!UiTools.checkListNull(mList)&&layoutSelectPhoto!=null) {
                    // The grid is changed through runOnUiThread, so it is touched on the main
                    // thread whichever thread reports the finish.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutSelectPhoto.addMoreData(mList);
                        }
                    });
                }
            }

            @Override
            public void showTips(String photoName) {
                // Each tip from the helper is shown as a toast with the photo name it passes.
                showToast(UiTools.getText(photoName));
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Hiding the loading indicator before super.onDestroy closes it if the screen is left
        // during an upload.
        UiTools.hideLoading(this);
        super.onDestroy();
    }
}
