/*
 * Stores the estimator's last raw values, which are ints and -1 before any update, and its last
 * status with that status's time, for NetStatusCenter to read. When enabled is true, it also feeds
 * each non-negative value into SharkMonitor's moving averages. There, TCP and HTTP samples also
 * refresh NetMonitor's quality level.
 */
package com.dianping.nvnetwork.shark.monitor.cronet;

import com.dianping.nvnetwork.shark.monitor.SharkMonitor;

/**
 * Takes the Cronet network estimator's updates: its samples feed SharkMonitor when the estimator
 * is enabled, and the latest values and status are kept for snapshots.
 */
public final class CronetNetMonitor {
    private static final CronetNetMonitor INSTANCE = new CronetNetMonitor();
    private volatile int transportRtt = -1;
    private volatile int throughputKbps = -1;
    private volatile int httpRtt = -1;
    private volatile int status;
    private volatile long statusTime;

    public static CronetNetMonitor getInstance() {
        return INSTANCE;
    }

    public void onNqeInfoUpdate(int transportRtt, int throughputKbps, int httpRtt, boolean enabled) {
        // The raw values are stored even when enabled is false, so native snapshots still see
        // them; only the averaging depends on the flag.
        this.transportRtt = transportRtt;
        this.throughputKbps = throughputKbps;
        this.httpRtt = httpRtt;
        if (enabled) {
            SharkMonitor monitor = SharkMonitor.getInstance();
            // A negative value is skipped, so it cannot drag the average below zero. For example,
            // transportRtt -1 with httpRtt 120 feeds only the HTTP average.
            if (transportRtt >= 0) {
                monitor.recordTcpRtt(transportRtt);
            }
            if (httpRtt >= 0) {
                monitor.recordHttpRtt(httpRtt);
            }
            if (throughputKbps >= 0) {
                monitor.recordThroughput(throughputKbps);
            }
        }
    }

    public void onNqeStatusUpdate(int status, long time, boolean enabled) {
        this.status = status;
        this.statusTime = time;
    }

    public int getTransportRtt() {
        return transportRtt;
    }

    public int getThroughputKbps() {
        return throughputKbps;
    }

    public int getHttpRtt() {
        return httpRtt;
    }

    public int getStatus() {
        return status;
    }

    public long getStatusTime() {
        return statusTime;
    }
}
