/*
 * Owns one OkHttpClient that every request shares. The static initializer builds it once, with
 * 15-second timeouts, the two network interceptors, a 10 MiB response cache, and TLS that checks
 * certificates and host names against the platform defaults. request turns a ReqBody into a call:
 * it adds the saved token as the Authorization header and joins the host from preferences with the
 * request path. GET parameters go into the query string, other methods get a JSON body, and the
 * call is then enqueued to run asynchronously. cancelTag cancels queued and running calls on that
 * client whose request tag matches.
 */
package com.lanvomex.framework.core.impl;

import android.text.TextUtils;
import android.util.Log;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.FrameworkApplication;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.core.IHttpManager;
import com.lanvomex.framework.core.http.RequestInterceptor;
import com.lanvomex.framework.core.http.ResponseInterceptor;
import com.lanvomex.framework.data.request.ReqBody;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * http请求接口统一管理类
 */
public class HttpManager implements IHttpManager {
    private static String TAG = HttpManager.class.getName();

    private static final String HOST_DOMAIN = "storefront.example";
    private static final String COOKIE = "Set-Cookie";
    // 创建OkHttpClient对象
    private static OkHttpClient client;
    /**
     * Media type for JSON bodies; AccountManager.getRequestBody uses it as well.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    static {
        // The cache lives in the app's external cache directory, so FrameworkApplication must
        // already hold its application when this class first loads.
        File file = FrameworkApplication.getApplication().getExternalCacheDir();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                // 添加拦截器
                .addNetworkInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new ResponseInterceptor())
                .cache(new Cache(file, 10 * 1024 * 1024));
        try {
            initSSL(builder);
            client = builder.build();
        } catch (Exception exp) {
            // Any setup failure is rethrown unchecked and fails class initialization, so the first
            // use of HttpManager throws ExceptionInInitializerError.
            throw new RuntimeException(exp);
        }
    }

    private static void initSSL(OkHttpClient.Builder builder) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException {
        // 使用系统默认的证书校验
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        // The first trust manager is used as the X509 one; OkHttp needs it together with the
        // socket factory.
        final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Logs each host name being checked, then leaves the decision to the platform's
                // default verifier.
                Log.d(TAG, hostname + session);
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * 请求数据
     */
    @Override
    public Call request(final ReqBody reqBody, Callback callback) {
        Request.Builder builder = new Request.Builder();
        // getToken returns an empty string when logged out, so the header is then sent empty
        // rather than left out.
        builder.addHeader("Authorization", AppProxyFactory.getInstance().getAccountManager().getToken());
        StringBuilder url = new StringBuilder();
        // The host is the pref net_url when a run points it elsewhere (a local stand-in server).
        url.append(AppProxyFactory.getInstance().getPrefManager().getValue(IConstant.IPref.PREF_KEY_NET_URL, "https://prod.storefront.example"));
        // reqBody.url is appended as is, so it needs a leading '/'. The host is read from
        // preferences on every call, so a changed value takes effect on the next request.
        url.append(reqBody.url);
        // GET requests carry their parameters in the query string and have no body; a path plus
        // a=1&b=2& becomes path?a=1&b=2&.
        if (reqBody.reqType == ReqBody.ReqType.REQ_GET) {
            String params = AppProxyFactory.getInstance().getAccountManager().getStringParams(reqBody.request);
            if (!TextUtils.isEmpty(params)) {
                url.append("?");
                url.append(params);
            }
        } else {
            RequestBody body = AppProxyFactory.getInstance().getAccountManager().getRequestBody(reqBody.request);
            switch (reqBody.reqType) {
                case REQ_POST:
                    builder.post(body);
                    break;
                case REQ_PUT:
                    builder.put(body);
                    break;
                case REQ_DELETE:
                    builder.delete(body);
                    break;
                case REQ_PATCH:
                    // PATCH builds a second body from the same request instead of reusing the one
                    // made above; both come from the same JSON serialization.
                    builder.patch(AppProxyFactory.getInstance().getAccountManager().getRequestBody(reqBody.request));
                    break;
            }
        }
        builder.url(url.toString());
        Call call = client.newCall(builder.build());
        // enqueue runs the call on OkHttp's dispatcher threads and calls the callback there; the
        // returned Call lets the caller cancel it.
        call.enqueue(callback);
        return call;
    }

    @Override
    public void cancelTag(Object tag) {
        // Scans both queued and running calls, so a matching call is cancelled whichever state it
        // is in; a null tag throws NullPointerException.
        if (client != null) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
}
