package com.meituan.metrics.config;

import java.util.Map;

/**
 * Remote sampling rates per page (Horn "metrics_remote_config_v2"): a page's rate, else the
 * default of the section.
 */
public class MetricsRemoteConfigV2 {
    public static class PageRates {
        public double defaultRate = 1.0;
        public Map<String, Double> pages;

        double rateOf(String page) {
            Double rate = pages == null || page == null ? null : pages.get(page);
            return rate != null ? rate : defaultRate;
        }
    }

    public PageRates responseConfig;
    public PageRates scrollHitchConfig;

    public double getResponsePageSR(String page) {
        return responseConfig == null ? 1.0 : responseConfig.rateOf(page);
    }

    public double getScrollHitchPageSR(String page) {
        return scrollHitchConfig == null ? 1.0 : scrollHitchConfig.rateOf(page);
    }
}
