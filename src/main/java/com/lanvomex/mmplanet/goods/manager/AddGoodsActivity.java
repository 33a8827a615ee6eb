/*
 * Runs the screen where a shop creates a goods listing or edits an existing one, then submits it
 * to the goods-management HTTP endpoints. initView reads the launch extras and binds the views. It
 * then starts the category-tree request and wipes the specification lists held in MCache; in edit
 * mode it also fetches the listing and fills the form through initGoodsInfo. User choices
 * accumulate in fields (category, sale type, attribute flag, rich-text html, presale times,
 * shipping choice, thumbnail URL, gallery list), while SKU and attribute lists stay in MCache,
 * where the specification screen and createGoods both read them. createGoods validates everything,
 * builds one AddGoodsRequest and posts it.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.MmplanetWebActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ShippingTemplatesInfo;
import com.lanvomex.mmplanet.bean.request.AddGoodsRequest;
import com.lanvomex.mmplanet.bean.request.DelAddGoodsRequest;
import com.lanvomex.mmplanet.bean.request.GoodsDetailsRequest;
import com.lanvomex.mmplanet.bean.response.GoodsCategoryResponse;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.ProductGoodsDetailsResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.oss.OssUtils;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.utils.UpLoadImageUtils;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener, as the delegate of the nine-photo gallery layout and as the
 * EasyPermissions callback target, so all three kinds of events arrive at methods of this class.
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener,BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {
    /**
     * Request codes in this screen share one number space. 0, 4 and 7 go to EasyPermissions, while
     * 1, 2, 5, 6, 8 and CHOSE_SHIPPING_TEMPLATES (14) go to startActivityForResult. The RESULT_*
     * constants are also used as request codes, so every value here must stay distinct.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 0;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO = 4;
    private static final int RESULT_PREVIEW_THUMBNAIL = 5;
    private static final int RESULT_CODE_CHOOSE_THUMBNAIL_PHOTO = 6;
    /**
     * Camera thumbnail chain: permission code 7 guards takeThumbnailPhoto, the camera returns
     * under 8, setPreview reopens the shot under 5, and an OK result there uploads it. The album
     * path is guarded by 4 and returns under 6.
     */
    private static final int REQUEST_CODE_TAKE_THUMBNAIL_PHOTO = 7;
    private static final int RESULT_CODE_TAKE_THUMBNAIL_PHOTO = 8;
    MMToolBar toolBar;
    BGASortableNinePhotoLayout layoutSelectPhoto;
    TextView tvCreate;
    ImageView iv_thumbnail;
    EditText etShopName;
    EditText etShopTitle;
    TextView tvShopClassification;
    TextView tvNoAttributes;
    TextView tvWithAttributes;
    EditText etShopAttributesInfo;
    LinearLayout llShopSpecs;
    LinearLayout llShopContent;
    TextView tvSpotGoods;
    TextView tvPresale;
    LinearLayout llPresaleTime;
    LinearLayout llPresaleEndTime;
    ToggleButton tbDisturb;
    LinearLayout llDelivery;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvGoodsSpace;
    TextView tvDelivery;
    TextView tvDel;

    /**
     * choseThumbnail compares the tapped entry with the first string to pick the camera; any other
     * index opens the album, so both places must change together.
     */
    final String[] items = new String[]{"拍照", "相册",};
    /**
     * Created only in takeThumbnailPhoto; setPreview and loadPreview dereference it, so they rely
     * on a camera capture having run earlier in this instance.
     */
    private BGAPhotoHelper mPhotoHelper;
    /**
     * Remote URL of the uploaded thumbnail; while empty, createGoods sends the first gallery image
     * as the small image instead.
     */
    private String mThumbnailUrl = "";

    /**
     * Gallery image list kept in the same order as layoutSelectPhoto; the delete and exchange
     * callbacks change both by position so index i refers to the same picture in each.
     */
    ArrayList<String> mGoodsImageList = new ArrayList<>();
    /**
     * orderStatus 2 makes detail, delete and save use the plain goods id and endpoints; any other
     * value uses the audit id and audit endpoints. isUpdate switches the screen into edit mode.
     */
    public static void launch(Context context,boolean isUpdate,int orderStatus,String goodsId) {
        Intent intent = new Intent(context, AddGoodsActivity.class);
        intent.putExtra("intent_bean",isUpdate);
        intent.putExtra("intent_id",goodsId);
        intent.putExtra("intent_type",orderStatus);
        context.startActivity(intent);
    }
boolean isUpdate;
    String goodsId = "";
    int orderStatus;

    /**
     * Parallel picker lists: options2Items.get(i) holds the second-level names for category
     * options1Items.get(i), and a category without children gets the single placeholder "全部".
     */
    private List<GoodsCategoryResponse> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();


    /**
     * Rich-text detail content; set from the server in edit mode and replaced whenever the web
     * editor confirms.
     */
    String html = "";
    String categoryId = "";
    /**
     * attributeType false means no attributes; goodsType true means spot sale (sent as SELL),
     * false means presale (PRE_SELL), which needs both presale times.
     */
    boolean attributeType = false;
    boolean goodsType = true;
    /**
     * Presale times as "yyyy-MM-dd HH:mm" strings from the pickers, or the server's strings in
     * edit mode.
     */
    String startTime;
    String endTime;
    GoodsDetailsResponse mGoodsInfo;
    /**
     * Null until a shipping choice is made or loaded; createGoods then sends FREE.
     */
    ShippingTemplatesInfo shippingTemplatesInfo;

    @Override
    public int getInflateResource() {
        return R.layout.activity_add_goods;
    }

    @Override
    public void initView() {
        isUpdate = getIntent().getBooleanExtra("intent_bean", false);
        goodsId = getIntent().getStringExtra("intent_id");
        orderStatus = getIntent().getIntExtra("intent_type", 0);

        toolBar = findViewById(R.id.tool_bar);
        layoutSelectPhoto = findViewById(R.id.layout_select_photo);
        tvCreate = findViewById(R.id.tv_create);
        tvDel = findViewById(R.id.tv_del);
        iv_thumbnail = findViewById(R.id.iv_thumbnail);
         etShopName = findViewById(R.id.et_shop_name);
         etShopTitle = findViewById(R.id.et_shop_title);
         tvShopClassification = findViewById(R.id.tv_shop_classification);
     tvNoAttributes = findViewById(R.id.tv_no_attributes);
        tvWithAttributes = findViewById(R.id.tv_with_attributes);
     etShopAttributesInfo = findViewById(R.id.et_shop_attributes_info);
         llShopSpecs = findViewById(R.id.ll_shop_specs);
         llShopContent = findViewById(R.id.ll_shop_content);
     tvSpotGoods = findViewById(R.id.tv_spot_goods);
        tvPresale = findViewById(R.id.tv_presale);
 llPresaleTime = findViewById(R.id.ll_presale_time);
        llPresaleEndTime = findViewById(R.id.ll_presale_end_time);
         tbDisturb = findViewById(R.id.tb_disturb);
    llDelivery = findViewById(R.id.ll_delivery);

 tvStartTime = findViewById(R.id.tv_start_time);
   tvEndTime = findViewById(R.id.tv_end_time);
       tvGoodsSpace = findViewById(R.id.tv_goods_space);
        tvDelivery = findViewById(R.id.tv_delivery);

        // Routes the gallery's add, delete, tap and drag events to the four delegate methods
        // below.
        layoutSelectPhoto.setDelegate(this);

        // Asynchronous: the classification dialog does nothing until this response has filled
        // options1Items.
        initClassification();
        // Starts from empty specification lists so nothing cached by an earlier screen leaks in;
        // edit mode refills them in initGoodsInfo.
        clearGoodsSpecification();

      if (isUpdate){
          tvDel.setVisibility(View.VISIBLE);
          tvCreate.setText("保存");
          toolBar.setTitle("修改商品");
          requestGoodsInfo();
      }else {
          tvDel.setVisibility(View.GONE);
          tvCreate.setText("创建");
          toolBar.setTitle("添加商品");

      }

    }

  /**
   * Both branches end in initGoodsInfo. With orderStatus 2 the detail endpoint returns
   * GoodsDetailsResponse directly; otherwise the audit endpoint wraps it in
   * ProductGoodsDetailsResponse and getContent unwraps it.
   */
  private void requestGoodsInfo() {
      GoodsDetailsRequest request=new GoodsDetailsRequest();
   LoginResponse user=getUserInfo(LoginResponse.class);
   request.setId(goodsId);
   request.setShopId(user.getShopId());
      if (orderStatus==2){
          ReqBody reqBody = new ReqBody("/app/goods/manage/V1.0/detail", new BaseRequest(request), ReqBody.ReqType.REQ_POST);
          AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<GoodsDetailsResponse>>() {
              @Override
              public void onError(int code, String message) {
                  Toaster.getInstance().showToast(message);
              }
              @Override
              public void onSuccess(BaseResponse<GoodsDetailsResponse> response) {
                  // A response without data leaves the form as it was.
                  if (response.getData()!=null){
                      mGoodsInfo=response.getData();
                      initGoodsInfo();
                  }
              }
          });
      }else {
          ReqBody reqBody = new ReqBody("/app/goods/manage/V1.0/AuditDetail", new BaseRequest(request), ReqBody.ReqType.REQ_POST);
          AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ProductGoodsDetailsResponse>>() {
              @Override
              public void onError(int code, String message) {
                  Toaster.getInstance().showToast(message);
              }
              @Override
              public void onSuccess(BaseResponse<ProductGoodsDetailsResponse> response) {
                  if (response.getData()!=null){
                      mGoodsInfo=response.getData().getContent();
                      initGoodsInfo();
                      }
              }
          });
      }
  }

    public void initGoodsInfo(){
    // Does nothing when no details have arrived or the views are not bound yet.
    if (mGoodsInfo!=null&&etShopName!=null){
        etShopName.setText(UiTools.getText(mGoodsInfo.getTitle()));
        etShopTitle.setText(UiTools.getText(mGoodsInfo.getSubTitle()));
        tvShopClassification.setText(UiTools.getText(mGoodsInfo.getCategoryName()));
        // The server category is kept as is, because the classification dialog is disabled in edit
        // mode.
        categoryId=mGoodsInfo.getCategoryId();
        html=mGoodsInfo.getContent();
      mThumbnailUrl=mGoodsInfo.getSmallImage();
      GlideUtils.loadRoundImage(mThumbnailUrl,iv_thumbnail,15);

        // Only the exact string "TRUE" turns attributes on; any other value, null included,
        // selects no attributes.
        choseShopAttributes("TRUE".equals(mGoodsInfo.getAttribute()));

        etShopAttributesInfo.setText(UiTools.getText(mGoodsInfo.getAttributeDesc()));
        // Only "SELL" selects spot sale; every other code shows the presale time rows.
        choseShopType("SELL".equals(mGoodsInfo.getGoodsTypeCode()));
        // 16 is the length of "yyyy-MM-dd HH:mm", the format the pickers write, so the label uses
        // that width while the full server string is kept in startTime.
        tvStartTime.setText(DateUtils.subStringText(mGoodsInfo.getActivityStartTime(),16));
        startTime=mGoodsInfo.getActivityStartTime();
        tvEndTime.setText(DateUtils.subStringText(mGoodsInfo.getActivityEndTime(),16));
        endTime=mGoodsInfo.getActivityEndTime();
        // The server's isTop value 1 checks the toggle; any other value leaves it off.
        tbDisturb.setChecked(mGoodsInfo.getIsTop()==1);
        // The list is cleared before the copy so the layout and mGoodsImageList start from the
        // same server images.
        mGoodsImageList.clear();
        mGoodsImageList.addAll(mGoodsInfo.getImages());
        layoutSelectPhoto.addMoreData(mGoodsImageList);
        // Rebuilds the shipping choice from expressType: free, unified (with its charges when
        // present) or a template (id and type). A type matching none of the three leaves an object
        // with no type set and the label unchanged.
        shippingTemplatesInfo=new ShippingTemplatesInfo();
        if (TypeUtils.isFree(mGoodsInfo.getExpressType())){
            shippingTemplatesInfo.setCheck(true);
            shippingTemplatesInfo.setType("FREE");
            tvDelivery.setText("包邮");
        } else if (TypeUtils.isUnified(mGoodsInfo.getExpressType())){
            tvDelivery.setText("统一运费");
            shippingTemplatesInfo.setCheck(true);
            shippingTemplatesInfo.setType("UNIFIED");
            if (mGoodsInfo.getUnifiedExpress()!=null){
                shippingTemplatesInfo.setRenewCharge(mGoodsInfo.getUnifiedExpress().getRenewCharge());
                shippingTemplatesInfo.setFirstCharge(mGoodsInfo.getUnifiedExpress().getFirstCharge());
            }
        } else if (TypeUtils.isTemplate(mGoodsInfo.getExpressType())){
            tvDelivery.setText(UiTools.getText(mGoodsInfo.getExpressTemplateName()));
            shippingTemplatesInfo.setCheck(true);
            shippingTemplatesInfo.setId(mGoodsInfo.getExpressTemplateId());
            shippingTemplatesInfo.setType(mGoodsInfo.getExpressTemplateType());
        }
        // Puts the server lists into MCache, where createGoods and initGoodSpace read them.
        MCache.saveGoodsSpecificationList(mGoodsInfo.getAttributeList());
        MCache.saveGoodsSpecificationPriceAndInventoryList(mGoodsInfo.getSkuList());
        initGoodSpace();
    }
    }

    @Override
    public void initData() {

    }

   /**
    * Runs on start and after every category change, because specifications belong to a category;
    * it also resets the "已添加"/"去添加" label.
    */
   public void clearGoodsSpecification(){
       MCache.clearGoodsSpecificationPriceAndInventoryList();
       MCache.clearGoodsSpecificationList();
       initGoodSpace();
   }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_thumbnail:
                hideKeyboard();
                choseThumbnail();
                break;
            case R.id.tv_spot_goods:
                hideKeyboard();
                choseShopType(true);
                break;
            case R.id.tv_presale:
                hideKeyboard();
                choseShopType(false);
                break;
            case R.id.tv_no_attributes:
                hideKeyboard();
                choseShopAttributes(false);
                break;
            // The specification screen needs a category id and also receives the sale type; it is
            // started without a result, so onResume picks up its edits.
            case R.id.ll_shop_specs:
                hideKeyboard();
            if (UiTools.isEmpty(categoryId)){
                showToast("请选择商品分类");
            }else {
                Intent intentSpec= new Intent(this,GoodsSpecificationsActivity.class);
                intentSpec.putExtra("intent_id",categoryId);
                intentSpec.putExtra("intent_type",goodsType);
                startActivity(intentSpec);
            }
                break;
            case R.id.ll_shop_content:
                // Opens the web editor with the current html; only a confirm replaces it, so
                // backing out keeps the old content.
                MmplanetWebActivity.launchWeb(this, "商品详情", "https://app.example/#/pages/app/editor/editor", true, html, new MmplanetWebActivity.OnListener() {
                    @Override
                    public void onConfirm(String html1) {
                        html=html1;
                    }
                });
                break;
            case R.id.tv_with_attributes:
                hideKeyboard();
                choseShopAttributes(true);
                break;
            case R.id.ll_classification:
                hideKeyboard();
                // Category is fixed once the goods exists, so the picker only opens in create
                // mode.
                if (!isUpdate){
                    showClassificationDialog();
                }
                break;
            case R.id.ll_delivery:
                hideKeyboard();
                choseDelivery();
                break;
            case R.id.tv_create:
                hideKeyboard();
                createGoods();
                break;
            case R.id.tv_del:
                delGoods();
                break;
            case R.id.ll_presale_time:
                hideKeyboard();
                choseStartDate();
                break;
            case R.id.ll_presale_end_time:
                hideKeyboard();
                choseEndDate();
                break;
            default:
                break;
        }
    }

    /**
     * On first use a FREE, checked choice is created so the template screen opens with a current
     * selection; its result comes back in onActivityResult.
     */
    private void choseDelivery() {

        if (shippingTemplatesInfo==null){
            shippingTemplatesInfo=new ShippingTemplatesInfo();
            shippingTemplatesInfo.setType("FREE");
            shippingTemplatesInfo.setCheck(true);
        }
        Intent intent=new Intent(this, ShippingTemplatesActivity.class);
        intent.putExtra("shippingTemplatesInfo", shippingTemplatesInfo);
        // CHOSE_SHIPPING_TEMPLATES must match the case in onActivityResult that reads back "shippingTemplatesInfo".
        startActivityForResult(intent,IConstant.ICode.CHOSE_SHIPPING_TEMPLATES);
    }

    /**
     * Asks for confirmation first; the negative button does nothing, and the false argument is
     * passed through to UiTools.showAlertDialog.
     */
    private void delGoods() {
        UiTools.showAlertDialog(this, "删除提醒", "您确定要删除该商品吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delGoodsRequest();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, false);
    }


    /**
     * Sends the single id as a one-element array, under goodsIds to the delete endpoint when
     * orderStatus is 2, otherwise under auditIds to the audit delete endpoint. Success closes the
     * screen.
     */
    private void delGoodsRequest() {
        String[] goodsIds={goodsId};
        DelAddGoodsRequest request=new DelAddGoodsRequest();
        String url;
        if (orderStatus==2){
            request.setGoodsIds(goodsIds);
            url="/app/goods/manage/V1.0/del";
        }else {
            request.setAuditIds(goodsIds);
            url="/app/goods/manage/V1.0/auditDel";
        }

        ReqBody reqBody = new ReqBody(url, new BaseRequest(request), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }
            @Override
            public void onSuccess(BaseResponse<String> response) {
                showToast("提交成功");
                finish();
            }
        });

    }

    /**
     * Checks run in this order and stop at the first failure with a toast: name, category, gallery
     * images, SKU list, then presale start and end times (presale only). For spot goods every SKU
     * also needs a bulk order number; with SKUs red and blue where blue lacks it, the toast names
     * blue and nothing is sent.
     */
    private void createGoods() {
        String goodsname=etShopName.getText().toString().trim();
        String goodstitle=etShopTitle.getText().toString().trim();
        String attributeinfo=etShopAttributesInfo.getText().toString().trim();
     int isTop=tbDisturb.isChecked()?1:0;

        if (UiTools.isEmpty(goodsname)){
            showToast("请填写商品名称");
        }else if (UiTools.isEmpty(categoryId)){
            showToast("请选择商品分类");
        }  else if (UiTools.checkListNull(mGoodsImageList)){
            showToast("请上传商品主图");

        }else if (UiTools.checkListNull(MCache.getGoodsSpecificationPriceAndInventoryList())){
            showToast("请添加商品规格");
        }else if (!goodsType&&UiTools.isEmpty(startTime)){
            showToast("请选择预售开始时间");
        }else if (!goodsType&&UiTools.isEmpty(endTime)){
            showToast("请选择预售结束时间");
        }else{
            boolean check=true;
            if (goodsType){
                List<GoodsDetailsResponse.SkuListBean>  dataList=MCache.getGoodsSpecificationPriceAndInventoryList();
                for (GoodsDetailsResponse.SkuListBean mm:dataList){
                    if (UiTools.isEmpty(mm.getdSaasNo())){
                        check=false;
                        showToast(mm.getSpecDesc()+"商品规格的大货单号不能为空");
                        break;
                    }
                }
            }
  if (check){
      // Reached only after every check passes; the shop id comes from the stored login info.
      LoginResponse user=getUserInfo(LoginResponse.class);
      AddGoodsRequest request=new AddGoodsRequest();
      request.setShopId(user.getShopId());
      request.setCategoryId(categoryId);
      request.setTitle(goodsname);
      request.setSubTitle(goodstitle);
      request.setExpressTypeValue(request.getExpressTypeValue());
      request.setAttribute(attributeType?"TRUE":"FALSE");
      request.setAttributeDesc(attributeinfo);
   request.setGoodsTypeCode(goodsType?" SELL":"");
     // Presale times are sent only for presale goods; spot goods leave them unset even if times
     // were picked earlier.
     if (goodsType){
         request.setGoodsTypeCode("SELL");
     }else {
         request.setGoodsTypeCode("PRE_SELL");
         request.setActivityStartTime(startTime);
         request.setActivityEndTime(endTime);
     }
      // In edit mode the id goes into id or auditId according to orderStatus; create mode sends
      // neither, so the server treats it as new.
      if (isUpdate){
          if (orderStatus==2){
              request.setId(goodsId);
          }else {
              request.setAuditId(goodsId);
          }
      }

      // With no thumbnail uploaded and images [a, b], the small image becomes a; get(0) is valid
      // because the checks above require a non-empty list.
      request.setSmallImage(UiTools.isEmpty(mThumbnailUrl)? mGoodsImageList.get(0):mThumbnailUrl);
      request.setImages(mGoodsImageList);

      // Maps the local shipping choice to the request: FREE alone, UNIFIED with first and renewal
      // charges, or TEMPLATE with the template id. No choice at all is sent as FREE.
      if (shippingTemplatesInfo!=null){
          if (TypeUtils.isFree(shippingTemplatesInfo.getType())){
              request.setExpressType("FREE");
          } else if (TypeUtils.isUnified(shippingTemplatesInfo.getType())){
              AddGoodsRequest.UnifiedExpress unifiedExpress=new AddGoodsRequest.UnifiedExpress();
              unifiedExpress.setRenewCharge(shippingTemplatesInfo.getRenewCharge());
              unifiedExpress.setFirstCharge(shippingTemplatesInfo.getFirstCharge());
              request.setExpressType("UNIFIED");
              request.setUnifiedExpressDto(unifiedExpress);
          } else if (TypeUtils.isTemplate(shippingTemplatesInfo.getType())){
              request.setExpressType("TEMPLATE");
              request.setExpressTemplateId(shippingTemplatesInfo.getId());
          }
      }else {
          request.setExpressType("FREE");
      }

      request.setIsTop(isTop);
      request.setSkuList(MCache.getGoodsSpecificationPriceAndInventoryList());
      request.setAttributeList(MCache.getGoodsSpecificationList());
      request.setContent(html);
      ReqBody reqBody = new ReqBody("/app/goods/manage/V1.0/submitSave", new BaseRequest(request), ReqBody.ReqType.REQ_POST);

      // Edits first show a notice that changes go through platform review; only the positive
      // button submits. New goods are submitted straight away.
      if (isUpdate){
          UiTools.showAlertDialog(this, "温馨提醒", "修改商品信息后，平台将会对您修改的商品信息进行审核，审核通过后才可更新到您的商品中，审核期间不会影响您已有商品的售卖。", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  requestSaveGoods(reqBody);
              }
          }, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
          }, false);
      }else {
          requestSaveGoods(reqBody);
      }

  }

        }
    }

    /**
     * The loading dialog is shown before the call and hidden in both callbacks; success closes the
     * screen.
     */
    public void requestSaveGoods(ReqBody reqBody) {
        UiTools.showLoading(this,this);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int code, String message) {
                UiTools.hideLoading(AddGoodsActivity.this);
                Toaster.getInstance().showToast(message);
            }
            @Override
            public void onSuccess(BaseResponse<String> response) {
                UiTools.hideLoading(AddGoodsActivity.this);
                showToast("提交成功");
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the specification label after returning from GoodsSpecificationsActivity,
        // which reports back only through MCache.
        initGoodSpace();
    }

    /**
     * The label reads "去添加" while the cached SKU list is empty and "已添加" once it has entries.
     */
    public void initGoodSpace(){
        if (UiTools.checkListNull(MCache.getGoodsSpecificationPriceAndInventoryList())){
            tvGoodsSpace.setText("去添加");
        }else {
            tvGoodsSpace.setText("已添加");
        }
    }

    /**
     * Stores the flag and swaps the highlight between the two buttons; the description box is
     * shown only when enabled, but createGoods sends its text either way.
     */
    private void choseShopAttributes(boolean isEnable) {
        attributeType=isEnable;
        if (isEnable){

            tvNoAttributes.setBackgroundResource(R.drawable.bg_shape_14_white_gray);
            tvNoAttributes.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            etShopAttributesInfo.setVisibility(View.VISIBLE);
            tvWithAttributes.setBackgroundResource(R.drawable.bg_shape_14_hollow_ee7f77);
            tvWithAttributes.setTextColor(getResources().getColor(R.color.color_ee7f77));
        }else {
            tvNoAttributes.setBackgroundResource(R.drawable.bg_shape_14_hollow_ee7f77);
            tvNoAttributes.setTextColor(getResources().getColor(R.color.color_ee7f77));
            etShopAttributesInfo.setVisibility(View.GONE);
            tvWithAttributes.setBackgroundResource(R.drawable.bg_shape_14_white_gray);
            tvWithAttributes.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    /**
     * Stores the sale type and highlights the matching button; the two presale time rows are
     * visible only for presale, and picked times are not cleared when switching back.
     */
    private void choseShopType(boolean isEnable) {
        goodsType=isEnable;
        if (isEnable){
            tvSpotGoods.setBackgroundResource(R.drawable.bg_shape_14_hollow_ee7f77);
            tvSpotGoods.setTextColor(getResources().getColor(R.color.color_ee7f77));
            llPresaleTime.setVisibility(View.GONE);
            llPresaleEndTime.setVisibility(View.GONE);
            tvPresale.setBackgroundResource(R.drawable.bg_shape_14_white_gray);
            tvPresale.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }else {
            tvSpotGoods.setBackgroundResource(R.drawable.bg_shape_14_white_gray);
            tvSpotGoods.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            llPresaleTime.setVisibility(View.VISIBLE);
            llPresaleEndTime.setVisibility(View.VISIBLE);
            tvPresale.setBackgroundResource(R.drawable.bg_shape_14_hollow_ee7f77);
            tvPresale.setTextColor(getResources().getColor(R.color.color_ee7f77));
        }
    }

    /**
     * Pickers show year to minute, with seconds turned off. A start is rejected when timeCompare
     * returns 1 against an existing end time, so it can never be set after the end; with no end
     * time yet any start is accepted.
     */
    private void choseStartDate() {
        Calendar myCaldlendar = Calendar.getInstance();
        myCaldlendar.setTimeInMillis(System.currentTimeMillis());
        TimePickerView   pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String trainArriveTime = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm");
                if (!UiTools.isEmpty(endTime)){

                    if (DateUtils.timeCompare(trainArriveTime,endTime,"yyyy-MM-dd HH:mm")==1) {
                        showToast("预售开始日期不能大于预售结束日期");
                        return;
                    }
                }
                startTime = trainArriveTime;
                tvStartTime.setText(trainArriveTime);
            }
        }).setTitleBgColor(getResources().getColor(R.color.white)).setCancelColor(getResources().getColor(R.color.color_aaaaaa)).setSubmitColor(getResources().getColor(R.color.color_F3877F)).setRangDate(null, null).setType(new boolean[]{true, true, true, true, true, false}).build();
        pvTime.show();
    }

    /**
     * The end can be picked only after a start, and it is rejected when timeCompare(start, end)
     * returns 1, so the stored pair always stays in order.
     */
    private void choseEndDate() {
        TimePickerView pvTime2 = new TimePickerBuilder(AddGoodsActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String trainArriveTime = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm");

                if (UiTools.isEmpty(startTime)) {
                    showToast("请先选择预售开始日期");
                    return;
                }
                if (DateUtils.timeCompare(startTime, trainArriveTime, "yyyy-MM-dd HH:mm") == 1) {
                    showToast("预售结束日期不能小于预售开始日期");
                    return;
                }
                endTime = trainArriveTime;
                tvEndTime.setText(trainArriveTime);
            }
        }).setTitleBgColor(getResources().getColor(R.color.white)).setCancelColor(getResources().getColor(R.color.color_aaaaaa)).setSubmitColor(getResources().getColor(R.color.color_F3877F)).setRangDate(null, null).setType(new boolean[]{true, true, true, true, true, false}).build();
        pvTime2.show();
    }


    /**
     * Offers camera or album for the single thumbnail image.
     */
    private void choseThumbnail() {
        UiTools.showListDialog(AddGoodsActivity.this, 0, items, new DialogInterface.OnClickListener() {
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
     * EasyPermissions calls this method again after the user grants every permission for request
     * code 4, so the picker opens without a second tap.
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
            // The thumbnail is limited to one photo; the result arrives under code 6 and goes to
            // loadCardImage.
            startActivityForResult(photoPickerIntent, RESULT_CODE_CHOOSE_THUMBNAIL_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO, perms);
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_TAKE_THUMBNAIL_PHOTO)
    private void takeThumbnailPhoto() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                // The helper writes the shot into a "take_photo" folder on external storage; any
                // exception while building the camera intent ends in a toast instead of a crash.
                File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "take_photo");
                mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
                Intent photoPickerIntent = mPhotoHelper.getTakePhotoIntent();
                // On SDK versions above 23 the camera app needs read and write grants on the
                // content URI it writes the photo to.
                if (Build.VERSION.SDK_INT > 23) {
                    photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(photoPickerIntent, RESULT_CODE_TAKE_THUMBNAIL_PHOTO);
            } catch (Exception e) {
                showToast("当前设备不支持裁剪图片");
            }
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_TAKE_THUMBNAIL_PHOTO, perms);
        }
    }

    /**
     * The add tile opens the multi-photo picker behind the permission check.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    /**
     * Removes the same position from the layout and from mGoodsImageList so the two stay aligned;
     * nothing happens when the layout holds no data.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

        if (layoutSelectPhoto != null && layoutSelectPhoto.getData() != null && layoutSelectPhoto.getData().size() > 0) {
            layoutSelectPhoto.removeItem(position);
            mGoodsImageList.remove(position);
        }

    }

    /**
     * Opens a preview of all gallery photos at the tapped position; its result under code 2
     * changes nothing here.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(layoutSelectPhoto.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Keeps mGoodsImageList in the dragged order: [a, b, c] moved from 0 to 2 becomes [b, c] after
     * the remove, then [b, c, a] after the insert.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        mGoodsImageList.add(toPosition, mGoodsImageList.remove(fromPosition));
    }

    /**
     * The picker may add only the free slots: with a layout maximum of 9 and 3 images,
     * maxChooseCount is 6.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "PickerTakePhoto");
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir)
                    .maxChooseCount(layoutSelectPhoto.getMaxItemCount() - layoutSelectPhoto.getItemCount())
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the annotated methods and the granted or
        // denied callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The same toast covers all three photo permission requests.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER || requestCode == REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO || requestCode == REQUEST_CODE_TAKE_THUMBNAIL_PHOTO) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK ends here.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == RESULT_PREVIEW_THUMBNAIL && BGAPhotoPickerPreviewActivity.getIsFromTakePhoto(data)) {
                mPhotoHelper.deleteCameraFile();
            }
        }
        // Dispatches on the request code the result came back under.
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PHOTO:
                if (layoutSelectPhoto != null) {
                    uploadShopGoodsList(BGAPhotoPickerActivity.getSelectedPhotos(data));
                }
                break;
            case REQUEST_CODE_PHOTO_PREVIEW:
                if(null==layoutSelectPhoto){
                    return;
                }
                break;
            // After the camera returns, the shot is reopened in a preview under code 5 before it
            // is uploaded.
            case RESULT_CODE_TAKE_THUMBNAIL_PHOTO:
                setPreview(RESULT_PREVIEW_THUMBNAIL);
                break;
            case RESULT_PREVIEW_THUMBNAIL:
                loadPreview(iv_thumbnail, data, REQUEST_CODE_CHOOSE_THUMBNAIL_PHOTO);
                break;
            case RESULT_CODE_CHOOSE_THUMBNAIL_PHOTO:

                if (isHasPhotos(data)) {
                    loadCardImage(data, iv_thumbnail);

                }
                break;
            // The template screen returns the choice under "shippingTemplatesInfo". A missing
            // extra clears the field, so the label reads "包邮" and createGoods sends FREE.
            case IConstant.ICode.CHOSE_SHIPPING_TEMPLATES:
                if (data==null){
                    return;
                }
                shippingTemplatesInfo = (ShippingTemplatesInfo) data.getSerializableExtra("shippingTemplatesInfo");
                if (shippingTemplatesInfo==null){
                    tvDelivery.setText("包邮");
                    return;
                }
                if (TypeUtils.isFree(shippingTemplatesInfo.getType())){

                    tvDelivery.setText("包邮");
                }else if (TypeUtils.isUnified(shippingTemplatesInfo.getType())){
                    tvDelivery.setText("统一运费");
                }else if (TypeUtils.isTemplate(shippingTemplatesInfo.getType())){
                    tvDelivery.setText(UiTools.getText(shippingTemplatesInfo.getName()));
                }

                break;
        }
    }

    /**
     * Copies the picked local paths into a queue and hands it to UpLoadImageUtils together with
     * mList, which collects results, and mGoodsImageList. When the helper finishes, any entries in
     * mList are added to the layout inside runOnUiThread, so the view update runs on the main
     * thread whichever thread called back.
     */
    private void uploadShopGoodsList(ArrayList<String> selectedPhotos) {
        UiTools.showLoading(this,this);
        final ArrayList<String> mList=new ArrayList<>();
        Queue<String> uploadQueue = new LinkedList<>();
        uploadQueue.addAll(selectedPhotos);
        UpLoadImageUtils.upLoadImageList(uploadQueue, mList, mGoodsImageList, new UpLoadImageUtils.OnUploadMultipleListener() {
            @Override
            public void uploadFinish() {
                UiTools.hideLoading(AddGoodsActivity.this);
                if (!UiTools.checkListNull(mList)&&layoutSelectPhoto!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutSelectPhoto.addMoreData(mList);
                        }
                    });

                }

            }
            @Override
            public void showTips(String errorMsg) {
                showToast(UiTools.getText(errorMsg));
            }
        });
    }


    /**
     * Photos taken with the camera are first registered with the gallery through the helper; then
     * any selected photo is uploaded as the thumbnail.
     */
    private void loadPreview(ImageView img, Intent data, int type) {
        if (BGAPhotoPickerPreviewActivity.getIsFromTakePhoto(data)) {
            mPhotoHelper.refreshGallery();

        }
        if (isHasPhotos(data)) {
            loadCardImage(data, img);
        }
    }

    private void setPreview(int rcPreview) {
        // The preview gets a single-entry list holding the camera file path, marked as taken by
        // camera and limited to one choice.
        ArrayList<String> previewPhotos = new ArrayList<>(Arrays.asList(mPhotoHelper.getCameraFilePath()));
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(AddGoodsActivity.this)
                .isFromTakePhoto(true)
                .maxChooseCount(1)
                .previewPhotos(previewPhotos)
                .selectedPhotos(previewPhotos)
                .currentPosition(0)
                .build();

        startActivityForResult(photoPickerPreviewIntent, rcPreview);
    }

    /**
     * Uploads the first selected photo; on success the remote URL becomes mThumbnailUrl and the
     * local file is drawn on the UI thread. On failure msg+"" turns a null message into the text
     * "null".
     */
    private void loadCardImage(Intent data, final ImageView imageView) {
        UiTools.showLoading(this,this);
         String path=BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
        OssUtils.asyncUploadImage(path, new OssUtils.OssUploadView() {
            @Override
            public void upLoadSuccess(String ossRemoteUrl) {
                UiTools.hideLoading(AddGoodsActivity.this);
                if (!UiTools.isEmpty(ossRemoteUrl)&&imageView!=null){
                    mThumbnailUrl=ossRemoteUrl;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlideUtils.loadRoundImage(path, imageView, 15);
                        }
                    });
                }
            }
            @Override
            public void upLoadError(String msg) {
                UiTools.hideLoading(AddGoodsActivity.this);
                showToast(msg+"");
            }
        });
    }

    /**
     * True when the picker result holds at least one selected photo.
     */
    private boolean isHasPhotos(Intent data) {
        return !UiTools.checkListNull(BGAPhotoPickerActivity.getSelectedPhotos(data));
    }


    ArrayList<GoodsCategoryResponse> cateGoryList;

    /**
     * Fills both picker lists from the category tree: categories A (children x, y) and B (no
     * children) give options1Items [A, B] and options2Items [[x, y], ["全部"]]. An error or empty
     * response leaves both lists empty.
     */
    public void initClassification() {
        BaseRequest request = new BaseRequest();
        ReqBody reqBody = new ReqBody("/app/goods/category/V1.0/tree", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ArrayList<GoodsCategoryResponse>>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }
            @Override
            public void onSuccess(BaseResponse<ArrayList<GoodsCategoryResponse>> response) {
                if (!UiTools.checkNull(response) && !UiTools.checkListNull(response.getData())) {
                    cateGoryList = response.getData();
                    options1Items=cateGoryList;
                    for (GoodsCategoryResponse goodsCategoryResponse : cateGoryList) {
                        ArrayList<String> secondList=new ArrayList<>();
                        List<GoodsCategoryResponse.ChildrenBean> tList = goodsCategoryResponse.getChildren();
                        if (UiTools.checkListNull(tList)) {
                          secondList.add("全部");
                        }else {
                            for (GoodsCategoryResponse.ChildrenBean cInfo:tList){
                                secondList.add(cInfo.getName());
                            }
                        }
                        options2Items.add(secondList);
                    }
                }
            }
        });
    }


    /**
     * Does nothing before the category tree has loaded.
     */
    private void showClassificationDialog() {
        if (UiTools.checkListNull(options1Items)){
            return;
        }
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String firstType = "";
                String secondType = "";
                if (options1Items.size()>0){
                    firstType = options1Items.get(options1).getPickerViewText();
                }
                if (options2Items.size()>0 && options2Items.get(options1).size()>0){
                    secondType=options2Items.get(options1).get(options2);
                }
                String position = "";
                if ("全部".equals(secondType)&&options2Items.get(options1).size()==1) {
                position = "";
                categoryId = options1Items.get(options1).getId();
                } else {
                    position = "-" + secondType;
                categoryId = options1Items.get(options1).getChildren().get(options2).getId();
                }
    String result=firstType+position;
                tvShopClassification.setText(result);
                clearGoodsSpecification();
            }
        }).setSubmitColor(getResources().getColor(R.color.color_F3877F))
                .setCancelColor(getResources().getColor(R.color.color_aaaaaa))
                .build();

        optionsPickerView.setPicker(options1Items, options2Items);
        optionsPickerView.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog a pending request left open before the activity goes away.
        UiTools.hideLoading(this);
        super.onDestroy();
    }


}
