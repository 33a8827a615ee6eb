/*
 * Network interceptor that passes each request down the OkHttp chain and returns the response
 * unchanged.
 */
package com.lanvomex.framework.core.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

// 响应拦截器，直接返回响应
public class ResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
