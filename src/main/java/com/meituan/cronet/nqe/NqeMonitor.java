/*
 * Keeps the latest network-quality estimates (transport RTT, HTTP RTT, throughput and status) in
 * one shared instance. NqeUpdateListener writes them through the static setters while holding the
 * NqeMonitor.class lock, and the getters read under the same lock. register installs a listener
 * that stores updates here. createListener builds an NqeObserver whose listener only forwards
 * updates without storing them.
 */
package com.meituan.cronet.nqe;

import J.N;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

public final class NqeMonitor {
    /**
     * This single thread is passed as the executor of every observer that createListener builds.
     */
    private final ScheduledExecutorService scheduler = Jarvis.newSingleThreadScheduledExecutor("cronet\u2014nqe-thread");
    private int transportRtt, throughputKbps, httpRtt, status;
    public final NqeObserver createListener()  {
        return new NqeObserver(scheduler, new NqeUpdateListener(this, false));
    }
    public final void register() {
        NqeUpdateListener updateListener = new NqeUpdateListener(this, true);
        N.MMR4B28u();
        MTRequestMetricsReportAdaptor.b = updateListener;
    }

    /**
     * The estimates hold -1 and status holds 0 until the first enabled update overwrites them.
     */
    private NqeMonitor() {
        this.status = 0;
        this.transportRtt = -1;
        this.throughputKbps = -1;
        this.httpRtt = -1;
    }

    public final int getHttpRtt() {
        synchronized (NqeMonitor.class) {
            return this.httpRtt;
        }
    }

    public final int getTransportRtt() {
        synchronized (NqeMonitor.class) {
            return this.transportRtt;
        }
    }

    public final int getStatus() {
        synchronized (NqeMonitor.class) {
            return this.status;
        }
    }

    public final int getThroughputKbps() {
        synchronized (NqeMonitor.class) {
            return this.throughputKbps;
        }
    }

    /**
     * The static setters take no lock themselves; callers hold NqeMonitor.class, as
     * NqeUpdateListener does, and get back the value stored.
     */
    public static int setStatus(NqeMonitor nqeMonitor, int status) {
        nqeMonitor.status = status;
        return status;
    }

    public static NqeMonitor getInstance() {
        return NqeMonitor.NqeMonitorHolder.get();
    }

    public static int setHttpRtt(NqeMonitor nqeMonitor, int httpRtt) {
        nqeMonitor.httpRtt = httpRtt;
        return httpRtt;
    }

    public static int setThroughputKbps(NqeMonitor nqeMonitor, int throughputKbps) {
        nqeMonitor.throughputKbps = throughputKbps;
        return throughputKbps;
    }

    public static int setTransportRtt(NqeMonitor nqeMonitor, int transportRtt) {
        nqeMonitor.transportRtt = transportRtt;
        return transportRtt;
    }

    public static final class NqeMonitorHolder {

        private static final NqeMonitor instance = new NqeMonitor();

        public static NqeMonitor get() {
            return instance;
        }
    }
}
