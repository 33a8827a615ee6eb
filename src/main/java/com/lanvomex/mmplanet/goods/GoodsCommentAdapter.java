/*
 * Binds each comment row: avatar, nickname, text, spec, date, star bar and a photo grid. One
 * shared grid adapter loads each photo through GlideUtils. On a tap it opens a full-screen preview
 * of that comment's photos, starting at the tapped one. Rows without photos hide the grid.
 */
package com.lanvomex.mmplanet.goods;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRatingBar;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.response.GoodsCommentResponse;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表适配器
 */
public class GoodsCommentAdapter extends BaseQuickAdapter<GoodsCommentResponse.ListBean, BaseViewHolder> {
    /**
     * Kept in a field so every row reuses one grid adapter; it holds no row state, because each
     * callback receives the list and index it needs.
     */
    private NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            GlideUtils.load(s, imageView);
        }
        @Override
        protected void onItemImageClick(Context context, int index, List<String> list) {
            // The callback's list is copied into an ArrayList, the type handed to the preview
            // builder.
            ArrayList<String> items = new ArrayList<>(list);
            Intent photoPreviewIntent = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                    .previewPhotos(items) // 当前预览的图片路径集合
                    .currentPosition(index) // 当前预览图片的索引
                    .build();
            getContext().startActivity(photoPreviewIntent);
        }
    };
    public GoodsCommentAdapter() {
        super(R.layout.goods_comment_item);
    }
    @Override
    protected void convert(BaseViewHolder helper, GoodsCommentResponse.ListBean item) {
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        // An empty or null header URL falls back to the app logo.
        if (!TextUtils.isEmpty(item.getUserHeaderImage())) {
            GlideUtils.loadHead(item.getUserHeaderImage(),iv_avatar);
        } else {
            GlideUtils.loadHead(R.mipmap.icon_logo,iv_avatar);
        }
        helper.setText(R.id.tv_name, UiTools.getText(item.getUserNickname()))
                .setText(R.id.tv_content, UiTools.getText(item.getContent()))
                .setText(R.id.tv_goods_type, "型号：" + UiTools.getText(item.getSpecDesc()))
                .setText(R.id.tv_date, UiTools.getText(item.getCreateTimeStr()));
        AppCompatRatingBar rb_star = helper.getView(R.id.rb_star);
        // The score is used as the number of stars the bar draws.
        rb_star.setNumStars(item.getGoodsScore());
        // Anonymous is a string flag; only the exact text "true" replaces the nickname set just
        // above.
        if ("true".equals(item.getAnonymous())) {
            helper.setText(R.id.tv_name,"匿名用户");
        }
        NineGridImageView rv_photos = helper.getView(R.id.rv_photos);
        // A null or empty image list hides the grid with GONE, so it takes no space in the row.
        if (item.getCommentImageArray() != null && item.getCommentImageArray().size() > 0) {
            rv_photos.setVisibility(View.VISIBLE);
            rv_photos.setAdapter(mAdapter);
            rv_photos.setImagesData(item.getCommentImageArray());
        } else {
            rv_photos.setVisibility(View.GONE);
        }
    }
}
