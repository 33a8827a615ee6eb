/*
 * Shows one product's detail page. The product is loaded from one of two endpoints chosen by the
 * launch type, then the page fills the banner, title, SKU summary, shop card, inline comments and
 * HTML description. After that it chains requests for the product's favorite state, the shop's
 * follow state, the user's first address and the freight cost. A NestedScrollView drives a
 * four-tab header that fades in over the first 140 pixels of scroll. Section offsets are measured
 * once, at the first window focus change. Every click goes through one onClick, which sends
 * logged-out users to login for every view except back. onNewIntent hides the action buttons again
 * and reloads with the new extras.
 */
package com.lanvomex.mmplanet.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.widget.NestedScrollView;

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseIds;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.CommentInfo;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.address.AddressListActivity;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.bean.request.FavoriteRequest;
import com.lanvomex.mmplanet.bean.request.GoodsDetailsRequest;
import com.lanvomex.mmplanet.bean.request.GoodsFreightRequest;
import com.lanvomex.mmplanet.bean.response.AddressListResponse;
import com.lanvomex.mmplanet.bean.response.FavoriteResponse;
import com.lanvomex.mmplanet.bean.response.GoodsCommentResponse;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.bean.response.GoodsFreightResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.bean.response.ProductGoodsDetailsResponse;
import com.lanvomex.mmplanet.cart.CartActivity;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.group.GroupListActivity;
import com.lanvomex.mmplanet.im.ImUtils;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.share.ShareBoardDialog;
import com.lanvomex.mmplanet.shop.ShopHomeActivity;
import com.lanvomex.mmplanet.utils.TypeUtils;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.utils.WindowUtils;
import com.lanvomex.mmplanet.widget.AutoPopupWindow;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Product detail screen. Its layout comes from getInflateResource, views are bound in initView,
 * and data is loaded in initData. Network callbacks write the shared fields read by the click
 * handlers.
 */
public class GoodsDetailActivity extends ParentActivity {

    //标题栏高度
    int actionBarHeight;
    /**
     * Stays null until a detail request succeeds. Almost every click case and chat() check it
     * before use, because the page can be tapped before the response arrives.
     */
    GoodsDetailsResponse goodsDetailsResponse;
    ImageView ivGoodsBack;
    ImageView ivCart;

    LinearLayout llComment;
    RelativeLayout rlHead;
    RelativeLayout rlShop;
    TextView tvGoodsDetails;
    Banner mBanner;
    /**
     * Created empty and attached to the banner in initBanner. updateBanner swaps in the product's
     * image list once details load.
     */
    ImageAdapter mBannerAdapter = new ImageAdapter(new ArrayList<>());
    TextView tvPrice;
    AppCompatRatingBar rbStar;
    TextView tvBottomStar;
    TextView tvAddCart;
    TextView tvBuyNow;
    TextView tvContactShop;
    TextView tvCustomizeNow;
    TextView tvGoodsMove;
    TextView tvGoodsMoveTips;
    TextView tvName;
    TextView tvCount;
    TextView tvDesc;
    TextView tvStatus;
    TextView tvGoodsSort;
    TextView tvSortCount;
    LinearLayout llCommentTitle;
    LinearLayout llCommentFragment;
    ImageView ivShopLog;
    TextView tvShopName;
    TextView tvShopComment;
    TextView tvRepurchase;
    TextView tvFollowCount;
    TextView tvShopFollow;
    TextView tvExpressCost;
    TabLayout tabTopLayout;
    LinearLayout llTransport;
    LinearLayout llCustomerInfo;
    WebView webView;
    TextView tvActivityStartTimeTips;
    /**
     * The order matches tab indexes 0 to 3. The scroll listener selects tabs by these indexes, so
     * reordering this array would mislabel the highlighted tab.
     */
    private String[] tabTitle = {"商品", "评价", "店铺", "详情"};
    private String shopId;
    private String goodsId;
    private boolean mFromChat;
    private PopupWindow mActionChoiceWindow;
    private LinearLayout mCommentLayout;
    /**
     * -1 when the extra is absent. Both -1 and 2 use the public detail endpoint and show the
     * bottom bar. Any other value uses the audit endpoint, hides the bottom bar and blocks SKU
     * selection and the comment overlay in onClick.
     */
    private int goodsStatusType = -1;//进入商品详情的类型
    private LinearLayout llExpress;
    private LinearLayout llBottom;
    /**
     * Set to "DEALER" or "SHOP" by sendShopDetailRequest. clickShopFavorite sends it as the
     * favorite type when following the shop.
     */
    private String favoriteShopType;//收藏商家类型

    /**
     * Opens the address list in choose mode from the ll_transport click. The callback registered
     * in initView reads the returned address.
     */
    ActivityResultLauncher<Intent> intentActivityResultLauncher;
    /**
     * 当前收货地址
     */
    private AddressListResponse addressResponse;
    /**
     * 关注内容
     */
    FavoriteResponse favoriteResponse;
    /**
     * 评价标题位置
     */
    int commentTitlePosition;
    /**
     * 店铺高度
     */
    int shopTitlePosition;
    /**
     * 详情高度
     */
    int goodsDetailsPosition;
    /**
     * 评价列表Fragment
     */
    GoodsCommentFragment mGoodsCommentFragment;
    /**
     * Its scrollY drives the header alpha and the tab selection. It is hidden while the comment
     * overlay is shown.
     */
    NestedScrollView goodScrollView;

    /**
     * Set on the first focus change, so the section offsets are measured only once.
     */
    boolean isFistWindowChange;//第一次焦点改变
    boolean isShowCommentFragment;//是否显示评论
    /**
     * True only for a presale product whose getPurchasable() is false. While it is set, the
     * buy-now click returns without opening the SKU dialog.
     */
    boolean isPreSellNoActivity;//预售是否不可购买
    /**
     * Filled from the shop detail response and flipped after each successful follow or unfollow.
     * It decides whether clickShopFavorite adds or deletes.
     */
    boolean mShopIsFavorite = false;//是否关注店铺
    /**
     * The favorite record id for the shop. The delete request needs it, and after a successful add
     * it is replaced with the id the server returns.
     */
    String mShopIsFavoriteId = "";//店铺关注id
    /**
     * True while the comment list overlay replaces the scroll view. The back key and
     * iv_comment_back clear it and restore the page.
     */
    boolean isShowGoodsCommentFragment = false;
    /**
     * Read in initView and again in onResume. onClick uses it to send logged-out users to the
     * login screen.
     */
    boolean isLogin = false;

    /**
     * Passes the shop id and goods id only. With no intent_type, initData falls back to -1, so the
     * public detail endpoint is used.
     */
    public static void launch(Context context, String shopId, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("intent_id", shopId);
        intent.putExtra("intent_id_2", goodsId);
        context.startActivity(intent);
    }

    /**
     * The same as the two-id launcher, plus fromChat stored under intent_bean. When true, PRI
     * products show the customize button instead of contact-shop.
     */
    public static void launch(Context context, String shopId, String goodsId, boolean fromChat) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("intent_id", shopId);
        intent.putExtra("intent_id_2", goodsId);
        intent.putExtra("intent_bean", fromChat);
        context.startActivity(intent);
    }

    /**
     * Passes no shop id. A status type other than -1 or 2 selects the audit endpoint, which takes
     * the shop id from the logged-in user's info instead.
     */
    public static void launch(Context context, String goodsId, int goodsStatusType) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("intent_id_2", goodsId);
        intent.putExtra("intent_type", goodsStatusType);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login state change made while this screen was paused is
        // seen by onClick.
        isLogin = AppProxyFactory.getInstance().getAccountManager().isLogin();
    }

    @Override
    public int getInflateResource() {
        return R.layout.shop_goods_detail_activity;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.iv_more).setOnClickListener(this::onClick);
        // Measured section positions subtract this height and the tab scroll targets add it back,
        // so both must use the same value.
        actionBarHeight = UiTools.getActionBarHeight(this);
        mCommentLayout = findViewById(R.id.ll_comment);
        rbStar = findViewById(R.id.rb_star);
        tvPrice = findViewById(R.id.tv_price);
        tvName = findViewById(R.id.tv_name);
        tvCount = findViewById(R.id.tv_count);
        tvDesc = findViewById(R.id.tv_desc);
        tvStatus = findViewById(R.id.tv_status);
        tvGoodsSort = findViewById(R.id.tv_goods_sort);
        tvSortCount = findViewById(R.id.tv_sort_count);
        mBanner = findViewById(R.id.banner);
        tvBottomStar = findViewById(R.id.tv_bottom_star);
        tvAddCart = findViewById(R.id.tv_add_cart);
        tvBuyNow = findViewById(R.id.tv_buy_now);
        tvContactShop = findViewById(R.id.tv_contact_shop);
        tvCustomizeNow = findViewById(R.id.tv_customize_now);
        tvGoodsMove = findViewById(R.id.tv_goods_move);
        tvGoodsMoveTips = findViewById(R.id.tv_goods_move_tips);
        rlHead = findViewById(R.id.rl_head);
        goodScrollView = findViewById(R.id.scrollView);
        llCommentFragment = findViewById(R.id.ll_comment_fragment);
        ivGoodsBack = findViewById(R.id.iv_goods_back);
        ivCart = findViewById(R.id.iv_cart);
        ivShopLog = findViewById(R.id.iv_shop_logo);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvShopComment = findViewById(R.id.tv_shop_comment);
        tvRepurchase = findViewById(R.id.tv_repurchase);
        tvFollowCount = findViewById(R.id.tv_follow_count);
        tvShopFollow = findViewById(R.id.tv_shop_follow);
        tvExpressCost = findViewById(R.id.tv_express_cost);
        llCustomerInfo = findViewById(R.id.ll_customer_info);
        llTransport = findViewById(R.id.ll_transport);
        tvAddress = findViewById(R.id.tv_address);
        llExpress = findViewById(R.id.ll_express);
        llBottom = findViewById(R.id.ll_bottom);
        tvActivityStartTimeTips = findViewById(R.id.tv_activity_start_time_tips);
        webView = (WebView) findViewById(R.id.webView);
        llComment = findViewById(R.id.ll_comment);
        llCommentTitle = findViewById(R.id.ll_comment_title);
        rlShop = findViewById(R.id.rl_shop);
        tvGoodsDetails = findViewById(R.id.tv_goods_details);
        tabTopLayout = findViewById(R.id.tab_top_layout);
        this.findViewById(R.id.tv_bottom_contact).setOnClickListener(this::onClick);
        // Buttons are hidden first. setGoodsInfo later shows only those that fit the product's
        // type and status.
        initViewStatus();
        initWebViewSetting();
        initTab();
        initBanner();
        isLogin = AppProxyFactory.getInstance().getAccountManager().isLogin();
        // setOnScrollChangeListener on View exists only from API 23. On older devices the header
        // never fades and the tabs do not follow the scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            goodScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    float scrollYFloat = goodScrollView.getScrollY();
                    // Maps the first 140 pixels of scroll to 0 to 1. For example, scrollY 70 gives
                    // alpha 0.5, which becomes argb alpha 127 below.
                    float alpha = (scrollYFloat / 140);
                    //白色背景 逐渐显示 黑色图标
                    if (alpha >= 1) {
                        tabTopLayout.setVisibility(View.VISIBLE);
                        ivGoodsBack.setImageResource(R.mipmap.icon_back_black);
                        ivCart.setImageResource(R.mipmap.icon_car_black);
                        alpha = 1f;
                    } else {
                        tabTopLayout.setVisibility(View.GONE);
                        ivGoodsBack.setImageResource(R.mipmap.icon_back_white);
                        ivCart.setImageResource(R.mipmap.icon_shop_cart);
                    }
                    float alphaNum = alpha * 255;
                    tabTopLayout.setBackgroundColor(Color.argb((int) alphaNum, 255, 255, 255));
                    // Checks run from the deepest section upward, so the furthest section scrolled
                    // past wins. For example, a scrollY between shopTitlePosition and
                    // goodsDetailsPosition selects tab 2. At 140 or less no tab is changed.
                    if (scrollYFloat > goodsDetailsPosition) {
                        tabTopLayout.getTabAt(3).select();
                    } else if (scrollYFloat > shopTitlePosition) {
                        tabTopLayout.getTabAt(2).select();
                    } else if (scrollYFloat > commentTitlePosition) {
                        tabTopLayout.getTabAt(1).select();
                    } else if (scrollYFloat > 140) {
                        tabTopLayout.getTabAt(0).select();
                    }
                    rlHead.setBackgroundColor(Color.argb((int) alphaNum, 255, 255, 255));
                }
            });
        }
        // Only the CHOSE_ADDRESS result code is handled, and it must carry a serialized
        // addressInfo extra. Any other result, such as backing out without a choice, leaves the
        // current address as is.
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == IConstant.ICode.CHOSE_ADDRESS) {
                    addressResponse = (AddressListResponse) result.getData().getSerializableExtra("addressInfo");
                    // Refreshes both the address text and the freight text for the newly chosen
                    // address.
                    setChoseAddress();
                }
            }
        });
    }

    /**
     * 初始化布局状态
     */
    private void initViewStatus() {
        // Also called from onNewIntent, so a reloaded product starts with these views hidden
        // rather than keeping the previous product's buttons.
        tvAddCart.setVisibility(View.GONE);
        tvBuyNow.setVisibility(View.GONE);
        tvAddCart.setVisibility(View.GONE);
        tvGoodsMove.setVisibility(View.GONE);
        tvGoodsMoveTips.setVisibility(View.GONE);

        tvCustomizeNow.setVisibility(View.GONE);

        tvActivityStartTimeTips.setVisibility(View.GONE);
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        // Each tab's view gets its own click listener that scrolls the page to its section.
        TabLayout.Tab goods = tabTopLayout.newTab().setText(tabTitle[0]);
        goods.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodScrollView.smoothScrollTo(0, 0);
            }
        });

        TabLayout.Tab comments = tabTopLayout.newTab().setText(tabTitle[1]);
        comments.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds actionBarHeight back onto the stored offset. For example, a title measured
                // at window y 900 with a 150-pixel bar is stored as 750, so this scrolls to 900.
                goodScrollView.smoothScrollTo(0, commentTitlePosition + actionBarHeight);
            }
        });
        TabLayout.Tab shop = tabTopLayout.newTab().setText(tabTitle[2]);
        shop.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodScrollView.smoothScrollTo(0, shopTitlePosition + actionBarHeight);
            }
        });
        TabLayout.Tab goodsDetails = tabTopLayout.newTab().setText(tabTitle[3]);
        goodsDetails.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodScrollView.smoothScrollTo(0, goodsDetailsPosition + actionBarHeight);
            }
        });
        // Tabs are added in tabTitle order, which keeps indexes 0 to 3 in line with the selections
        // made by the scroll listener.
        tabTopLayout.addTab(goods);
        tabTopLayout.addTab(comments);
        tabTopLayout.addTab(shop);
        tabTopLayout.addTab(goodsDetails);
    }

    /**
     * webView属性设置
     */
    private void initWebViewSetting() {
        // 设置webView的基本功能
        WebSettings mWebSettings = webView.getSettings();
        /**
         * 设置布局，缩放
         */
        //设置webview加载的页面的模式，主要作用是使页面自适应手机屏幕，通过缩放使页面的内容适合手机屏幕的大小
        mWebSettings.setUseWideViewPort(true);
        //以概览模式加载页面
        mWebSettings.setLoadWithOverviewMode(true);
        // DOM storage and JavaScript are enabled for the product description HTML loaded in
        // setGoodsInfo.
        mWebSettings.setDomStorageEnabled(true);
        // Sets the charset for content loaded without an explicit encoding.
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        //设置 WebView 内容访问权限
        mWebSettings.setAllowContentAccess(true);
        //启用或禁用file 在 WebView 中访问方案 URL
        mWebSettings.setAllowFileAccess(true);
        //禁止 file URL 访问其他 file URL
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        // Enable or disable cross-origin access to other origins for file scheme URLs.
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        //是否支持JS
        mWebSettings.setJavaScriptEnabled(true);
        //不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持缩放
        mWebSettings.setSupportZoom(true);
        //向页面 JS 暴露 android 接口
        webView.addJavascriptInterface(this, "android");
    }

    /**
     * 注:焦点改变多次执行,因为这需要显示后再获取控件真实位置
     * 所以第一次焦点改变后获取位置num
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Positions can only be read once the views are laid out and on screen, which is why this
        // runs at focus change and not in initView. Later focus changes keep the first values.
        if (!isFistWindowChange) {
            isFistWindowChange = true;
            //评论位置
            int[] commentPosition = new int[2];
            llCommentTitle.getLocationInWindow(commentPosition);
            // Stored relative to the action bar. The scroll listener compares them with scrollY,
            // and the tab clicks add the bar height back.
            commentTitlePosition = commentPosition[1] - actionBarHeight;
            //店铺位置
            int[] shopPosition = new int[2];
            rlShop.getLocationInWindow(shopPosition);
            shopTitlePosition = shopPosition[1] - actionBarHeight;
            //商品详情位置
            int[] detailsPosition = new int[2];
            tvGoodsDetails.getLocationInWindow(detailsPosition);
            goodsDetailsPosition = detailsPosition[1] - actionBarHeight;
        }
    }

    @Override
    public void initData() {
        // Extras missing from the intent give a null shopId, a goodsStatusType of -1 and an
        // mFromChat of false.
        shopId = getIntent().getStringExtra("intent_id");
        goodsId = getIntent().getStringExtra("intent_id_2");
        goodsStatusType = getIntent().getIntExtra("intent_type", -1);
        mFromChat = getIntent().getBooleanExtra("intent_bean", false);
        searchGoodsDetail();
    }

    public void searchGoodsDetail() {
        // The audit branch needs a logged-in user, because it reads the shop id from the stored
        // LoginResponse. Its result wraps the product inside getContent().
        if (goodsStatusType != -1 && goodsStatusType != 2) {//审核商品走审核详情接口
            GoodsDetailsRequest request = new GoodsDetailsRequest();
            LoginResponse loginInfo = getUserInfo(LoginResponse.class);
            request.setId(goodsId);
            request.setShopId(loginInfo.getShopId());
            ReqBody reqBody = new ReqBody("/app/goods/manage/V1.0/AuditDetail", new BaseRequest(request), ReqBody.ReqType.REQ_POST);
            AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ProductGoodsDetailsResponse>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Toaster.getInstance().showToast(errorMsg);
                }

                @Override
                public void onSuccess(BaseResponse<ProductGoodsDetailsResponse> resultEntity) {
                    // The audit branch skips searchFavoriteInfo, so the product's favorite star is
                    // never looked up for audited goods.
                    if (resultEntity.getData() != null) {
                        goodsDetailsResponse = resultEntity.getData().getContent();
                        setGoodsInfo();
                        //查询商家信息
                        sendShopDetailRequest(goodsDetailsResponse.getShopId(), goodsDetailsResponse.getShopType());
                    }
                }
            });
        } else {
            // The public branch sends only the goods id. After the page is filled it looks up the
            // favorite state and then the shop details.
            BaseRequest baseRequest = new BaseRequest(new BaseId(goodsId));
            ReqBody reqBody = new ReqBody("/app/goods/V1.1/detail", baseRequest, ReqBody.ReqType.REQ_POST);
            AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<GoodsDetailsResponse>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Toaster.getInstance().showToast(errorMsg);
                }

                @Override
                public void onSuccess(BaseResponse<GoodsDetailsResponse> resultEntity) {
                    goodsDetailsResponse = resultEntity.getData();
                    setGoodsInfo();
                    searchFavoriteInfo();
                    //查询商家信息
                    sendShopDetailRequest(goodsDetailsResponse.getShopId(), goodsDetailsResponse.getShopType());
                }
            });
        }
    }

    /**
     * 查询关注信息
     */
    public void searchFavoriteInfo() {
        // Asks whether the current user has favorited this product, identified by type "goods" and
        // the product id. The answer is kept in favoriteResponse, which the star click reads to
        // choose between add and delete.
        BaseRequest baseRequest = new BaseRequest(new FavoriteRequest("goods", goodsDetailsResponse.getId()));
        ReqBody reqBody = new ReqBody("/app/user/favorite/V1.0/isFavorite", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<FavoriteResponse>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<FavoriteResponse> resultEntity) {
                favoriteResponse = resultEntity.getData();
                setFavoriteInfo();
            }
        });
    }

    /**
     * 添加关注
     */
    public void addFavorite() {
        // Sends the same type and id pair as the lookup.
        BaseRequest baseRequest = new BaseRequest(new FavoriteRequest("goods", goodsDetailsResponse.getId()));
        ReqBody reqBody = new ReqBody("/app/user/favorite/V1.0/add", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> resultEntity) {
                // The server returns only the new favorite id. It is wrapped in a fresh
                // FavoriteResponse so setFavoriteInfo and delFavorite can use it.
                favoriteResponse = new FavoriteResponse();
                favoriteResponse.setId(resultEntity.getData());
                setFavoriteInfo();
            }
        });
    }

    /**
     * 取消收藏
     */
    public void delFavorite() {
        // Deletes by favorite record id, sent as a one-element id array, not by product id.
        BaseRequest baseRequest = new BaseRequest(new BaseIds(new String[]{favoriteResponse.getId()}));
        ReqBody reqBody = new ReqBody("/app/user/favorite/V1.0/del", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<Boolean>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<Boolean> resultEntity) {
                // The local state is cleared only when the server confirms with true. Otherwise
                // the star stays filled.
                if (resultEntity.getData()) {
                    favoriteResponse = null;
                    setFavoriteInfo();
                }
            }
        });
    }

    private void setFavoriteInfo() {
        // A non-empty favorite id shows the filled star, and anything else shows the outline star.
        // Bounds are set by hand because setCompoundDrawables draws at the drawable's existing
        // bounds.
        if (favoriteResponse != null && !UiTools.isEmpty(favoriteResponse.getId())) {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_goods_star_shop_selected);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tvBottomStar.setCompoundDrawables(null, drawableRight, null, null);
        } else {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_goods_star_shop);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tvBottomStar.setCompoundDrawables(null, drawableRight, null, null);
        }
    }

    /**
     * 请求商品详情信息后设置的信息
     */
    private void setGoodsInfo() {
        // Network callbacks can arrive after the user leaves, so a finishing activity or missing
        // data skips all view updates.
        if (goodsDetailsResponse == null || isFinishing()) {
            return;
        }
        // The bottom action bar is shown only for launch types -1 and 2, the same types allowed to
        // buy.
        llBottom.setVisibility(goodsStatusType == -1 || goodsStatusType == 2 ? View.VISIBLE : View.GONE);
        tvPrice.setText(getString(R.string.money) + UiTools.keepTwoDecimal(goodsDetailsResponse.getMinSellingPrice().doubleValue()));
        // CUSTOM_MADE and PRE_SELL titles get a type icon via a spannable. Other types, or an
        // empty title, fall back to plain text.
        if (!UiTools.checkNull(goodsDetailsResponse.getTitle()) && "CUSTOM_MADE".equals(goodsDetailsResponse.getGoodsTypeCode())) {
            tvName.setText(UiTools.getSpannableText(this, goodsDetailsResponse.getTitle(), R.mipmap.icon_custom_mode, 0, 0));
        } else if (!UiTools.checkNull(goodsDetailsResponse.getTitle()) && "PRE_SELL".equals(goodsDetailsResponse.getGoodsTypeCode())) {
            tvName.setText(UiTools.getSpannableText(this, goodsDetailsResponse.getTitle(), R.mipmap.icon_pre_sell, 0, 0));
        } else {
            tvName.setText(UiTools.getText(goodsDetailsResponse.getTitle()));
        }
        tvCount.setText("销量" + goodsDetailsResponse.getSaleNumber());
        if (UiTools.isEmpty(goodsDetailsResponse.getSubTitle())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(goodsDetailsResponse.getSubTitle());
        }

        // Shows the first SKU's spec text and the SKU count. For example, three SKUs give
        // "共3个分类可选". With no SKUs the previous text stays.
        if (!UiTools.checkListNull(goodsDetailsResponse.getSkuList())) {
            tvGoodsSort.setText(goodsDetailsResponse.getSkuList().get(0).getSpecDesc());
            tvSortCount.setText("共" + goodsDetailsResponse.getSkuList().size() + "个分类可选");
        }

        if (!UiTools.checkListNull(goodsDetailsResponse.getImages())) {
            updateBanner(goodsDetailsResponse.getImages());
        }

        if (!UiTools.isEmpty(goodsDetailsResponse.getContent())) {
            webView.setVisibility(View.VISIBLE);
            // Wraps the description fragment in a viewport and style sheet so images scale to the
            // screen width, inside 16px padding.
            String html = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'> <style>body,html{width: 100%;height: 100%;}*{margin:0;padding:0;}img{max-width:100%;display:block; width:auto; height:auto;}</style></head><body><div style='padding: 16px 16px;'>" + goodsDetailsResponse.getContent() + "</div></body></html>";
            // A null base URL loads the HTML without an origin for relative resources.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            webView.setVisibility(View.GONE);
        }

        //店铺信息
        ShopInfo shop = goodsDetailsResponse.getShop();
        // Fills the shop card from the shop embedded in the product response. Follow state comes
        // separately from sendShopDetailRequest.
        if (shop != null) {
            tvStatus.setText(UiTools.getText(shop.getLastLoginTimeDesc()));
            if (UiTools.isEmpty(shop.getShopIcon())) {
                GlideUtils.loadHead(R.mipmap.icon_logo, ivShopLog);
            } else {
                GlideUtils.loadHead(shop.getShopIcon(), ivShopLog);
            }
            tvFollowCount.setText("" + shop.getFans());//关注
            tvRepurchase.setText(shop.getReturnRate() + "%");//回购
            tvShopName.setText(UiTools.getText(shop.getShopName()));//店铺名
            // Sets the number of stars shown, capped at 5. For example, a level of 7 shows 5 stars
            // and a level of 3 shows 3.
            rbStar.setNumStars(shop.getShopLevel() <= 5 ? shop.getShopLevel() : 5);//星级
        }

        if (goodsDetailsResponse.getComment() != null) {
            CommentInfo commentInfo = goodsDetailsResponse.getComment();
            tvShopComment.setText("商品评价(" + commentInfo.getTotal() + ")");
            // Cleared first so a reload through onNewIntent does not append comments after the
            // previous product's.
            llComment.removeAllViews();
            if (!UiTools.checkListNull(commentInfo.getItems())) {
                LayoutInflater inflater = LayoutInflater.from(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < commentInfo.getItems().size(); i++) {
                    GoodsCommentResponse.ListBean comment = commentInfo.getItems().get(i);
                    View commentView = inflater.inflate(R.layout.item_goods_details_comment, null);
                    commentView.setLayoutParams(lp);
                    ImageView ivCommentPic = commentView.findViewById(R.id.iv_comment_pic);
                    TextView tvCommentName = commentView.findViewById(R.id.tv_comment_name);
                    TextView tvCommentContent = commentView.findViewById(R.id.tv_comment_content);
                    GlideUtils.loadHead(comment.getUserHeaderImage(), ivCommentPic);
                    tvCommentContent.setText(UiTools.getText(comment.getContent()));
                    // Anonymity is compared as the string "true". Any other value shows the
                    // commenter's nickname.
                    if ("true".equals(comment.getAnonymous())) {
                        tvCommentName.setText("匿名用户");
                    } else {
                        tvCommentName.setText(UiTools.getText(comment.getUserNickname()));
                    }
                    llComment.addView(commentView);
                    commentView.setOnClickListener(v -> {
                    });
                }
            }
        }

        // Custom-made goods hide the express and transport rows below, so the address and freight
        // lookup runs only for other types.
        if (!TypeUtils.isCustomMode(goodsDetailsResponse.getGoodsTypeCode())) {
            //请求查询收货地址接口
            getAddressData();
        }

        //商品下架状态
        if ("DOWN".equals(goodsDetailsResponse.getStatus())) {
            tvGoodsMove.setText("已下架");
            tvGoodsMove.setVisibility(View.VISIBLE);
            tvGoodsMoveTips.setVisibility(View.VISIBLE);
            return;
        } else if ("DELETE".equals(goodsDetailsResponse.getStatus())) {
            tvGoodsMove.setText("已删除");
            tvGoodsMove.setVisibility(View.VISIBLE);
            return;
        }
        if (goodsDetailsResponse.isActivityEnd()) {
            tvGoodsMove.setText("预售已结束");
            tvGoodsMove.setVisibility(View.VISIBLE);
            return;
        }

        // Custom and PRI goods are bought through the shop, not the cart. A chat-launched PRI
        // product shows customize-now, and every other case shows contact-shop.
        if ("CUSTOM_MADE".equals(goodsDetailsResponse.getGoodsTypeCode()) || "PRI".equals(goodsDetailsResponse.getGoodsTypeCode())) {//定制
            if (mFromChat && "PRI".equals(goodsDetailsResponse.getGoodsTypeCode())) {
                tvCustomizeNow.setVisibility(View.VISIBLE);
            } else {
                tvContactShop.setVisibility(View.VISIBLE);
            }
            llExpress.setVisibility(View.GONE);
            llTransport.setVisibility(View.GONE);
            llCustomerInfo.setVisibility(View.VISIBLE);
        } else {
            llExpress.setVisibility(View.VISIBLE);
            llTransport.setVisibility(View.VISIBLE);
            llCustomerInfo.setVisibility(View.GONE);
            tvAddCart.setVisibility(View.VISIBLE);
            tvBuyNow.setVisibility(View.VISIBLE);
        }
        // A presale product that cannot be bought yet gets a lighter buy-now background, and the
        // flag makes the buy-now click do nothing. The sale window text is shown either way.
        if (TypeUtils.isPreSell(goodsDetailsResponse.getGoodsTypeCode())) {//预售
            //无活动
            if (!goodsDetailsResponse.getPurchasable()) {
                tvBuyNow.setBackgroundResource(R.drawable.bg_shape_18_b3ee7f77);
                isPreSellNoActivity = true;
            }
            tvActivityStartTimeTips.setVisibility(View.VISIBLE);
            tvActivityStartTimeTips.setText(UiTools.getText(goodsDetailsResponse.getActivityStartTime()) + " - " + UiTools.getText(goodsDetailsResponse.getActivityEndTime()) + " 开售");
        } else {
            // Reset for non-presale goods, because onNewIntent reuses the same views and flag for
            // the next product.
            tvBuyNow.setBackgroundResource(R.drawable.bg_shape_18_ee7f77);
            isPreSellNoActivity = false;
        }
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // The adapter starts empty. Registering the activity as lifecycle observer lets the banner
        // follow the screen's lifecycle.
        mBanner.setAdapter(mBannerAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorGravity(2)
                .setOnBannerListener((data, position) -> {

                });
    }

    /**
     * 更新轮播图数据
     */
    private void updateBanner(List<String> list) {
        mBannerAdapter.updateData(list);
    }

    /**
     * 更多操作弹窗
     */
    private void handleActionChoice() {
        // The popup is built once and reused on later taps, so the listeners are attached only the
        // first time.
        if (mActionChoiceWindow == null) {
            mActionChoiceWindow = new AutoPopupWindow().get(this, R.layout.shop_goods_detail_more);
            View contentView = mActionChoiceWindow.getContentView();
            contentView.findViewById(R.id.tv_home).setOnClickListener(view -> {
                // Opens MainActivity at tab 0 for home, or tab 1 for messages in the next handler,
                // and then closes this screen.
                MainActivity.launch(this, 0);
                mActionChoiceWindow.dismiss();
                finish();
            });
            contentView.findViewById(R.id.tv_message).setOnClickListener(view -> {
                MainActivity.launch(this, 1);
                mActionChoiceWindow.dismiss();
                finish();
            });
            contentView.findViewById(R.id.tv_report).setOnClickListener(view -> {
                mActionChoiceWindow.dismiss();
            });
            // Every dismissal restores full window brightness, undoing the 0.6 dimming applied
            // when the popup is shown.
            mActionChoiceWindow.setOnDismissListener(() -> WindowUtils.backgroundAlpha(getWindow(), 1f));
        }
        // Anchored below the more icon, offset 8dp right and 5dp down.
        mActionChoiceWindow.showAsDropDown(findViewById(R.id.iv_more), ScreenUtils.dp2Px(8), ScreenUtils.dp2Px(5));
        WindowUtils.backgroundAlpha(getWindow(), 0.6f);
    }

    private void chat() {
        if (goodsDetailsResponse != null) {
            // Chats with the product's user id, so nothing happens before details load.
            ImUtils.toChat(goodsDetailsResponse.getUserId(), this);
        }
    }

    /**
     * 查询商家信息
     *
     */
    private void sendShopDetailRequest(String shopId, String shopType) {
        String url;
        BaseRequest baseRequest = new BaseRequest(new BaseId(shopId));
        // Any shop type other than DEALER, including null, is treated as SHOP for both the
        // endpoint and the favorite type.
        if ("DEALER".equals(shopType)) {
            favoriteShopType = "DEALER";
            url = "/app/user/dealer/v1.1/detail";//经销商
        } else {
            favoriteShopType = "SHOP";
            url = "/app/user/shop/V1.1/detail";//商家
        }
        ReqBody reqBody = new ReqBody(url, baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ShopInfo>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<ShopInfo> resultEntity) {
                // Ignores empty data and responses arriving after finish. Otherwise it copies the
                // follow flag and the favorite record id before updating the button.
                if (resultEntity.getData() == null || isFinishing()) {
                    return;
                }
                mShopIsFavorite = resultEntity.getData().getIsFavorite().isFavorite();
                mShopIsFavoriteId = resultEntity.getData().getIsFavorite().getId();
                setShopFavorite(mShopIsFavorite);
            }
        });
    }

    public void clickShopFavorite() {
        String url;
        // Following sends the favorite type and shop id. Unfollowing replaces that body with the
        // stored favorite record id.
        BaseRequest baseRequest = new BaseRequest(new FavoriteRequest(favoriteShopType, goodsDetailsResponse.getShopId()));
        if (mShopIsFavorite) {
            baseRequest = new BaseRequest<>(new BaseIds(new String[]{mShopIsFavoriteId}));
            url = "/app/user/favorite/V1.0/del";
        } else {
            url = "/app/user/favorite/V1.0/add";
        }
        ReqBody reqBody = new ReqBody(url, baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<String> resultEntity) {
                // After an add, the returned string is the new favorite id, which a later unfollow
                // needs. The state is flipped only after the server succeeds.
                if (!mShopIsFavorite) {
                    mShopIsFavoriteId = resultEntity.getData();
                }
                mShopIsFavorite = !mShopIsFavorite;
                setShopFavorite(mShopIsFavorite);
            }
        });
    }

    /**
     * 设置收藏状态
     */
    public void setShopFavorite(boolean isFavorite) {
        // Followed shows a filled button with white text, and not followed shows a hollow button
        // with accent text.
        if (isFavorite) {
            tvShopFollow.setBackgroundResource(R.drawable.bg_shape_12_ee7f77);
            tvShopFollow.setText("已关注");
            tvShopFollow.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvShopFollow.setBackgroundResource(R.drawable.bg_shape_12_hollow_ee7f77);
            tvShopFollow.setText("关注");
            tvShopFollow.setTextColor(getResources().getColor(R.color.color_ee7f77));
        }
    }

    /**
     * 加盟
     */
    private void joinGroup() {
        // Opens the group list for the product's shop.
        GroupListActivity.launch(this, goodsDetailsResponse.getShopId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Logged-out users are sent to login for every view except the back arrow. super.onClick
        // still runs first.
        if (!isLogin && v.getId() != R.id.iv_goods_back) {
            startNewActivity(LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_cart://购物车
                startNewActivity(CartActivity.class);
                break;
            case R.id.iv_comment_back://评论返回
                // Restores the normal page, including the tab bar, hidden when the overlay opened.
                isShowGoodsCommentFragment = false;
                llCommentFragment.setVisibility(View.GONE);
                goodScrollView.setVisibility(View.VISIBLE);
                rlHead.setVisibility(View.VISIBLE);
                tabTopLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_goods_back://返回
                finish();
                break;
            case R.id.iv_more://更多
                handleActionChoice();
                break;
            case R.id.iv_share:
                ShareBoardDialog.showShareDialog(this,
                        "标题",
                        "https://www.baidu.com",
                        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.jj20.com%2Fup%2Fallimg%2Ftp09%2F210F2130512J47-0-lp.jpg&refer=http%3A%2F%2Fimg.jj20.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1655714846&t=aa30e2968efa0145a0db859c6d87572b",
                        "风景图");
                break;
            case R.id.ll_choose_sort://选择商品规格
                // SKU selection needs loaded SKUs, a public launch type, and a product that is
                // neither DOWN nor an ended presale.
                if (goodsDetailsResponse == null || UiTools.checkListNull(goodsDetailsResponse.getSkuList())) {
                    return;
                }
                if (goodsStatusType != -1 && goodsStatusType != 2) {
                    return;
                }
                if ("DOWN".equals(goodsDetailsResponse.getStatus()) || goodsDetailsResponse.isActivityEnd()) {
                    return;
                }
                // The current address is passed with the product so the SKU dialog has it.
                GoodsTypeFragment.showShareDialog(this, "choose", goodsDetailsResponse, addressResponse);
                break;

            case R.id.ll_comment_title:
                if (goodsStatusType != -1 && goodsStatusType != 2) {
                    return;
                }
                // The comment overlay replaces the scroll view and the header. The fragment is
                // added to fl_content only once and reused on later opens.
                llCommentFragment.setVisibility(View.VISIBLE);
                goodScrollView.setVisibility(View.GONE);
                tabTopLayout.setVisibility(View.GONE);
                rlHead.setVisibility(View.GONE);
                isShowGoodsCommentFragment = true;
                if (mGoodsCommentFragment == null) {
                    if (goodsDetailsResponse == null) {
                        return;
                    }
                    mGoodsCommentFragment = GoodsCommentFragment.getInstance(goodsDetailsResponse.getId());
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mGoodsCommentFragment).commit();
                }
                break;

            case R.id.ll_transport://收货地址
                // choseAddress tells the address list to return a selection, handled by the
                // launcher callback.
                Intent intent = new Intent(getApplicationContext(), AddressListActivity.class);
                intent.putExtra("choseAddress", true);
                intentActivityResultLauncher.launch(intent);
                break;
            case R.id.tv_add_cart://加入购物车
                if (goodsDetailsResponse == null || UiTools.checkListNull(goodsDetailsResponse.getSkuList())) {
                    return;
                }
                GoodsTypeFragment.showShareDialog(this, "cart", goodsDetailsResponse, addressResponse);
                break;
            case R.id.tv_apply_group://申请加盟
                joinGroup();
                break;
            case R.id.tv_bottom_contact:
            case R.id.tv_contact_shop://联系商家
                chat();
                break;
            case R.id.tv_bottom_shop: // 进店
            case R.id.tv_shop_enter:
                if (goodsDetailsResponse != null) {
                    ShopHomeActivity.launch(this, goodsDetailsResponse.getShopId(), goodsDetailsResponse.getShopType());
                }
                break;
            case R.id.tv_bottom_star://关注
                // The same non-empty-id rule as setFavoriteInfo decides whether the tap removes or
                // adds the favorite.
                if (favoriteResponse != null && !UiTools.isEmpty(favoriteResponse.getId())) {
                    delFavorite();
                } else {
                    addFavorite();
                }
                break;
            case R.id.tv_buy_now://立即购买
                // Also blocked while isPreSellNoActivity is set for a presale product that cannot
                // be bought yet.
                if (goodsDetailsResponse == null || UiTools.checkListNull(goodsDetailsResponse.getSkuList()) || isPreSellNoActivity) {
                    return;
                }
                GoodsTypeFragment.showShareDialog(this, "buy", goodsDetailsResponse, addressResponse);
                break;
            case R.id.tv_customize_now://立即定制
                if (goodsDetailsResponse == null || UiTools.checkListNull(goodsDetailsResponse.getSkuList())) {
                    return;
                }
                GoodsTypeFragment.showShareDialog(this, "custom", goodsDetailsResponse, addressResponse);
                break;
            case R.id.tv_shop_follow:
                // Following the shop requires loaded details with at least one SKU.
                if (goodsDetailsResponse == null || UiTools.checkListNull(goodsDetailsResponse.getSkuList())) {
                    return;
                }
                clickShopFavorite();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键时会返回上一个界面,而不是直接返回上一个Activity
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Unlike iv_comment_back, this path restores only the scroll view and header.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowGoodsCommentFragment) {
            isShowGoodsCommentFragment = false;
            llCommentFragment.setVisibility(View.GONE);
            goodScrollView.setVisibility(View.VISIBLE);
            rlHead.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clients are detached and history cleared before destroy. The field is then nulled so the
        // destroyed WebView is not used again.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new extras. The views are hidden again before the new
        // product loads.
        setIntent(intent);
        initViewStatus();
        initData();
    }

    /**
     * Bound in initView. It shows the delivery region used for the freight text.
     */
    TextView tvAddress;

    private void getAddressData() {
        BaseRequest baseRequest = new BaseRequest();
        ReqBody reqBody = new ReqBody("/app/user/userAddress/V1.0/list", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ArrayList<AddressListResponse>>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<AddressListResponse>> resultEntity) {
                // Skips the update when the views or product details are unavailable.
                if (tvExpressCost == null || goodsDetailsResponse == null) {
                    return;
                }
                // The first address in the list is the default. An empty or null list clears it,
                // and setChoseAddress then shows the fixed fallback region.
                if (!UiTools.checkListNull(resultEntity.getData())) {
                    addressResponse = resultEntity.getData().get(0);
                } else {
                    addressResponse = null;
                }
                setChoseAddress();
            }
        });
    }

    /**
     * 选择收货地址
     */
    public void setChoseAddress() {
        if (tvExpressCost == null || goodsDetailsResponse == null) {
            return;
        }
        if (addressResponse == null) {
            // With no address this fixed region text is shown, and setFreightRequestInfo then
            // sends fixed region codes.
            tvAddress.setText("发货至 北京市市辖区朝阳区");
        } else {
            tvAddress.setText("发货至 " + UiTools.getText(addressResponse.getProvinceName()) + " " + UiTools.getText(addressResponse.getCityName()) + " " + UiTools.getText(addressResponse.getAreaName()));
        }
        //免运费 / 运费模板 / 统一运费
        if (TypeUtils.isFree(goodsDetailsResponse.getExpressType())) {
            tvExpressCost.setText("包邮");
        } else if (TypeUtils.isTemplate(goodsDetailsResponse.getExpressType()) && TypeUtils.isPostage(goodsDetailsResponse.getExpressTemplateType())) {
            tvExpressCost.setText("补邮");
        } else if (TypeUtils.isUnified(goodsDetailsResponse.getExpressType())) {
            tvExpressCost.setText("统一运费  " + goodsDetailsResponse.getUnifiedExpress().getFirstCharge() + "元");
        } else {
            setFreightRequestInfo();
        }
    }

    private void setFreightRequestInfo() {
        GoodsFreightRequest goodsFreightRequest = new GoodsFreightRequest();
        // Region codes come from the chosen address when there is one, and otherwise from the
        // fixed default codes.
        if (!UiTools.checkNull(addressResponse)) {
            goodsFreightRequest.setProvinceCode(addressResponse.getProvinceCode());
            goodsFreightRequest.setCityCode(addressResponse.getCityCode());
            goodsFreightRequest.setAreaCode(addressResponse.getAreaCode());
        } else {
            goodsFreightRequest.setProvinceCode("11");
            goodsFreightRequest.setCityCode("1101");
            goodsFreightRequest.setAreaCode("110105");
        }
        List<GoodsFreightRequest.GoodsInfoList> goodsInfoLists = new ArrayList<>();
        // Freight is quoted for a quantity of one of this product.
        goodsInfoLists.add(new GoodsFreightRequest.GoodsInfoList(1, goodsDetailsResponse.getId()));
        goodsFreightRequest.setItems(goodsInfoLists);
        requestAddressFreight(goodsFreightRequest);
    }


    /**
     * 请求商品运费
     *
     */
    private void requestAddressFreight(GoodsFreightRequest request) {
        BaseRequest baseRequest = new BaseRequest<>(request);
        ReqBody reqBody = new ReqBody("/app/freight/V2.0/calFreight", baseRequest, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<GoodsFreightResponse>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Toaster.getInstance().showToast(errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse<GoodsFreightResponse> resultEntity) {
                // Skips the update if the freight view is unavailable. An empty result leaves the
                // previous text.
                if (tvExpressCost == null) {
                    return;
                }
                if (resultEntity.getData() == null || UiTools.checkListNull(resultEntity.getData().getItems())) {
                    return;
                }
                // Only the first item is read, because the request contains a single product.
                GoodsFreightResponse.GoodsFreightInfo info = resultEntity.getData().getItems().get(0);
                // The freight cost is divided by 100 before two-decimal formatting, and the text
                // reads as a starting price.
                tvExpressCost.setText("￥" + UiTools.keepTwoDecimal(info.getFreightCost() / 100) + "元起");
            }
        });
    }
}
