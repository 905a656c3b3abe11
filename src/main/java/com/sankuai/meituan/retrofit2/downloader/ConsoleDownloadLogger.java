/*
 * Singleton logger that prints each download log message to standard output with a fixed prefix.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.Logging;

/**
 * 控制台下载日志记录器
 *
 */
public final class ConsoleDownloadLogger implements Logging.Logger {
    public static final ConsoleDownloadLogger instance = new ConsoleDownloadLogger();

    /**
     * Private, so the shared instance is the only one.
     */
    private ConsoleDownloadLogger() {
    }

    @Override
    public final void log(String log) {
        int flag = DownloadConfig.DEFAULT_FLAG;
        System.out.println("[MtDownloader]" + log);
    }
}
