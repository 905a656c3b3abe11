package com.dianping.nvnetwork.shark.monitor;

/**
 * Averages of the network samples the app sees: HTTP round trips (each nvnetwork request), TCP
 * round trips and throughput (the Cronet estimator when it runs). Each is a moving average, -1
 * until its first sample. Every sample updates the quality that NetMonitor reports.
 */
public final class SharkMonitor {
    private static final SharkMonitor INSTANCE = new SharkMonitor();
    private volatile double httpRtt = -1;
    private volatile double tcpRtt = -1;
    private volatile double throughput = -1;
    private volatile DolpnetState dolpnetState = DolpnetState.UNKNOWN;

    /** The long-link (tunnel) state; there is no tunnel in this build. */
    public enum DolpnetState {
        UNKNOWN(0), CONNECTED(1), DISCONNECTED(2);

        private final int value;

        DolpnetState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static SharkMonitor getInstance() {
        return INSTANCE;
    }

    public double getHttpRttAverage() {
        return httpRtt;
    }

    public double getTcpRttAverage() {
        return tcpRtt;
    }

    public double getThroughPutAverage() {
        return throughput;
    }

    public DolpnetState getDolpnetState() {
        return dolpnetState;
    }

    public void setDolpnetState(DolpnetState state) {
        this.dolpnetState = state;
    }

    public void recordHttpRtt(double ms) {
        httpRtt = average(httpRtt, ms);
        NetMonitor.getInstance().update();
        com.dianping.nvnetwork.fork.TunnelManager.onHttpRttAverage(httpRtt);
    }

    public void recordTcpRtt(double ms) {
        tcpRtt = average(tcpRtt, ms);
        NetMonitor.getInstance().update();
    }

    public void recordThroughput(double kbps) {
        throughput = average(throughput, kbps);
    }

    private static double average(double current, double sample) {
        return current < 0 ? sample : current * 0.7 + sample * 0.3;
    }
}
