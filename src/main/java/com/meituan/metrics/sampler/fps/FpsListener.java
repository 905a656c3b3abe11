/*
 * Sampler contract extended with scroll start and end hooks, each given a source string.
 */
package com.meituan.metrics.sampler.fps;

import com.meituan.metrics.sampler.MetricSampler;

/**
 * Fps listener
 */
public interface FpsListener extends MetricSampler {
    void onScrollStart(String source);

    void onScrollEnd(String source);
}
