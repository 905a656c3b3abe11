/*
 * Runnable that binds one captured activity as a page of its sampler when run.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;

final class ActivityStartTask implements Runnable {
    final Activity activity;
    final FpsSampler sampler;

    ActivityStartTask(FpsSampler fpsSampler, Activity activity) {
        this.sampler = fpsSampler;
        this.activity = activity;
    }

    @Override
    public final void run() {
        FpsSampler fpsSampler = this.sampler;
        // The page callback and tag are read from the sampler when the task runs, not when it is
        // created.
        fpsSampler.bindPage(this.activity, fpsSampler.pageCallback, this.sampler.pageTag);
    }
}
