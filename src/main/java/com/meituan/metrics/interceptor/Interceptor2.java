package com.meituan.metrics.interceptor;

import com.meituan.metrics.model.MetricsEvent;

/**
 * Sees each APM record when it starts and when it ends.
 */
public interface Interceptor2 {
    void onStart(MetricsEvent event);

    void onEnd(MetricsEvent event);
}
