package com.meituan.metrics.sampler.fps;

public class FpsSampler {
}
