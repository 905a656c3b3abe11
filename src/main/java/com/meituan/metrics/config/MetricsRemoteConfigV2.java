package com.meituan.metrics.config;

import java.util.Map;

/**
 * Remote sampling rates per page (Horn "metrics_remote_config_v2"): a page's rate, else the
 * default of the section.
 */
public class MetricsRemoteConfigV2 {
    public static class PageRates {
        public float defaultRate = 1.0f;
        public Map<String, Float> pages;

        float rateOf(String page) {
            Float rate = pages == null || page == null ? null : pages.get(page);
            return rate != null ? rate : defaultRate;
        }
    }

    public PageRates responseConfig;
    public PageRates scrollHitchConfig;

    public float getResponsePageSR(String page) {
        return responseConfig == null ? 1.0f : responseConfig.rateOf(page);
    }

    public float getScrollHitchPageSR(String page) {
        return scrollHitchConfig == null ? 1.0f : scrollHitchConfig.rateOf(page);
    }
}
