package com.dianping.nvnetwork.fork;

import android.content.Context;

import com.dianping.nvnetwork.shark.monitor.SharkMonitor;

/**
 * The long-link tunnel pool's controls: the concurrency limit, how many tunnels to keep open, and
 * the average HTTP round trip that the launch strategy tunes by. This build has no tunnel
 * transport, so the requested counts are recorded and nothing is opened; the round trips are the
 * shared HTTP averages.
 */
public final class TunnelManager {
    private static volatile TunnelManager instance;
    private volatile HttpRttListener httpRttListener;
    private volatile int concurrencyLimit;
    private volatile int openTunnelCount;

    public interface HttpRttListener {
        void onHttpRtt(double avgRttMs);
    }

    public static TunnelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TunnelManager.class) {
                if (instance == null) {
                    instance = new TunnelManager();
                }
            }
        }
        return instance;
    }

    /** The listener hears the current average now (when there is one) and each new sample. */
    public void setHttpRttListener(HttpRttListener listener) {
        this.httpRttListener = listener;
        double average = SharkMonitor.getInstance().getHttpRttAverage();
        if (listener != null && average > 0) {
            listener.onHttpRtt(average);
        }
    }

    /** Called by the monitor with each new HTTP average. */
    public static void onHttpRttAverage(double average) {
        TunnelManager manager = instance;
        HttpRttListener listener = manager == null ? null : manager.httpRttListener;
        if (listener != null) {
            listener.onHttpRtt(average);
        }
    }

    public void setConcurrencyLimit(int limit) {
        this.concurrencyLimit = limit;
    }

    public int getConcurrencyLimit() {
        return concurrencyLimit;
    }

    public void openTunnels(int count) {
        this.openTunnelCount = count;
    }

    public void closeTunnels() {
        this.openTunnelCount = 0;
    }

    public int getOpenTunnelCount() {
        return openTunnelCount;
    }
}
