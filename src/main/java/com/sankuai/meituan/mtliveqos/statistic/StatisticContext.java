package com.sankuai.meituan.mtliveqos.statistic;

/**
 * Where a QoS report comes from: the live type and the metric source.
 */
public class StatisticContext {
    public int liveType;
    public int metricSource;
}
