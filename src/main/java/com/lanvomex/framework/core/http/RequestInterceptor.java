/*
 * OkHttp interceptor that logs each request's method and URL at debug level, then sends the same
 * request on and returns the chain's response.
 */
package com.lanvomex.framework.core.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// 请求拦截器，记录请求后原样发出
public class RequestInterceptor implements Interceptor {
    private static final String TAG = RequestInterceptor.class.getName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.method() + " " + request.url());
        return chain.proceed(request);
    }
}
