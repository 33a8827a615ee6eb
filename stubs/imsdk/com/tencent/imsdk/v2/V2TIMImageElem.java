// Stand-in for the IM SDK's V2 API: image element; after sending it lists one image whose URL is the local file.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem {
    String path;
    List<V2TIMImage> imageList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        String url;

        public String getUrl() {
            return url;
        }
    }
}
