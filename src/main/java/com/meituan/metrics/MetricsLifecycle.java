package com.meituan.metrics;

/**
 * Adds flush and action-report methods to the MetricsSupport marker.
 */
public interface MetricsLifecycle extends MetricsSupport {

    void flush();

    void reportMetricsAction();
}
