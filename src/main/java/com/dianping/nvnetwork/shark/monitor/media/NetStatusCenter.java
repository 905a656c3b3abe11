/*
 * Builds NetStatus snapshots from one of two sources, chosen by isNative. Both paths take their
 * status from CronetNetMonitor.
 */
package com.dianping.nvnetwork.shark.monitor.media;

import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.dianping.nvnetwork.shark.monitor.cronet.CronetNetMonitor;

/**
 * Snapshots of the network estimates: the native (Cronet) estimator's own values, or the app-wide
 * averages.
 */
public final class NetStatusCenter {
    private static final NetStatusCenter INSTANCE = new NetStatusCenter();

    public static NetStatusCenter getInstance() {
        return INSTANCE;
    }

    public NetStatus getNetStatus(boolean isNative) {
        CronetNetMonitor cronet = CronetNetMonitor.getInstance();
        if (isNative) {
            // Native path: the raw last values, stamped with the estimator's own status time.
            return new NetStatus(cronet.getTransportRtt(), cronet.getHttpRtt(), cronet.getThroughputKbps(), cronet.getStatus(), cronet.getStatusTime());
        }
        SharkMonitor shark = SharkMonitor.getInstance();
        // Averages are cast to int, which truncates: 123.9 ms becomes 123, and -1 stays -1. The
        // timestamp is the current wall-clock time, not the time the samples arrived.
        return new NetStatus((int) shark.getTcpRttAverage(), (int) shark.getHttpRttAverage(), (int) shark.getThroughPutAverage(),
                cronet.getStatus(), System.currentTimeMillis());
    }
}
