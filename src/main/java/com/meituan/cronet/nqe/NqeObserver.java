/*
 * Adapts estimate callbacks to an MTRequestMetricsReportAdaptor.b_2 listener: combined
 * RTT/throughput estimates and effective-connection-type changes are forwarded, while single RTT
 * observations are dropped.
 */
package com.meituan.cronet.nqe;

import java.util.concurrent.Executor;

import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;
import org.chromium.meituan.net.n;

public final class NqeObserver extends n {
    /**
     * The fourth argument is not forwarded; only the three values reach nqeInfoUpdate.
     */
    @Override
    public final void onRTTOrThroughputEstimatesComputed(int transportRtt, int throughputKbps, int httpRtt, int ignored) {
        this.listener.nqeInfoUpdate(transportRtt,throughputKbps,httpRtt);
    }

    @Override
    public final void onEffectiveConnectionTypeChanged(int ignored, int effectiveConnectionType) {
        this.listener.nqeStatusUpdate(effectiveConnectionType);
    }

    @Override
    public final void onRttObservation(int rtt, long timeWhen, int source) {
    }
    public NqeObserver(Executor executor, MTRequestMetricsReportAdaptor.b_2 listener) {
        super(executor);
        this.listener = listener;
    }
    private MTRequestMetricsReportAdaptor.b_2 listener;
}
