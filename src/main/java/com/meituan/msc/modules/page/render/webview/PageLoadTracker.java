/*
 * Process-wide counters plus a duration reporter: MSCWebViewRenderer.init bumps the created count
 * each time it has to build a WebView itself, and reportPreCreate sends one timed record per call.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WebView 创建与基础包预加载的计数与上报。
 */
public final class PageLoadTracker {
    private static final PageLoadTracker INSTANCE = new PageLoadTracker();

    /**
     * Atomic, so increments from different threads are never lost.
     */
    private final AtomicInteger webViewCreated = new AtomicInteger();
    private final AtomicInteger basePackagePreloaded = new AtomicInteger();
    private final MSCReporter reporter = new MSCReporter();

    public static PageLoadTracker getInstance() {
        return INSTANCE;
    }

    public void onWebViewCreated() {
        webViewCreated.incrementAndGet();
    }

    public void onBasePackagePreloaded() {
        basePackagePreloaded.incrementAndGet();
    }

    public int getWebViewCreatedCount() {
        return webViewCreated.get();
    }

    public int getBasePackagePreloadedCount() {
        return basePackagePreloaded.get();
    }

    /** 上报一次 WebView 预创建的耗时与结果 */
    public DurationRecord reportPreCreate(long duration, boolean success, Map<String, ?> extras) {
        // Each call builds and sends a new record under the same metric key; success becomes a
        // tag, and extras are merged in as tags before sending.
        DurationRecord record = reporter.record("msc.webview.precreate.duration");
        record.setDuration(duration);
        record.tag("success", success);
        record.addTags(extras);
        record.send();
        return record;
    }
}
