/*
 * Lazily creates one shared executor for report work using double-checked locking; volatile
 * publishes the executor to other threads, and the inner null check stops racing threads from
 * creating two.
 */
package com.meituan.msi.lib.map.utils.report;

import com.dianping.nvnetwork.util.NetUtils;

import java.util.concurrent.Executor;

public class MapReport {
    private static volatile Executor mLogExecutor;

    public static Executor getLogExecutor() {
        if (mLogExecutor == null) {
            synchronized (MapReport.class) {
                if (mLogExecutor == null) {
                    mLogExecutor = NetUtils.newSingleThreadExecutor("msimap_report_log_pool");
                }
            }
        }
        return mLogExecutor;
    }
}
