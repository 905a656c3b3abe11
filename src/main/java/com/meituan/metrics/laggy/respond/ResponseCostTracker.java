package com.meituan.metrics.laggy.respond;

import android.os.SystemClock;

/**
 * Time the response monitor itself spends (its own cost), summed since the last read.
 */
public final class ResponseCostTracker {
    private static final ResponseCostTracker INSTANCE = new ResponseCostTracker();
    private long costMs;
    private long start = -1;

    private ResponseCostTracker() {
    }

    public static ResponseCostTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void begin() {
        start = SystemClock.elapsedRealtime();
    }

    public synchronized void end() {
        if (start >= 0) costMs += SystemClock.elapsedRealtime() - start;
        start = -1;
    }

    /** The summed cost, which then starts again from 0. */
    public synchronized long getCostMs() {
        long cost = costMs;
        costMs = 0;
        return cost;
    }
}
