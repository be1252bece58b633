/*
 * Provides two lazily created process-wide pools, one with three threads for downloads and one
 * with a single thread. Each is wrapped in a proxy that builds its fixed thread pool on the first
 * execute and builds it again after a shutdown.
 */
package com.dalravex.assistance.commom.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：下载用的多线程池和单线程池
 */
public class ThreadPoolUtil {

    private static ThreadPoolProxy mDownloadPool;
    private static ThreadPoolProxy mSinglePool;

    public static synchronized ThreadPoolProxy getDownloadPool() {
        if (mDownloadPool == null) {
            mDownloadPool = new ThreadPoolProxy(3);
        }
        return mDownloadPool;
    }

    public static synchronized ThreadPoolProxy getSinglePool() {
        if (mSinglePool == null) {
            // With one thread, tasks on this pool run one at a time in submission order.
            mSinglePool = new ThreadPoolProxy(1);
        }
        return mSinglePool;
    }

    public static class ThreadPoolProxy {
        private final int mPoolSize;
        private ExecutorService mExecutor;

        private ThreadPoolProxy(int poolSize) {
            this.mPoolSize = poolSize;
        }

        /**
         * 线程池被shutdown后再次执行任务时重新创建
         */
        public synchronized void execute(Runnable runnable) {
            if (mExecutor == null || mExecutor.isShutdown()) {
                mExecutor = Executors.newFixedThreadPool(mPoolSize);
            }
            // The executor's queue is unbounded, so tasks wait instead of being rejected when all
            // threads are busy.
            mExecutor.execute(runnable);
        }

        /**
         * Tasks already queued still run. Any execute after this call starts a new executor
         * instead of failing.
         */
        public synchronized void shutdown() {
            if (mExecutor != null) {
                mExecutor.shutdown();
            }
        }
    }
}
