/*
 * Runnable that ends the sampler's scroll only while a scroll is in progress and the sampler is
 * enabled; otherwise it does nothing.
 */
package com.meituan.metrics.sampler.fps;

final class ScrollEndTask implements Runnable {
    final FpsSampler sampler;

    @Override
    public final void run() {
        if (this.sampler.scrolling && this.sampler.isEnabled()) {
            FpsSampler.endScroll(this.sampler);
        }
    }

    ScrollEndTask(FpsSampler fpsSampler) {
        this.sampler = fpsSampler;
    }
}
