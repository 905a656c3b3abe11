/*
 * Callable that attaches the activity as the sampler's page and then attaches the frame listener
 * for it, in that order, returning null.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;

import java.util.concurrent.Callable;

final class PageStartTask implements Callable {
    final FpsSampler sampler;
    final Activity activity;

    @Override
    public final Object call() throws Exception {
        FpsSampler.attachPage(this.sampler, this.activity);
        FpsSampler.attachFrameListener(this.sampler, this.activity);
        return null;
    }

    PageStartTask(FpsSampler fpsSampler, Activity activity) {
        this.sampler = fpsSampler;
        this.activity = activity;
    }
}
