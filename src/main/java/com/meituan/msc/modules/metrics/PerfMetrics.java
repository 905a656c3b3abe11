package com.meituan.msc.modules.metrics;

public class PerfMetrics {
}
