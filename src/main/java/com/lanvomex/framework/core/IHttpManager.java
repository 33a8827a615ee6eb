/*
 * Declares OkHttp-based access: send a ReqBody with a callback, cancel calls by tag, expose the
 * client.
 */
package com.lanvomex.framework.core;

import com.lanvomex.framework.data.request.ReqBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public interface IHttpManager {

    Call request(ReqBody body, Callback callback);

    void cancelTag(Object tag);

    OkHttpClient getOkHttpClient();
}
