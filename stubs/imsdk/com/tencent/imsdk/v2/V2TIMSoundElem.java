// Stand-in for the IM SDK's V2 API: sound element; the "download URL" is the local path.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    String path;
    int duration;

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        String url = path;
        if (callback != null) {
            IMStore.post(() -> callback.onSuccess(url));
        }
    }
}
