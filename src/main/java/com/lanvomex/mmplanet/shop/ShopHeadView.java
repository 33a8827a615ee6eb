/*
 * Renders the header of a shop or dealer page. initView looks up the child views of the layout
 * named by getLayoutResource, and init and setFavorite write into those fields, so both assume
 * initView has already run. init fills every text and image from one ShopInfo and picks the dealer
 * or the shop name, level and icon by a flag. setFavorite only redraws the follow button, so the
 * follow state can change after a follow request without refilling the rest.
 */
package com.lanvomex.mmplanet.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ShopInfo;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.BaseFrameLayout;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;

public class ShopHeadView extends BaseFrameLayout {
    private View statusView;
    private TextView timeTv, fansTv,followTv, msgTv, shopTv, returnTv, cityTv;
    private AppCompatRatingBar starRb;
    private FrameLayout flFollow;
    private ImageView logoIv, bkgIv;
    public ShopHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        statusView = findViewById(R.id.view_status);
        timeTv = findViewById(R.id.tv_time);
        fansTv = findViewById(R.id.tv_fans);
        followTv = findViewById(R.id.tv_follow);
        flFollow = findViewById(R.id.fl_follow);
        msgTv = findViewById(R.id.tv_msg);
        shopTv = findViewById(R.id.tv_shop);
        returnTv = findViewById(R.id.tv_repurchase);
        cityTv = findViewById(R.id.tv_city);
        logoIv = findViewById(R.id.iv_logo);
        starRb = findViewById(R.id.rb_star);
        bkgIv = findViewById(R.id.iv_background);
    }

    /**
     * data must not be null, since every line reads from it. mIsDealer picks the dealer fields
     * over the shop fields, while fans, login time, return rate, address and background come from
     * the same getters either way.
     */
    public void init(ShopInfo data, boolean mIsDealer) {
        GlideUtils.load(data.getShopIcon(), logoIv);
        // Numeric values get a fixed label appended to them; the return rate is shown as a
        // percentage followed by its label.
        fansTv.setText(data.getFans() + " 粉丝");
        timeTv.setText(data.getLastLoginTimeDesc());
        returnTv.setText(data.getReturnRate() + "％回头率");
        cityTv.setText(data.getAddress());

        if (mIsDealer) {
            shopTv.setText(data.getDealerName());
            // The star count is capped at 5, so a level of 7 shows 5 stars and a level of 3 shows
            // 3.
            starRb.setNumStars(data.getDealerLevel()<=5?data.getDealerLevel():5);
            // An empty dealer icon falls back to the bundled app logo rather than loading an empty
            // source.
            if (UiTools.isEmpty(data.getDealerIcon())) {
                GlideUtils.loadHead(R.mipmap.icon_logo, logoIv);
            } else {
                GlideUtils.loadHead(data.getDealerIcon(), logoIv);
            }
        } else {
            shopTv.setText(data.getShopName());
            starRb.setNumStars(data.getShopLevel()<=5?data.getShopLevel():5);
            // Same fallback as the dealer branch, applied to the shop icon.
            if (UiTools.isEmpty(data.getShopIcon())) {
                GlideUtils.loadHead(R.mipmap.icon_logo, logoIv);
            } else {
                GlideUtils.loadHead(data.getShopIcon(), logoIv);
            }
        }

        GlideUtils.load(data.getBackgroundIcon(), bkgIv);
    }

    /**
     * The followed look uses a translucent background and no icon. The not-followed look uses a
     * colored background with a follow icon to the left of the text.
     */
    public void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            flFollow.setBackgroundResource(R.drawable.bg_shape_6_4dffffff);
            followTv.setText("已关注");
            followTv.setTextColor(getResources().getColor(R.color.color_f7));
            // Clearing all four drawables removes the follow icon that the other branch may have
            // set earlier.
            followTv.setCompoundDrawables(null, null, null, null);
        } else {
            flFollow.setBackgroundResource(R.drawable.bg_shape_6_ee7f77);
            followTv.setText("关注");
            followTv.setTextColor(getResources().getColor(R.color.white));
            Drawable drawable= getResources().getDrawable(R.mipmap.icon_follow_white);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            followTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.shop_head;
    }
}
