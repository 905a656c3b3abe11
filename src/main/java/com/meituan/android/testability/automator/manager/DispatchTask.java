/*
 * Runnable that carries a type and a payload. Type 0 reconnects the AutomatorClient payload, and
 * any other type hands the payload to FpsSampler.runPosted, so the payload's class must match its
 * type.
 */
package com.meituan.android.testability.automator.manager;

import com.meituan.metrics.sampler.fps.FpsSampler;

public final class DispatchTask implements Runnable {
    public final int type;
    public final Object payload;

    public DispatchTask(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AutomatorClient.reconnect((AutomatorClient) payload);
                break;
            default:
                FpsSampler.runPosted((FpsSampler) payload);
                return;
        }
    }
}
