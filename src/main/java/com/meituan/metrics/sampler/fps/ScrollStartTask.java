/*
 * Runnable that starts scroll sampling with the sampler's current nickname and tech stack, only
 * while its scrolling flag is set and it is enabled.
 */
package com.meituan.metrics.sampler.fps;

final class ScrollStartTask implements Runnable {
    final FpsSampler sampler;

    @Override
    public final void run() {
        if (this.sampler.scrolling && this.sampler.isEnabled()) {
            FpsSampler fpsSampler = this.sampler;
            fpsSampler.startScroll(fpsSampler.pageNickname, this.sampler.techStack);
        }
    }

    ScrollStartTask(FpsSampler fpsSampler) {
        this.sampler = fpsSampler;
    }
}
