package com.meituan.metrics.laggy;

/**
 * A thread's stack taken at a moment.
 */
public class ThreadStackInfo {
    public long timestamp;
    public StackTraceElement[] stackTrace;

    public ThreadStackInfo(long timestamp, StackTraceElement[] stackTrace) {
        this.timestamp = timestamp;
        this.stackTrace = stackTrace;
    }
}
