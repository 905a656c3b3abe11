/*
 * Empty marker interface; MetricsLifecycle extends it with flush and action reporting.
 */
package com.meituan.metrics;

public interface MetricsSupport {

}
