/*
 * Performance data kept for one registered key, with its start time and a PerfMetrics store for
 * events.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.modules.metrics.PerfMetrics;

import org.json.JSONArray;

public final class PerfRecord {
    public final String key;
    public final long startTime;
    /**
     * Starts as "notSet"; PerfRegistry.cleanup treats "notSet" records older than 60 s as stale.
     */
    public volatile String status;
    /**
     * Volatile because PerfRegistry.collectAppStatus replaces this list from an executor thread.
     */
    public volatile JSONArray appStatusList;
    public final PerfMetrics metrics;

    public PerfRecord(String key, long startTime) {
        this.status = "notSet";
        this.metrics = new PerfMetrics();
        this.key = key;
        this.startTime = startTime;
    }
}
