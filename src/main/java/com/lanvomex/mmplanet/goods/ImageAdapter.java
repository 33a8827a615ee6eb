/*
 * Banner adapter whose items are image addresses; each page loads its address into the holder's
 * ImageView through GlideUtils.
 */
package com.lanvomex.mmplanet.goods;

import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 商品详情轮播图适配器，数据为图片地址。
 */
public class ImageAdapter extends BannerImageAdapter<String> {

    public ImageAdapter(List<String> datas) {
        super(datas);
    }

    public void updateData(List<String> datas) {
        // The new list replaces the old one, and every page is redrawn, not just the changed ones.
        setDatas(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
        GlideUtils.load(data, holder.imageView);
    }
}
