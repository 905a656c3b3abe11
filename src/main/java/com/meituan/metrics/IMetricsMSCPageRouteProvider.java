package com.meituan.metrics;

/**
 * Page routes of mini-program containers for the APM SDK (ServiceLoader key of MSCPageRouteManager).
 */
public interface IMetricsMSCPageRouteProvider {
}
