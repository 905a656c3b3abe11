/*
 * Runnable that resumes scroll sampling with the sampler's current page nickname and tech stack,
 * only when no scroll is in progress and the sampler is enabled.
 */
package com.meituan.metrics.sampler.fps;

final class ScrollResumeTask implements Runnable {
    final FpsSampler sampler;

    @Override
    public final void run() {
        if (!this.sampler.scrolling && this.sampler.isEnabled()) {
            FpsSampler fpsSampler = this.sampler;
            fpsSampler.resumeScroll(fpsSampler.pageNickname, this.sampler.techStack);
        }
    }

    ScrollResumeTask(FpsSampler fpsSampler) {
        this.sampler = fpsSampler;
    }
}
