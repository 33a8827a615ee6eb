/*
 * Shows one shop's or dealer's home page. The launch intent carries an id and a type string.
 * initData requests the detail for that id and passes the result to the header view and the
 * my-page fragment, while a two-page ViewPager switches between that fragment and a goods-category
 * fragment. Follow state lives in mIsFavorite and mIsFavoriteId: the detail response seeds them
 * and each successful follow or unfollow flips them. onNewIntent reuses the activity for another
 * shop by reading the new extras and running initData again.
 */
package com.lanvomex.mmplanet.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseIds;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ConversationInfo;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.bean.request.FavoriteRequest;
import com.lanvomex.mmplanet.cart.CartActivity;
import com.lanvomex.mmplanet.chat.ChatMessageActivity;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.goods.GoodsCategoryFragment;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.login.LoginActivity;
import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.widget.AutoPopupWindow;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class ShopHomeActivity extends ParentActivity {

    private ShopHeadView mShopHeadView;
    private ViewPager mPager;
    private String mShopId, mType, mShopUserId;
    private PopupWindow mActionChoiceWindow;
    private ShopMyPageFragment myPageFragment;
    private GoodsCategoryFragment goodsSortFragment;

    /**
     * A userType of "DEALER" selects the dealer detail endpoint. Any other value, including null
     * or empty, selects the shop endpoint.
     */
    public static void launch(Context context, String shopId, String userType) {
        Intent intent = new Intent(context, ShopHomeActivity.class);
        intent.putExtra("intent_id", shopId);
        intent.putExtra("intent_type", userType);
        context.startActivity(intent);
    }

    @Override
    public int getInflateResource() {
        return R.layout.shop_home_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // These are the extras written by launch; onNewIntent reads them again for a reused
        // activity.
        mShopId = getIntent().getStringExtra("intent_id");
        mType = getIntent().getStringExtra("intent_type");
        mShopHeadView = findViewById(R.id.view_shop_head);
        mPager = findViewById(R.id.vp_shop);

        // This click goes to onClick, which checks login before opening the action menu.
        findViewById(R.id.iv_more).setOnClickListener(this);

        // Both fragments are created once, and the adapter hands back these same instances; after a
        // re-creation the pager's restored my-page fragment replaces the new one in the field.
        // Position 0 is the my-page tab and any other position is the goods tab.
        myPageFragment = ShopMyPageFragment.getInstance(mShopId);
        goodsSortFragment = GoodsCategoryFragment.getInstance(2, mShopId);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return myPageFragment;
                } else {
                    return goodsSortFragment;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Keeping the field on the live instance matters because the detail callback
                // passes its ShopInfo to myPageFragment. A fragment that is not on screen would
                // receive the data and show nothing.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    myPageFragment = (ShopMyPageFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        findViewById(R.id.tv_my_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.tv_goods_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPager.setCurrentItem(1);
            }
        });
        // This listener bypasses onClick and its login gate, which is why clickFavorite does its
        // own login check.
        findViewById(R.id.fl_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFavorite();
            }
        });
        findViewById(R.id.tv_contact_mall).setOnClickListener(this);

    }

    /**
     * Follows or unfollows after a login check. Unfollow sends mIsFavoriteId from the detail or
     * add response. Follow sends favoriteType, which sendShopDetailRequest assigns when initData
     * runs and the detail response then sets from the shop's own type.
     */
    public void clickFavorite() {
        if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
            startNewActivity(LoginActivity.class);
            return;
        }
        ReqBody reqBody;
        // The add body carries the favorite type and the shop id. The delete body below carries
        // only the id of the existing favorite record.
        BaseRequest<FavoriteRequest> baseRequest = new BaseRequest<>(new FavoriteRequest(favoriteType, mShopId));
        if (mIsFavorite) {
            BaseRequest<BaseIds> baseRequest2 = new BaseRequest<>(new BaseIds(new String[]{mIsFavoriteId}));
            reqBody = new ReqBody("/app/user/favorite/V1.0/del", baseRequest2, ReqBody.ReqType.REQ_POST);
        } else {
            reqBody = new ReqBody("/app/user/favorite/V1.0/add", baseRequest, ReqBody.ReqType.REQ_POST);
        }
        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<String>>() {
            @Override
            public void onError(int errorCode, String exception) {
                Toaster.getInstance().showToast(exception);
            }

            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                // After a successful follow, the response data becomes the favorite id that the
                // next unfollow sends. After an unfollow the old id stays until the next follow
                // replaces it.
                if (!mIsFavorite) {
                    mIsFavoriteId = baseResponse.getData();
                }
                // The flag flips only on success, so a failed request leaves both the flag and the
                // button unchanged.
                mIsFavorite = !mIsFavorite;
                mShopHeadView.setFavorite(mIsFavorite);
            }
        });
    }

    @Override
    public void initData() {
        // The performClick runs the tab's listener and moves the pager to page 0. Because
        // onNewIntent also calls initData, a reused activity returns to the my-page tab.
        sendShopDetailRequest();
        findViewById(R.id.tv_my_page).performClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of the ones the
        // activity was first started with.
        setIntent(intent);
        mShopId = intent.getStringExtra("intent_id");
        mType = intent.getStringExtra("intent_type");
        // The detail request reruns for the new id. The two fragments built in initView are not
        // recreated here.
        initData();
    }

    /**
     * This is a provisional value from mType that the detail response may overwrite with the
     * shop's own type.
     */
    private String favoriteType;
    boolean mIsFavorite = false;
    boolean mIsDealer = false;
    /**
     * This stays empty until a detail response or a successful follow supplies a record id.
     */
    String mIsFavoriteId = "";

    private void sendShopDetailRequest() {
        ReqBody reqBody;
        BaseRequest<BaseId> baseRequest = new BaseRequest<>(new BaseId(mShopId));
        // mType alone decides the endpoint and mIsDealer. mIsDealer later decides which name,
        // level and icon the header shows.
        if ("DEALER".equals(mType)) {
            favoriteType = "DEALER";
            mIsDealer = true;
            reqBody = new ReqBody("/app/user/dealer/v1.1/detail", baseRequest, ReqBody.ReqType.REQ_POST);
        } else {
            favoriteType = "SHOP";
            mIsDealer = false;
            reqBody = new ReqBody("/app/user/shop/V1.1/detail", baseRequest, ReqBody.ReqType.REQ_POST);
        }

        AppProxyFactory.getInstance().getHttpManager().request(reqBody, new EntityCallback<BaseResponse<ShopInfo>>() {
            @Override
            public void onError(int errorCode, String exception) {
                Toaster.getInstance().showToast(exception);
            }

            @Override
            public void onSuccess(BaseResponse<ShopInfo> baseResponse) {
                // A response without data leaves the header, the fragment and the follow state as
                // they were.
                if (baseResponse.getData() == null) {
                    return;
                }
                myPageFragment.setShopInfo(baseResponse.getData());
                // The shop's own type overrides the provisional value. A page opened without
                // "DEALER" for a shop whose type is "DEALER" follows as DEALER, while the header
                // still uses mIsDealer from mType.
                favoriteType = "DEALER".equals(baseResponse.getData().getShopType()) ? "DEALER" : "SHOP";
                mShopUserId = baseResponse.getData().getUserId();
                mShopHeadView.init(baseResponse.getData(), mIsDealer);
                // These two fields seed the follow state that clickFavorite later toggles and
                // sends.
                mIsFavorite = baseResponse.getData().getIsFavorite().isFavorite();
                mIsFavoriteId = baseResponse.getData().getIsFavorite().getId();
                mShopHeadView.setFavorite(mIsFavorite);
            }
        });

    }

    /**
     * The popup is built on first use and reused afterwards, and each option dismisses it first.
     * The top option opens the main screen at index 0 and finishes this page, the cart option
     * opens the cart, and the message, report and share options only close the popup.
     */
    private void handleActionChoice() {

        if (mActionChoiceWindow == null) {
            mActionChoiceWindow = new AutoPopupWindow().get(this, R.layout.shop_home_sort_choice);
            View contentView = mActionChoiceWindow.getContentView();
            contentView.findViewById(R.id.ll_msg).setOnClickListener(view -> {
                mActionChoiceWindow.dismiss();

            });

            contentView.findViewById(R.id.ll_top).setOnClickListener(view -> {
                mActionChoiceWindow.dismiss();
                MainActivity.launch(this, 0);
                finish();
            });

            contentView.findViewById(R.id.ll_cart).setOnClickListener(view -> {
                mActionChoiceWindow.dismiss();
                startNewActivity(CartActivity.class);
            });

            contentView.findViewById(R.id.ll_report).setOnClickListener(view -> {
                mActionChoiceWindow.dismiss();

            });
            contentView.findViewById(R.id.ll_share).setOnClickListener(view -> {
                mActionChoiceWindow.dismiss();

            });
        }
        // The popup is anchored under the action bar area and offset 5dp downward.
        mActionChoiceWindow.showAsDropDown(findViewById(R.id.ll_actions), 0, ScreenUtils.dp2Px(5));
    }

    private void chat() {

        // The conversation is opened with the owner's user id from the detail response. On success
        // the chat screen starts and this page finishes, and on error the IM manager handles the
        // code and message.
        ImManager.getInstance().getConversation(mShopUserId, "", new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                ChatMessageActivity.launch(ShopHomeActivity.this, new ConversationInfo(conversation));
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ImManager.getInstance().handleErrorMsg(code, desc);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This login gate covers both buttons routed here, so a logged-out user reaches neither
        // the menu nor the chat.
        if (!AppProxyFactory.getInstance().getAccountManager().isLogin()) {
            startNewActivity(LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_more:
                handleActionChoice();
                break;
            case R.id.tv_contact_mall:
                chat();
                break;
        }
    }
}
