/*
 * Receives network-quality updates, stores them in NqeMonitor only when enabled, and always
 * forwards them with the enabled flag to CronetNetMonitor.
 */
package com.meituan.cronet.nqe;

import com.dianping.nvnetwork.shark.monitor.cronet.CronetNetMonitor;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

final class NqeUpdateListener implements MTRequestMetricsReportAdaptor.b_2 {
    @Override
    public final void nqeInfoUpdate(int transportRtt, int throughputKbps, int httpRtt) {
        if(this.enabled){
            // The three writes share one hold of the class lock that the getters also take, so a
            // getter never runs midway through them.
            synchronized (NqeMonitor.class){
                NqeMonitor.setTransportRtt(monitor, transportRtt);
                NqeMonitor.setThroughputKbps(monitor, throughputKbps);
                NqeMonitor.setHttpRtt(monitor, httpRtt);
            }
        }
        CronetNetMonitor.getInstance().onNqeInfoUpdate(transportRtt, throughputKbps, httpRtt, enabled);
    }

    @Override
    public final void nqeStatusUpdate(int nqeStatus) {
        if(enabled){
            synchronized (NqeMonitor.class){
                NqeMonitor.setStatus(monitor, nqeStatus);
            }
        }
        // The status update is stamped with the time this callback runs.
        CronetNetMonitor.getInstance().onNqeStatusUpdate(nqeStatus, System.currentTimeMillis(), enabled);
    }

    public final NqeMonitor monitor;
    public final boolean enabled;

    public NqeUpdateListener(NqeMonitor monitor, boolean enabled) {
        this.monitor = monitor;
        this.enabled = enabled;
    }
}
