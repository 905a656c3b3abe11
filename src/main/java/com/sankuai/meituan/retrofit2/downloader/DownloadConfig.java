/*
 * Holds the settings used to set up the download manager. Only the Builder fills the fields, so
 * other code reads them through getters. build() fixes concurrency at 1, leaves the listener null
 * and uses the console logger. It also sets either the given call factory or, when none was given,
 * a client type name, so exactly one of the two is non-null.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Logging;

/**
 * 下载配置
 *
 */
public final class DownloadConfig {
    public static final int DEFAULT_FLAG = 0;

    private int concurrency;
    private String clientType;
    private Interceptor options;
    private Logging.Logger logger;
    private TaskListener listener;
    private Context context;
    private com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory;

    public final Context getContext() {
        return context;
    }

    public final com.sankuai.meituan.retrofit2.raw.RawCall.Factory getCallFactory() {
        return callFactory;
    }

    public final String getClientType() {
        return clientType;
    }

    public final int getConcurrency() {
        return concurrency;
    }

    public final Interceptor getOptions() {
        return options;
    }

    public final Logging.Logger getLogger() {
        return logger;
    }

    public final TaskListener getListener() {
        return listener;
    }

    /**
     * 下载配置构造方法
     */
    public static final class Builder {

        private ConsoleDownloadLogger logger;
        private Context context;
        private com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory;

        /**
         * 构造方法
         *
         * @param context 上下文
         */
        public Builder(@NonNull final Context context) {
            // The console logger is the only logger the builder ever sets.
            this.logger = ConsoleDownloadLogger.instance;
            this.context = context;
        }

        /**
         * 构建下载配置
         *
         * @return 下载配置
         */
        public final DownloadConfig build() {
            DownloadConfig downloadConfig = new DownloadConfig();
            downloadConfig.context = this.context;
            // DownloaderHolder passes this value to the manager as its default network type.
            downloadConfig.concurrency = 1;
            if (this.callFactory != null) {
                downloadConfig.callFactory = this.callFactory;
            } else {
                // With no call factory, DownloaderHolder builds its download client from this type
                // name instead.
                downloadConfig.clientType = "defaultokhttp";
            }
            downloadConfig.logger = this.logger;
            downloadConfig.listener = null;
            return downloadConfig;
        }


        /**
         * A non-null factory here makes build() leave the client type name null.
         */
        public final Builder callFactory(final com.sankuai.meituan.retrofit2.raw.RawCall.Factory factory) {
            this.callFactory = factory;
            return this;
        }
    }
}
