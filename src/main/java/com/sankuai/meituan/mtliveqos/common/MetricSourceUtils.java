package com.sankuai.meituan.mtliveqos.common;

/**
 * Names a metric source for the report tags.
 */
public final class MetricSourceUtils {

    private MetricSourceUtils() {
    }

    public static String getSourceName(int metricSource) {
        return "source_" + metricSource;
    }
}
