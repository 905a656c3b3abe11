/*
 * Interface for objects that expose their PerfMetrics through one getter.
 */
package com.meituan.msc.modules.metrics;

/**
 * 带性能事件记录的对象（如页面渲染器）
 */
public interface MetricsCollector {
    PerfMetrics getPerfMetrics();
}
