package com.meituan.metrics;

public interface IMetricsMSCPageRouteProvider {
}
