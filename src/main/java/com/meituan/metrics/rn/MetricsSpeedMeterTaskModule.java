package com.meituan.metrics.rn;

public class MetricsSpeedMeterTaskModule {
}
