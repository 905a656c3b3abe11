package com.meituan.metrics.sampler.memory;

public class MemorySample {
}
