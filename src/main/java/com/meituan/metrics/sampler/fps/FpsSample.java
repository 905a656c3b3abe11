package com.meituan.metrics.sampler.fps;

import java.util.Map;

/**
 * What the FPS sampler knows of the page being sampled.
 */
public class FpsSample {
    public String mscPageNickname;
    public boolean firstLoadMSCPage;
    public int pageEnterSamplingType;
    public Map<String, Object> pageExtras;
}
