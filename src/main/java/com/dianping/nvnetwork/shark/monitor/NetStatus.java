package com.dianping.nvnetwork.shark.monitor;

/**
 * A snapshot of the network estimates: round trips (ms), download throughput (kbps), the
 * estimator's status and when it was taken.
 */
public final class NetStatus {
    private final int transportRtt;
    private final int httpRtt;
    private final int downloadThroughput;
    private final int netStatus;
    private final long timestamp;

    public NetStatus(int transportRtt, int httpRtt, int downloadThroughput, int netStatus, long timestamp) {
        this.transportRtt = transportRtt;
        this.httpRtt = httpRtt;
        this.downloadThroughput = downloadThroughput;
        this.netStatus = netStatus;
        this.timestamp = timestamp;
    }

    public int getTransportRtt() {
        return transportRtt;
    }

    public int getHttpRtt() {
        return httpRtt;
    }

    public int getDownloadThroughput() {
        return downloadThroughput;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
