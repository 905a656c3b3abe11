/*
 * Keeps one process-wide, ordered list of app ids whose packages were reported ready. record logs
 * and appends under the instance lock, and getReadyApps returns a snapshot copy so callers can
 * iterate without holding that lock.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录业务包就绪的小程序（按就绪顺序）
 */
public final class LaunchMonitor {
    private static final LaunchMonitor INSTANCE = new LaunchMonitor();
    private final List<String> readyApps = new ArrayList<>();

    public static LaunchMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void record(MSCEngine.AppModule appModule) {
        // A missing module or app info records a null id rather than skipping the entry, and
        // repeated reports add duplicates.
        String appId = appModule != null && appModule.getAppInfo() != null ? appModule.getAppInfo().getAppId() : null;
        MSCLogger.info("LaunchMonitor", "packages ready", appId);
        readyApps.add(appId);
    }

    public synchronized List<String> getReadyApps() {
        return new ArrayList<>(readyApps);
    }
}
