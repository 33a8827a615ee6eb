/*
 * Uploads a local image file to an OSS bucket and reports the result through OssUploadView. Each
 * call first checks the file, then reads the bucket, directory and credentials from preferences.
 * It then builds a new client with either an STS or a plain AccessKey provider and starts an async
 * put under a key built from the directory, a day folder, a UUID and the file suffix. A failed
 * check calls upLoadError synchronously and returns without starting an upload. On success the
 * caller gets the URL built from the same bucket and key.
 */
package com.lanvomex.mmplanet.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.FrameworkApplication;
import com.lanvomex.framework.core.IPrefManager;
import com.lanvomex.mmplanet.bean.response.AliyunOssResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 图片上传到对象存储（Aliyun OSS SDK）。
 * 配置来自设置项：OSS_ENDPOINT（服务地址，默认 DEFAULT_ENDPOINT），
 * OSS_CONFIG（AliyunOssResponse 的 JSON：Bucket、Dir、Credentials 的 AccessKeyId/AccessKeySecret/SecurityToken，
 * SecurityToken 为空时按普通 AccessKey 签名）。
 * 回调在 SDK 的工作线程中执行。
 */
public class OssUtils {

    public static final String PREF_KEY_OSS_ENDPOINT = "oss_endpoint";
    public static final String PREF_KEY_OSS_CONFIG = "oss_config";
    /**
     * Used only when no endpoint has been saved under PREF_KEY_OSS_ENDPOINT.
     */
    public static final String DEFAULT_ENDPOINT = "https://oss.example";

    public interface OssUploadView {
        void upLoadSuccess(String url);

        void upLoadError(String msg);
    }

    public static void asyncUploadImage(String path, OssUploadView view) {
        // The path must name an existing regular file; a directory or a missing path fails here.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            view.upLoadError("图片文件不存在");
            return;
        }
        IPrefManager prefManager = AppProxyFactory.getInstance().getPrefManager();
        AliyunOssResponse config = prefManager.getObject(PREF_KEY_OSS_CONFIG, AliyunOssResponse.class);
        // Bucket, AccessKeyId and AccessKeySecret are required. SecurityToken is optional and only
        // chooses the provider type below.
        if (config == null || TextUtils.isEmpty(config.Bucket) || config.Credentials == null
                || TextUtils.isEmpty(config.Credentials.AccessKeyId)
                || TextUtils.isEmpty(config.Credentials.AccessKeySecret)) {
            view.upLoadError("图片上传未配置");
            return;
        }
        String endpoint = prefManager.getValue(PREF_KEY_OSS_ENDPOINT, DEFAULT_ENDPOINT);

        OSSCredentialProvider provider;
        if (TextUtils.isEmpty(config.Credentials.SecurityToken)) {
            provider = new OSSPlainTextAKSKCredentialProvider(config.Credentials.AccessKeyId,
                    config.Credentials.AccessKeySecret);
        } else {
            provider = new OSSStsTokenCredentialProvider(config.Credentials.AccessKeyId,
                    config.Credentials.AccessKeySecret, config.Credentials.SecurityToken);
        }
        // A new client is built on every call, so a change to the saved config or endpoint takes
        // effect on the next upload.
        final OSSClient client = new OSSClient(FrameworkApplication.getApplication(), endpoint, provider,
                new ClientConfiguration());

        final String bucket = config.Bucket;
        final String objectKey = buildObjectKey(config.Dir, path);
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, path);
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result) {
                // bucket and objectKey are final locals so the callback can build the URL from the
                // exact key that was uploaded.
                view.upLoadSuccess(client.presignPublicObjectURL(bucket, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException,
                                  ServiceException serviceException) {
                String msg = "图片上传失败";
                // The service error's raw message is preferred over the client error's message. If
                // both are null, the default text is kept.
                if (serviceException != null) {
                    msg = serviceException.getRawMessage();
                } else if (clientException != null) {
                    msg = clientException.getMessage();
                }
                view.upLoadError(msg);
            }
        });
    }

    /**
     * 例如 Dir 为 "app" 时：app/20240101/uuid.jpg
     */
    private static String buildObjectKey(String dir, String path) {
        String suffix = "";
        int dot = path.lastIndexOf('.');
        // A dot counts only if it comes after the last slash. "/x/p.png" gives ".png", while
        // "/a.b/photo" and "/x/photo" give no suffix.
        if (dot >= 0 && dot > path.lastIndexOf('/')) {
            suffix = path.substring(dot);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String name = day + "/" + UUID.randomUUID().toString().replace("-", "") + suffix;
        if (TextUtils.isEmpty(dir)) {
            return name;
        }
        // A trailing slash on dir is not doubled, so both "app" and "app/" give
        // "app/<yyyyMMdd>/<uuid><suffix>".
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }
}
