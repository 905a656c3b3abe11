/*
 * Holds the latest remote switches as one Values object that update replaces whole. getInstance
 * registers with Horn once Horn is set up: it applies any cached text first, then each enabled
 * push. Each update swaps Values in a single volatile write, so a reader sees either the old set
 * or the new one. The page queries combine the global monitor switch, a feature switch and the
 * disabled-page set.
 */
package com.meituan.metrics.config;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;

import java.util.Set;

/**
 * The APM SDK's remote switches (Horn "metrics_config_v2", JSON read by Gson): monitors on or off,
 * pages left out, and the traffic-trace thresholds. Unset, every monitor is on.
 */
public final class MetricsConfig2 {
    public static final String HORN_TYPE = "metrics_config_v2";
    private static final MetricsConfig2 INSTANCE = new MetricsConfig2();

    /** The config as the server sends it. */
    public static class Values {
        public boolean monitor = true;
        public boolean responseMonitor = true;
        public boolean responseReport = true;
        public boolean costTracking = false;
        public boolean nativeParams = true;
        public boolean scroll = true;
        public boolean scrollHitch = true;
        public boolean bizModule = false;
        public Set<String> disabledPages;
        public Set<String> filteredPages;
        public TrafficTraceConfig trafficTrace = new TrafficTraceConfig();
        public MetricsRemoteConfigV2 remoteV2;
    }

    /** Thresholds (bytes) above which traffic is traced in total and in the background. */
    public static class TrafficTraceConfig {
        /**
         * 50 MiB in total and 10 MiB in the background, unless the config sets other values.
         */
        public long totalThreshold = 50L * 1024 * 1024;
        public long bgThreshold = 10L * 1024 * 1024;
    }

    private volatile Values values = new Values();
    private volatile boolean registered;

    private MetricsConfig2() {
    }

    public static MetricsConfig2 getInstance() {
        // Every call tries to register, so a call made before Horn is set up is tried again on the
        // next getInstance.
        INSTANCE.register();
        return INSTANCE;
    }

    private void register() {
        if (registered || !Horn.isInit()) return;
        registered = true;
        String cached = Horn.accessCache(HORN_TYPE);
        // The cached text is applied before the callback is registered, so stored values take
        // effect without waiting for a push.
        if (cached != null) update(cached);
        Horn.register(HORN_TYPE, (enable, result) -> {
            // A disabled or null push keeps the current values.
            if (enable && result != null) update(result);
        });
    }

    /** Takes a new config text; a malformed one keeps the current values. */
    public void update(String json) {
        try {
            // Gson builds Values through its no-argument constructor, so fields missing from the
            // JSON keep their defaults. The text "null" yields null, which the next check skips.
            Values v = new Gson().fromJson(json, Values.class);
            if (v != null) {
                // An explicit null trafficTrace in the JSON is replaced by the default thresholds,
                // so getTrafficTraceConfig never returns null.
                if (v.trafficTrace == null) v.trafficTrace = new TrafficTraceConfig();
                values = v;
            }
        } catch (Exception ignored) {
        }
    }

    private static boolean listed(Set<String> set, String page) {
        // A null set or a null page counts as not listed.
        return set != null && page != null && set.contains(page);
    }

    public boolean isMonitorEnabled() {
        return values.monitor;
    }

    public boolean isPageEnabled(String page) {
        // For example, with monitor true and disabledPages {"home"}, "home" gives false and
        // "detail" gives true. With monitor false, every page gives false.
        return values.monitor && !listed(values.disabledPages, page);
    }

    public boolean isFilteredPage(String page) {
        return listed(values.filteredPages, page);
    }

    /**
     * This and the feature checks below are combined with isPageEnabled, so the global monitor
     * switch and the disabled pages override each feature switch.
     */
    public boolean isResponseMonitorEnabled(String page) {
        return values.responseMonitor && isPageEnabled(page);
    }

    public boolean isResponseReportEnabled(String page) {
        return values.responseReport && isPageEnabled(page);
    }

    public boolean isCostTrackingEnabled() {
        return values.costTracking;
    }

    public boolean isNativeParamsEnabled() {
        return values.nativeParams;
    }

    public boolean isScrollEnabled(String page) {
        return values.scroll && isPageEnabled(page);
    }

    public boolean isScrollHitchEnabled(String page) {
        return values.scrollHitch && isPageEnabled(page);
    }

    public boolean isBizModuleEnabled(String page) {
        return values.bizModule && isPageEnabled(page);
    }

    public TrafficTraceConfig getTrafficTraceConfig() {
        return values.trafficTrace;
    }

    /**
     * Stays null unless a pushed JSON carries remoteV2.
     */
    public MetricsRemoteConfigV2 getRemoteConfigV2() {
        return values.remoteV2;
    }
}
