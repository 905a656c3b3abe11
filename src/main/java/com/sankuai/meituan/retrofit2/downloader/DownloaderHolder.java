/*
 * Process-wide holder for the download manager. init builds the manager once from a
 * DownloadConfig, and getInstance hands it out but throws until init has run. Both methods lock
 * the class, so getInstance never sees a half-set instance.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

/**
 * 下载控制器（单例封装）
 *
 */
public final class DownloaderHolder {

    /**
     * 单例对象
     */
    private static DownloadManager instance;

    /**
     * 防止多次初始化
     */
    private volatile static boolean initialized = false;

    /**
     * 初始化方法
     *
     * @param downloadConfig 下载配置
     */
    public static synchronized void init(final DownloadConfig downloadConfig) {
        // Later calls are ignored, even when they pass a different config.
        if (initialized) {
            return;
        }

        final Context context = downloadConfig.getContext();
        final RetrofitDownloadClient factory;
        // The client type name takes precedence, and DownloadConfig.build sets it only when no
        // call factory was given.
        if (downloadConfig.getClientType() != null) {
            factory = new RetrofitDownloadClient(downloadConfig.getClientType(), downloadConfig.getOptions());
        } else {
            factory = new RetrofitDownloadClient(downloadConfig.getCallFactory(), downloadConfig.getOptions());
        }
        instance = new DownloadManagerImpl(context, factory, downloadConfig.getConcurrency(), downloadConfig.getLogger(), downloadConfig.getListener());

        // After this the flag stays true, so isInitialized returns true only after init has run.
        initialized = true;
    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static DownloadManager getInstance() {
        synchronized (DownloaderHolder.class) {
            if (instance == null) {
                // Throws instead of returning null, so callers fail at once when init was skipped.
                throw new NullPointerException("宿主需要调用config()执行装配任务！");
            }

            return instance;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
