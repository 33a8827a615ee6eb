/*
 * Lazily creates one process-wide thread pool with five core threads and a ten-slot queue, then
 * grows to at most 50 threads, after which submitted tasks are silently discarded. suspendThread
 * shuts the pool down and clears the singleton, so the next getInstance call builds a new pool.
 */
package com.lanvomex.framework.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtils {
    private ThreadPoolExecutor executor;
    static ThreadPoolUtils utils;

    public static ThreadPoolUtils getInstance() {
        synchronized (ThreadPoolUtils.class) {
            if (utils == null) {
                utils = new ThreadPoolUtils();
            }
            return utils;
        }
    }

    private ThreadPoolUtils() {
        executor = new ThreadPoolExecutor(5, 50, 300,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    public void startThread(Runnable r) {
        executor.execute(r);
    }

    public void suspendThread() throws Exception {
        executor.shutdownNow();
        utils = null;
        executor = null;
    }

}
