/*
 * Gives the probe code one shared background thread: a lazily created singleton wraps a
 * single-thread scheduled executor. Tasks passed to execute or schedule therefore run one at a
 * time, in order, on that thread.
 */
package com.meituan.mquic.base.probe;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.ThreadPoolConfig;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ProbeExecutor {

    private static volatile ProbeExecutor instance;
    private ScheduledExecutorService executor;

    private ProbeExecutor() {
        this.executor = Jarvis.newSingleThreadScheduledExecutor("examplecorp_nvnetwork_probe_quality_monitor", ThreadPoolConfig.PRIORITY_LOW);
    }

    public static ProbeExecutor getInstance() {
        if (instance == null) {
            synchronized (ProbeExecutor.class) {
                if (instance == null) {
                    instance = new ProbeExecutor();
                }
            }
        }
        return instance;
    }

    public final void execute(Runnable command) {
        this.executor.execute(command);
    }

    /**
     * The delay is in milliseconds; startLoop uses this to re-arm itself after each round.
     */
    public final ScheduledFuture schedule(Runnable command, long delay) {
        return this.executor.schedule(command, delay, TimeUnit.MILLISECONDS);
    }
}
