package com.meituan.metrics;

public interface IMetricsFragmentLifecycleDispatcher {
}
