package com.meituan.metrics;

/**
 * Adds a flush method to the MetricsSupport marker.
 */
public interface MetricsLifecycle extends MetricsSupport {

    void flush();
}
