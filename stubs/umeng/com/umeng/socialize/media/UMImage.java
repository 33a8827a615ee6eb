// Stand-in for the Umeng share SDK: a share thumbnail given by URL or drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    private String imageUrl;
    private int imageResId;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public UMImage(Context context, int imageResId) {
        this.imageResId = imageResId;
    }
}
