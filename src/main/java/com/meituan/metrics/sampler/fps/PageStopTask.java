/*
 * Runnable that stops the current page on the sampler held by the given stop callback.
 */
package com.meituan.metrics.sampler.fps;

public final class PageStopTask implements Runnable {
    public final FpsSampler.StopCallback callback;

    @Override
    public final void run() {
        FpsSampler.stopPage(this.callback.sampler);
    }

    public PageStopTask(FpsSampler.StopCallback stopCallback) {
        this.callback = stopCallback;
    }
}
