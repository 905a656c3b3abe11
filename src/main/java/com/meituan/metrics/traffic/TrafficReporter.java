package com.meituan.metrics.traffic;

/**
 * Reports traffic totals of a channel once the app is idle (posted through runDeferred).
 */
public class TrafficReporter {
    /** Runs a reporter's deferred report. */
    public static void runDeferred(TrafficReporter reporter) {
        if (reporter != null) reporter.report();
    }

    protected void report() {
        TrafficMonitor.getInstance().flush();
    }
}
