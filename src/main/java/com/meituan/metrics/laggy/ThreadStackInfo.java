package com.meituan.metrics.laggy;

/**
 * A thread's stack taken at a moment.
 */
public class ThreadStackInfo {
    public long timestamp;
    public String stackTrace;

    public ThreadStackInfo(long timestamp, String stackTrace) {
        this.timestamp = timestamp;
        this.stackTrace = stackTrace;
    }
}
