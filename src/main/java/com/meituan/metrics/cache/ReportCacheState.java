/*
 * Collects APM records in a singleton that is created lazily. Each valid record is queued in
 * pending, raises the count for its metric type and the total count, and starts a CacheSaveTask.
 * drain hands the queued records to the caller and empties the queue. Exit-info events are also
 * kept in their own list for getExitInfos.
 */
package com.meituan.metrics.cache;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.metrics.model.ExitInfoEvent;
import com.meituan.metrics.model.MetricsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The day's APM records waiting for report: counts per metric (kept in the CIP channel
 * "metrics_report_cache" with the day's total), and the records themselves in memory.
 */
public final class ReportCacheState {
    private static volatile ReportCacheState instance;
    final CIPStorageCenter center;
    Map records = new HashMap();
    int count;
    private final List<MetricsEvent> pending = new ArrayList<>();
    private final List<ExitInfoEvent> exitInfos = new ArrayList<>();

    private ReportCacheState() {
        center = CIPStorageCenter.instance(ContextHolder.getInstance().getContext(), "metrics_report_cache", 2);
        // run is called directly, so the stored counts are loaded on the calling thread, inside
        // getInstance, before the instance is published.
        new CacheLoadTask(this).run();
    }

    public static ReportCacheState getInstance() {
        // Double-checked locking. Because the field is volatile, other threads see the instance
        // only once it is fully built.
        if (instance == null) {
            synchronized (ReportCacheState.class) {
                if (instance == null) instance = new ReportCacheState();
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized void add(MetricsEvent event) {
        if (event == null || !event.isValid()) return;
        pending.add(event);
        String key = String.valueOf(event.getMetricType());
        Object old = records.get(key);
        // A missing or non-numeric count starts from 0. For example, a type already counted 2
        // times becomes 3.
        records.put(key, (old instanceof Number ? ((Number) old).intValue() : 0) + 1);
        count++;
        // Starts a new save task on every add.
        new CacheSaveTask(this).start();
    }

    public synchronized void addExitInfo(ExitInfoEvent event) {
        if (event == null) return;
        exitInfos.add(event);
        // The event is kept in exitInfos first. If isValid rejects it, add returns early, so it is
        // neither queued nor counted.
        add(event);
    }

    /** Takes the records waiting for report. */
    public synchronized List<MetricsEvent> drain() {
        // Copies before clearing so the caller owns the returned list and later adds leave it
        // unchanged.
        List<MetricsEvent> out = new ArrayList<>(pending);
        pending.clear();
        return out;
    }

    public synchronized List<ExitInfoEvent> getExitInfos() {
        return new ArrayList<>(exitInfos);
    }

    public synchronized int getCount() {
        return count;
    }
}
