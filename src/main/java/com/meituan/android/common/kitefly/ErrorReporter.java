/*
 * Reports caught exceptions as Babel records tagged kitefly_error_report, with the stack trace as
 * the text and the module and exception class as fields. A fixed-window counter caps how many go
 * out in each window.
 */
package com.meituan.android.common.kitefly;

import android.os.SystemClock;

import com.meituan.android.common.babel.BabelLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports caught exceptions of a module as Babel records, at most maxCount per interval.
 */
public class ErrorReporter {
    private final String module;
    private final int maxCount;
    private final long intervalMs;
    /**
     * -1 marks that no window has started yet; the first call to allow opens one.
     */
    private long windowStart = -1;
    private int count;

    public ErrorReporter(String module, int maxCount, long intervalMs) {
        this.module = module;
        this.maxCount = maxCount;
        this.intervalMs = intervalMs;
    }

    private synchronized boolean allow() {
        long now = SystemClock.elapsedRealtime();
        if (windowStart < 0 || now - windowStart >= intervalMs) {
            windowStart = now;
            count = 0;
        }
        // Every call is counted, refused ones too; with maxCount 3, the fourth and later calls in
        // one window return false.
        return count++ < maxCount;
    }

    public void reportException(Throwable throwable, Map<String, ?> values) {
        if (throwable == null || !allow()) return;
        Map<String, Object> option = new HashMap<>();
        if (values != null) option.putAll(values);
        option.put("module", module);
        option.put("exception", throwable.getClass().getName());
        BabelLogger.log(new Log.Builder(android.util.Log.getStackTraceString(throwable))
                .tag("kitefly_error_report").optional(option).value(1).build());
    }
}
