package com.meituan.metrics;

public interface ResourceWatermark {
}
