package org.chromium.meituan.net;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine's network-quality listener; the stand-in engine measures nothing, so it is never
 * called.
 */
public abstract class n {
    private final Executor executor;

    public n(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public abstract void onRTTOrThroughputEstimatesComputed(int transportRtt, int throughputKbps, int httpRtt, int source);

    public abstract void onEffectiveConnectionTypeChanged(int source, int effectiveConnectionType);

    public abstract void onRttObservation(int rtt, long timeWhen, int source);
}
