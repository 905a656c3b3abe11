/*
 * A singleton that keeps finished-request details and running byte totals under one lock; flush
 * hands over the kept details.
 */
package com.meituan.metrics.traffic;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the traffic of finished requests and sums it (bytes up and down).
 */
public final class TrafficMonitor {
    private static final TrafficMonitor INSTANCE = new TrafficMonitor();
    private final List<TrafficRecord.Detail> records = new ArrayList<>();
    private long upBytes;
    private long downBytes;

    private TrafficMonitor() {
    }

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void record(TrafficRecord.Detail detail) {
        records.add(detail);
        // Negative sizes add 0, so a detail with an unknown size still joins the list but adds
        // nothing to the totals.
        upBytes += Math.max(0, detail.requestSize);
        downBytes += Math.max(0, detail.responseSize);
    }

    public synchronized long getUpBytes() {
        return upBytes;
    }

    public synchronized long getDownBytes() {
        return downBytes;
    }

    /** Takes the records collected so far. */
    public synchronized List<TrafficRecord.Detail> flush() {
        // Copied before clearing, so the caller owns the returned list; the byte totals are not
        // reset.
        List<TrafficRecord.Detail> out = new ArrayList<>(records);
        records.clear();
        return out;
    }
}
