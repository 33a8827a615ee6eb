/*
 * Downloads a URL with the app's shared OkHttp client and writes the body to a file, reporting
 * failure, progress and completion through an optional ProgressListener. download enqueues the
 * request, and a successful response hands its body to saveFile, which copies it on a new thread
 * in 2048-byte chunks. Listener callbacks therefore run off the main thread: onFail comes from the
 * OkHttp callback or the copy thread, and progress and onCompleted come from the copy thread. The
 * listener field is read as each callback fires, not captured when download is called.
 */
package com.lanvomex.mmplanet.utils;

import com.lanvomex.framework.AppProxyFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtil {
    
    NumberFormat numberFormat;
    
    private ProgressListener progressListener;
    
    public DownloadUtil() {
        // Locale.US makes the formatted text use '.', so Float.valueOf can parse it back. One
        // fraction digit rounds progress to tenths.
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(1);
    }
    
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
    
    /**
     * 下载文件
     *
     * @param url         文件URL
     * @param destFileDir 存储目标目录
     */
    public void download(String url, final String destFileDir, final String destFileName) {
        final File dir = new File(destFileDir);
        if (dir.exists()) {
            dir.delete();
        } else {
            dir.mkdirs();
        }
        
        Request request = new Request.Builder().url(url).build();
        AppProxyFactory.getInstance().getHttpManager().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (progressListener != null)
                    progressListener.onFail();
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the response and reports onFail without touching the
                // file.
                if (!response.isSuccessful()) {
                    response.close();
                    if (progressListener != null)
                        progressListener.onFail();
                    return;
                }
                saveFile(response.body(), destFileDir, destFileName);
            }
        });
    }
    
    private void saveFile(final ResponseBody responseBody, final String destFileDir, final String destFileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long total;
                //开始下载
                final int bufferSize = 2048;
                byte[] buffer = new byte[bufferSize];
                long process = 0;
                int len;
                float lastProgress = 0;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = responseBody.byteStream();
                    total = responseBody.contentLength();
                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The directory is created here if missing, and the file lands at
                    // destFileDir/destFileName, replacing any existing file of that name.
                    File destFile = new File(dir, destFileName);
                    fos = new FileOutputStream(destFile);
                    
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        process += len;
                        float progress = getFormatProgress((100 * process) / (1.0f * total));
                        // Progress is reported only when it rises more than one point above the
                        // last reported value; after 12.3 the next call waits for a value above
                        // 13.3. lastProgress advances only while a listener is set.
                        if (progress > lastProgress + 1) {
                            if (progressListener != null) {
                                progressListener.onProgressChanged(progress);
                                lastProgress = progress;
                            }
                        }
                    }
                    fos.flush();
                    if (progressListener != null)
                        progressListener.onCompleted(destFile);
                } catch (Exception e) {
                    if (progressListener != null)
                        progressListener.onFail();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
            }
        }).start();
    }
    
    /**
     * Rounds to one decimal by formatting and reparsing, so 33.36 becomes 33.4.
     */
    private float getFormatProgress(float progress) {
        return Float.valueOf(numberFormat.format(progress));
    }
    
    public interface ProgressListener {
        void onFail();
        
        void onProgressChanged(float progress);
        
        void onCompleted(File destFile);
    }
}
