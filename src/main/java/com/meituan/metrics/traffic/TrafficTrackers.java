/*
 * Creates a TrafficTracker bound to a URL and to the monitor that gets its finished record.
 */
package com.meituan.metrics.traffic;

/**
 * Makes request trackers.
 */
public final class TrafficTrackers {
    private TrafficTrackers() {
    }

    public static TrafficTracker create(String url, TrafficMonitor monitor) {
        return new TrafficTracker(url, monitor);
    }
}
