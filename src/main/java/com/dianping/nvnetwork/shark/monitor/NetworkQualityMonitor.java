package com.dianping.nvnetwork.shark.monitor;

/**
 * Classifies the network by round-trip time: the TCP average when known, else the HTTP one;
 * under 300 ms good, under 1000 ms moderate, otherwise bad; unknown without samples.
 */
public final class NetworkQualityMonitor {
    public static final double GOOD_RTT_MS = 300;
    public static final double BAD_RTT_MS = 1000;
    private static final NetworkQualityMonitor INSTANCE = new NetworkQualityMonitor();

    public static NetworkQualityMonitor getInstance() {
        return INSTANCE;
    }

    /** The TCP round-trip average in ms, or the HTTP one when TCP has no samples; -1 for none. */
    public double getTcpRtt() {
        SharkMonitor monitor = SharkMonitor.getInstance();
        return monitor.getTcpRttAverage() >= 0 ? monitor.getTcpRttAverage() : monitor.getHttpRttAverage();
    }

    public NetworkQuality getNetworkQuality() {
        double rtt = getTcpRtt();
        if (rtt < 0) {
            return NetworkQuality.UNKNOWN;
        }
        if (rtt < GOOD_RTT_MS) {
            return NetworkQuality.GOOD;
        }
        return rtt < BAD_RTT_MS ? NetworkQuality.MODERATE : NetworkQuality.BAD;
    }
}
