package com.meituan.metrics.sampler;

import android.app.Activity;

/**
 * A sampler of page metrics: told when a page starts and stops, and asked to sample while it runs.
 */
public interface MetricSampler {
    void onPageStart(Activity activity, int pageType);

    void onPageStop(Activity activity, int pageType);

    default void sampleMemory() {
    }

    default double getMaxMemoryKb() {
        return 0;
    }
}
