/*
 * Builds and edits one price-and-inventory row per product specification combination, starting
 * from the attribute lists passed in the launching intent. initData runs on a background thread:
 * it expands the attribute values into combinations through buildCartesianProduct, merges in rows
 * cached in MCache by matching spec description, sorts and renumbers them, then hands the list to
 * the adapter on the UI thread. Row child clicks move rows, toggle the purchase flag, pick a
 * thumbnail (camera or picker, then upload through OssUtils) or choose a proofing number.
 * currentPosition carries the tapped row index across these round trips into onActivityResult and
 * the upload callback. Saving validates every row, writes the rows and attributes to MCache and
 * returns to AddGoodsActivity.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.oss.OssUtils;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.TopSmoothScroller;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.BatchSetupDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SetPriceAndInventoryActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    RecyclerView rlList;
    TextView tvSetting;
    TextView tvSave;
    Gson gson;
    /**
     * Set to the local path of the photo last chosen or confirmed; the row image itself is the
     * uploaded URL written in loadCardImage.
     */
    String mThumbnailUrl;
    private static final int REQUEST_CODE_TAKE_THUMBNAIL_PHOTO = 7;
    private static final int RESULT_CODE_TAKE_THUMBNAIL_PHOTO = 8;
    private static final int REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO = 4;
    private static final int RESULT_CODE_CHOOSE_THUMBNAIL_PHOTO = 6;
    private static final int RESULT_PREVIEW_THUMBNAIL = 5;
    /**
     * Created in takeThumbnailPhoto. setPreview is reached only after a camera result, and
     * loadPreview touches it only when the preview reports a camera photo, so both run after it is
     * set.
     */
    private BGAPhotoHelper mPhotoHelper;
    LinearLayoutManager linearLayoutManager;
    LinearSmoothScroller smoothScroller;
    SetPriceAndInventoryAdapter mAdapter;
    /**
     * After setNewInstance this is the list the adapter holds, so adapter.getData() in the click
     * handler and mList refer to the same rows.
     */
    List<GoodsDetailsResponse.SkuListBean> mList;
    List<GoodsDetailsResponse.AttributeListBean> goodsSpecificationList;
    BatchSetupDialog.Builder batchSetupDialog;
    /**
     * Index of the row that last started a thumbnail or proofing-number selection; read back when
     * that result or upload arrives.
     */
    int currentPosition = 0;
    /**
     * Order matters: choseThumbnail opens the camera only for the first entry and the photo picker
     * for any other.
     */
    final String[] items = new String[]{"拍照", "相册"};
    /**
     * Holds the attribute value arrays, and after buildCartesianProduct a single-element list
     * wrapping the combined result.
     */
    List arrayLists;
    /**
     * True when the extra is absent; it is passed to the adapter, and when true saveGoodsInfo also
     * requires dSaasNo on each row.
     */
    boolean goodsType;

    public SetPriceAndInventoryActivity() {
        gson = new Gson();
        mThumbnailUrl = "";
    }

    @Override
    public int getInflateResource() {
        return R.layout.activity_set_price_and_inventory;
    }

    @Override
    public void initView() {
        goodsType=getIntent().getBooleanExtra("goodsType",true);
        MMToolBar toolbar = findViewById(R.id.tool_bar);
        rlList = findViewById(R.id.rl_list);
        tvSetting = findViewById(R.id.tv_setting);
        tvSave = findViewById(R.id.tv_save);
        toolbar.setTitle("设置价格和库存");
        linearLayoutManager = new LinearLayoutManager(this);
        rlList.setLayoutManager(linearLayoutManager);
        smoothScroller = new TopSmoothScroller(this);
        mAdapter = new SetPriceAndInventoryAdapter(goodsType);
        rlList.setAdapter(mAdapter);
        mList = new ArrayList<>();
        // Only these view ids reach onItemChildClick; a child id not listed here never enters the
        // switch below.
        mAdapter.addChildClickViewIds(R.id.iv_up, R.id.iv_down, R.id.iv_thumbnail, R.id.iv_is_purchase,R.id.tv_goods_code,R.id.tv_goods_sass_no);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<GoodsDetailsResponse.SkuListBean> data = (List<GoodsDetailsResponse.SkuListBean>) adapter.getData();
                // Index of the last row, used to stop a move-down past the end.
                int length = data.size() - 1;
                switch (view.getId()) {
                    case R.id.iv_up://上移
                        if (position == 0) {
                            return;
                        }
                        // Swaps by deep copies made with a Gson round trip, so each slot gets a
                        // fresh object. Example: rows A,B at 0,1 and up pressed on 1: tempUp =
                        // copy(B), slot 1 = copy(A), slot 0 = tempUp, giving B,A.
                        GoodsDetailsResponse.SkuListBean tempUp = gson.fromJson(gson.toJson(data.get(position)), GoodsDetailsResponse.SkuListBean.class);
                        data.set(position, gson.fromJson(gson.toJson(data.get(position - 1)), GoodsDetailsResponse.SkuListBean.class));
                        data.set(position - 1, tempUp);
                        Log.e("aaup", (position - 1) + "--" + mAdapter.getViewByPosition(position, R.id.iv_up).getTop());
                        // Scrolls toward the row's new index so the moved row stays in view.
                        smoothScroller.setTargetPosition(position - 1);
                        linearLayoutManager.startSmoothScroll(smoothScroller);
                        // Two rows changed, so every row is rebound.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_down://下移

                        if (length == position) {
                            return;
                        }
                        GoodsDetailsResponse.SkuListBean tempDown = gson.fromJson(gson.toJson(data.get(position)), GoodsDetailsResponse.SkuListBean.class);
                        data.set(position, gson.fromJson(gson.toJson(data.get(position + 1)), GoodsDetailsResponse.SkuListBean.class));
                        data.set(position + 1, tempDown);
                        smoothScroller.setTargetPosition(position + 1);
                        linearLayoutManager.startSmoothScroll(smoothScroller);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_is_purchase://是否购买-是，否
                        GoodsDetailsResponse.SkuListBean skuListBean = (GoodsDetailsResponse.SkuListBean) adapter.getData().get(position);
                        // Any non-zero value becomes 0 and 0 becomes 1; e.g. 1 gives 0, then 0
                        // gives 1.
                        skuListBean.setIsPurchase(skuListBean.getIsPurchase()!=0?0:1);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_thumbnail://点击选择图片
                        currentPosition = position;
                        choseThumbnail();
                        break;

                    case R.id.tv_goods_code://选择打样单号
                        // Stored so the CHOSE_SAAS_ID result can be written into this row.
                        currentPosition = position;
                        GoodsDetailsResponse.SkuListBean skuListBeanCode = (GoodsDetailsResponse.SkuListBean) adapter.getData().get(position);
                        choseProofing(adapter,skuListBeanCode);
                        break;
                    case R.id.tv_goods_sass_no:
                        showToast("平台定样完之后，进入大货授权环节需填写打样单号，否则无法进入生产");
                        break;
                }
            }
        });
        initProofing();
    }



    /**
     * Request code CHOSE_SAAS_ID must match the case in onActivityResult that writes the returned number into
     * row currentPosition.
     */
    private void choseProofing(BaseQuickAdapter<?, ?> adapter, GoodsDetailsResponse.SkuListBean skuListBeanCode) {
        Intent proofingIntent = new Intent(this, ChoseProofingNoActivity.class);
        startActivityForResult(proofingIntent, IConstant.ICode.CHOSE_SAAS_ID);
    }

    @Override
    public void initData() {
        // mList is filled off the UI thread; the adapter sees it only after setNewInstance posted
        // at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller must supply this extra as a serializable ArrayList; the cast and the
                // size() call below assume it.
                goodsSpecificationList = (ArrayList<GoodsDetailsResponse.AttributeListBean>) getIntent().getSerializableExtra("goodsShopSpecificationsList");

                // With exactly one attribute each value becomes a row directly; every row here
                // starts with sn 10000, while the multi-attribute branch uses 10000 plus the
                // combination index.
                if (goodsSpecificationList.size()==1) {
                    List<String> strings=goodsSpecificationList.get(0).getAttrValues();
                    for (int i = 0; i <strings.size() ; i++) {
                        GoodsDetailsResponse.SkuListBean skuRow = new GoodsDetailsResponse.SkuListBean();
                        skuRow.setSpecDesc(strings.get(i));
                        skuRow.setIsPurchase(1);
                        skuRow.setSn(10000);
                        mList.add(skuRow);
                    }
                }else {
                    // Each attribute becomes a String[] of its values, in attribute order, as
                    // input for buildCartesianProduct.
                    arrayLists = new ArrayList();
                    for (int i = 0; i < goodsSpecificationList.size(); i++) {
                        List<String> strings = goodsSpecificationList.get(i).getAttrValues();
                        String[] array = new String[strings.size()];
                        for (int j = 0; j < strings.size(); j++) {
                            array[j] = strings.get(j);
                        }
                        arrayLists.add(array);
                    }

                    // builds the cartesian product of all attribute values into arrayLists
                    buildCartesianProduct(arrayLists);

                    // When checkListNull flags arrayLists the thread ends here, so setNewInstance
                    // is never called and the adapter keeps its initial data.
                    if (UiTools.checkListNull(arrayLists)) {
                        return ;
                    }
                    Object o = arrayLists.get(0);

                    // Element 0 is still a String[] only when fewer than two attribute lists went
                    // into buildCartesianProduct. Otherwise it is a list of value lists.
                    if (o instanceof String[]) {
                        GoodsDetailsResponse.SkuListBean skuRow = new GoodsDetailsResponse.SkuListBean();
                        skuRow.setSpecDesc(((String[]) o)[0]);
                        skuRow.setIsPurchase(1);
                        skuRow.setSn(10000);
                        mList.add(skuRow);
                    } else {
                        // The single element holds every combination, each an ArrayList of values
                        // in attribute order.
                        ArrayList arrayList = (ArrayList) arrayLists.get(0);
                        for (int i = 0; i < arrayList.size(); i++) {
                            GoodsDetailsResponse.SkuListBean skuRow = new GoodsDetailsResponse.SkuListBean();
                            ArrayList combination = (ArrayList) arrayList.get(i);
                            // Values are joined with "*", so ["Red","L"] becomes "Red*L"; this
                            // string is also the key matched against cached rows below.
                            skuRow.setSpecDesc((String) combination.stream().map(String::valueOf).collect(Collectors.joining("*")));
                            skuRow.setIsPurchase(1);
                            // Keeps the product order as the starting sn before the cache merge
                            // may replace it.
                            skuRow.setSn(i+10000);
                            mList.add(skuRow);
                        }
                    }
                }

                // Each cached row whose specDesc equals a new row's specDesc overwrites that row's
                // fields, sn included. New rows without a match keep their defaults, and cached
                // rows whose combination no longer exists are dropped. The cached row's specDesc
                // must be non-null, as equals is called on it.
                List<GoodsDetailsResponse.SkuListBean> goodsSpecificationPriceAndInventoryList = MCache.getGoodsSpecificationPriceAndInventoryList();

                if (!UiTools.checkListNull(goodsSpecificationPriceAndInventoryList)) {
                    for (GoodsDetailsResponse.SkuListBean skuListBeanCache : goodsSpecificationPriceAndInventoryList) {
                        for (GoodsDetailsResponse.SkuListBean skuListBean : mList) {
                            if (skuListBeanCache.getSpecDesc().equals(skuListBean.getSpecDesc())) {
                                skuListBean.setCostPrice(skuListBeanCache.getCostPrice());
                                skuListBean.setGoodsId(skuListBeanCache.getGoodsId());
                                skuListBean.setId(skuListBeanCache.getId());
                                skuListBean.setImages(skuListBeanCache.getImages());
                                skuListBean.setOriginalPrice(skuListBeanCache.getOriginalPrice());
                                skuListBean.setPrice(skuListBeanCache.getPrice());
                                skuListBean.setStock(skuListBeanCache.getStock());
                                skuListBean.setWeight(skuListBeanCache.getWeight());
                                skuListBean.setSaasNo(skuListBeanCache.getSaasNo());
                                skuListBean.setRestrictionNum(skuListBeanCache.getRestrictionNum());
                                // The text field is rebuilt from the numeric value so the editor
                                // shows it; saveGoodsInfo parses the text back, e.g. 5 becomes "5"
                                // and back to 5.
                                skuListBean.setRestrictionNumText(skuListBeanCache.getRestrictionNum() + "");
                                skuListBean.setdSaasNo(skuListBeanCache.getdSaasNo());
                                skuListBean.setIsPurchase(skuListBeanCache.getIsPurchase());
                                skuListBean.setSn(skuListBeanCache.getSn());
                            }
                        }
                    }
                }

                // A SkuListBean instance serves as the Comparator; afterwards sn is renumbered to
                // 0..n-1 in the sorted order.
                Collections.sort(mList,new GoodsDetailsResponse.SkuListBean());
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSn(i);
                }

                // Adapter updates must happen on the main thread; the null check guards against a
                // missing adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.setNewInstance(mList);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Multiplies out the first two elements into one list of combinations, puts it in front of the
     * remaining attributes and recurses until fewer than two elements remain, then leaves the
     * result in the field arrayLists rather than returning it. Example: [[a,b],[x,y],[1]] becomes
     * [[ax,ay,bx,by],[1]], then [[ax1,ay1,bx1,by1]]. The number of combinations is the product of
     * the value counts, so any attribute with no values gives none.
     */
    public void buildCartesianProduct(List arrayList) {
        // Base case: the argument itself, with zero or one element, becomes the result.
        if (arrayList.size() < 2) {
            arrayLists = arrayList;
            return;
        }
        int count_I;
        // The first element is a String[] on the first call and the ArrayList of combinations
        // built by the previous call afterwards.
        if(arrayList.get(0) instanceof String[]){
            count_I = ((String[]) arrayList.get(0)).length;
        }else{
            count_I = ((ArrayList) arrayList.get(0)).size();
        }
        // Element 1 is always still an original String[], because each call replaces only element
        // 0 with an ArrayList.
        String[] array = (String[]) arrayList.get(1);
        int count_K = array.length;
        ArrayList returnArrayList = new ArrayList(count_I * count_K);
        for (int i = 0; i < count_I; i++) {
            for (int j = 0; j < count_K; j++) {
                // i runs outside j, so earlier attributes vary slowest: a with x, a with y, then b
                // with x.
                if (arrayList.get(0) instanceof String[]) {
                    String[] array1 = (String[]) arrayList.get(0);
                    ArrayList addToList = new ArrayList();
                    addToList.add(array1[i]);
                    addToList.add(array[j]);
                    returnArrayList.add(addToList);
                } else {
                    ArrayList oldList = (ArrayList) arrayList.get(0);
                    ArrayList addToNewList = new ArrayList();
                    // Copies the earlier combination into a new list, so combinations sharing a
                    // prefix never share one list object.
                    for (int k = 0; k < ((ArrayList) oldList.get(i)).size(); k++) {
                        addToNewList.add((String) ((ArrayList) oldList.get(i)).get(k));
                    }
                    addToNewList.add(array[j]);
                    returnArrayList.add(addToNewList);
                }
            }
        }
        // Next argument: the new combinations first, then attributes from index 2 onward, so each
        // call removes one element.
        List list = new ArrayList();
        for (int i = 2; i < arrayList.size(); i++) {
            list.add(arrayList.get(i));
        }
        list.add(0, returnArrayList);
        buildCartesianProduct(list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                saveGoodsInfo();
                break;
            case R.id.tv_setting:
                showSettingDialog();
                break;
        }
    }


    /**
     * Normalises, then validates the rows in order and stops at the first invalid row with a
     * toast, so rows before it keep their normalised values and nothing is cached.
     */
    private void saveGoodsInfo() {
        for (GoodsDetailsResponse.SkuListBean skuListBean : mList) {
            // Blank weight and original price are stored as null instead of an empty value.
            skuListBean.setWeight(UiTools.isEmpty(skuListBean.getWeight()) ? null : skuListBean.getWeight());
            skuListBean.setOriginalPrice(UiTools.isEmpty(skuListBean.getOriginalPrice()) ? null : skuListBean.getOriginalPrice());
            // restrictionNumText must be blank (giving 0) or a decimal integer for parseInt; e.g.
            // "3" gives 3.
            skuListBean.setRestrictionNum(UiTools.isEmpty(skuListBean.getRestrictionNumText()) ? 0 : Integer.parseInt(skuListBean.getRestrictionNumText()));
            // Price, stock and cost price are required on every row.
            if (UiTools.isEmpty(skuListBean.getPrice()) || UiTools.isEmpty(skuListBean.getStock()) || UiTools.isEmpty(skuListBean.getCostPrice())) {
                showToast(skuListBean.getSpecDesc()+"属性的标准售价，成本价，库存不能为空");
                return;
            }
            // Checks dSaasNo, a separate field from saasNo, which the proofing picker fills.
            if(goodsType&&UiTools.isEmpty(skuListBean.getdSaasNo())){
                showToast(skuListBean.getSpecDesc()+"大货单号不能为空");
                return;
            }
        }
        // Renumbers sn to the current row order, so rows moved with the arrows keep their places
        // when read back in initData.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSn(i);
        }
        // These two cache entries are what initData merges on the next visit and what
        // AddGoodsActivity can read.
        MCache.saveGoodsSpecificationPriceAndInventoryList(mList);
        MCache.saveGoodsSpecificationList(goodsSpecificationList);
        Intent intent = new Intent(this, AddGoodsActivity.class);
        // CLEAR_TOP removes activities above an existing AddGoodsActivity in the task; finish()
        // also ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Batch setup: on confirm, the five values from the dialog overwrite the same fields on every
     * row, whatever they held before.
     */
    private void showSettingDialog() {
        batchSetupDialog = new BatchSetupDialog.Builder(this)
                .setDialogCancelable(false)
                .setListener(new BatchSetupDialog.OnListener() {
                    @Override
                    public void onConfirm(String weight, String price, String original_price, String cost_price, String stock) {
                        if (UiTools.checkListNull(mList)) {
                            return;
                        }
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setWeight(weight);
                            mList.get(i).setPrice(price);
                            mList.get(i).setOriginalPrice(original_price);
                            mList.get(i).setCostPrice(cost_price);
                            mList.get(i).setStock(stock);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
        batchSetupDialog.show();
    }

    private void choseThumbnail() {
        // The chosen entry is compared with the first item text: that one starts the camera, any
        // other the photo picker.
        UiTools.showListDialog(this, 0, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("拍照")) {
                    takeThumbnailPhoto();
                } else {
                    choiceThumbnailPhotoWrapper();
                }
            }
        });
    }


    /**
     * EasyPermissions calls this method again once all permissions for this code are granted, so
     * the picker opens without a second tap; the method must take no arguments.
     */
    @AfterPermissionGranted(REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO)
    private void choiceThumbnailPhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            // The chosen photo returns under RESULT_CODE_CHOOSE_THUMBNAIL_PHOTO and is uploaded
            // from onActivityResult.
            startActivityForResult(photoPickerIntent, RESULT_CODE_CHOOSE_THUMBNAIL_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO, perms);
        }
    }


    /**
     * Captures into a take_photo directory on external storage; the result goes to setPreview for
     * confirmation before upload.
     */
    @AfterPermissionGranted(REQUEST_CODE_TAKE_THUMBNAIL_PHOTO)
    private void takeThumbnailPhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "take_photo");
                mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
                Intent takePhotoIntent = mPhotoHelper.getTakePhotoIntent();
                // Adds read and write URI grants to the camera intent on SDK 24 and later.
                if (Build.VERSION.SDK_INT > 23) {
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(takePhotoIntent, RESULT_CODE_TAKE_THUMBNAIL_PHOTO);
            } catch (Exception e) {
                showToast("当前设备不支持裁剪图片");
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_TAKE_THUMBNAIL_PHOTO, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions dispatch to onPermissionsGranted, onPermissionsDenied and the
        // annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the two photo permission codes show this toast.
        if (requestCode == REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO || (requestCode == REQUEST_CODE_TAKE_THUMBNAIL_PHOTO)) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results continue; a cancelled picker, camera, preview or proofing screen
        // changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED && requestCode == RESULT_PREVIEW_THUMBNAIL) {
            if (BGAPhotoPickerPreviewActivity.getIsFromTakePhoto(data)) {
                mPhotoHelper.deleteCameraFile();
            }
        }
        switch (requestCode) {
            case RESULT_CODE_CHOOSE_THUMBNAIL_PHOTO:
                // An upload starts only when the picker returned at least one path.
                if (isHasPhotos(data)) {
                    mThumbnailUrl = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
                    loadCardImage(data);

                }
                break;
            case RESULT_PREVIEW_THUMBNAIL://预览
                loadPreview(data);

                break;
            case RESULT_CODE_TAKE_THUMBNAIL_PHOTO://拍照
                // A successful capture opens a preview of the captured file with
                // RESULT_PREVIEW_THUMBNAIL as request code; confirming it arrives in loadPreview.
                setPreview(RESULT_PREVIEW_THUMBNAIL);
                break;
            case IConstant.ICode.CHOSE_SAAS_ID://打样单回传
                if (data == null) {
                    return;
                }
                if (mAdapter == null) return;
                if (UiTools.checkListNull(mList)) return;
                // The returned "saasId" extra goes into saasNo of the row stored in
                // currentPosition when proofing selection began.
                String saasNo = data.getStringExtra("saasId");
                mList.get(currentPosition).setSaasNo(saasNo);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * For a camera photo the gallery is refreshed so the new file shows up there; the confirmed
     * photo is then uploaded.
     */
    private void loadPreview(Intent data) {
        if (BGAPhotoPickerPreviewActivity.getIsFromTakePhoto(data)) {
            mPhotoHelper.refreshGallery();
        }
        if (isHasPhotos(data)) {
            mThumbnailUrl = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
            loadCardImage(data);
        }
    }

    private void setPreview(int rcPreview) {
        // A one-item list with the captured file, used both as the preview and as the already
        // selected photo.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(mPhotoHelper.getCameraFilePath()));
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .isFromTakePhoto(true)
                .maxChooseCount(1)
                .previewPhotos(photos)
                .selectedPhotos(photos)
                .currentPosition(0)
                .build();
        startActivityForResult(photoPickerPreviewIntent, rcPreview);
    }

    /**
     * Shows a loading indicator and uploads the first selected photo. On success a non-empty URL
     * becomes the image of row currentPosition; on error the message is toasted, with "" + error
     * turning a null message into "null". The indicator is hidden in both callbacks.
     */
    private void loadCardImage(Intent data) {
        UiTools.showLoading(this, this);
        OssUtils.asyncUploadImage(BGAPhotoPickerActivity.getSelectedPhotos(data).get(0), new OssUtils.OssUploadView() {
            @Override
            public void upLoadSuccess(String url) {
                UiTools.hideLoading(SetPriceAndInventoryActivity.this);
                if (!UiTools.isEmpty(url) && mAdapter != null) {
                    mList.get(currentPosition).setImages(url);
                    // The refresh is posted to the main thread whichever thread OssUtils calls
                    // back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void upLoadError(String error) {
                UiTools.hideLoading(SetPriceAndInventoryActivity.this);
                showToast("" + error);
            }
        });

    }


    private boolean isHasPhotos(Intent data) {
        // True when the result carries at least one selected photo path.
        return !UiTools.checkListNull(BGAPhotoPickerActivity.getSelectedPhotos(data));
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading indicator that may still be showing if the screen closes during an
        // upload.
        UiTools.hideLoading(this);
        super.onDestroy();
    }

    private void initProofing() {


    }
}
