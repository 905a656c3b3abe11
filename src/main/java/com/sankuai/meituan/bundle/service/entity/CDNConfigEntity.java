package com.sankuai.meituan.bundle.service.entity;

import java.util.Map;

/**
 * The bundle service's remote config: the sample rate (0 to 1) of each reported install step.
 */
public class CDNConfigEntity {
    public Map<String, Double> sampleRates;
}
