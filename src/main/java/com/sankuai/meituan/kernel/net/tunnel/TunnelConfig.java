/*
 * Keeps the network controller's remote settings in one Config object, which update swaps as a
 * whole after parsing JSON with Gson. The static getters read the current Config. Nested limit and
 * delay objects fall back to fresh defaults when null. List getters return copies or empty lists.
 * Per-page lists are looked up by a Uri's path, and interval maps by network status.
 * getTunnelStatus turns the measured HTTP rtt into that status. Nothing here acts on the settings;
 * callers read them on each use.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The network controller's remote config (a JSON document, see update). Until a config arrives,
 * every switch is off and the limits hold the defaults below.
 */
public final class TunnelConfig {
    /**
     * Replaced whole and volatile, so one getter sees either the old or the new config, never a
     * mix. Separate getter calls may straddle an update.
     */
    private static volatile Config config = new Config();

    private TunnelConfig() {
    }

    /** Replaces the config with the given JSON; a bad document keeps the previous one. */
    public static void update(String json) {
        try {
            // A null or empty string parses to null and leaves the config unchanged. Malformed
            // JSON throws a RuntimeException, which is caught below.
            Config parsed = new Gson().fromJson(json, Config.class);
            if (parsed != null) {
                config = parsed;
            }
        } catch (RuntimeException ignored) {
            // keep the previous config
        }
    }

    /** Trace-id settings: the hosts whose requests get an M-TraceId header. */
    public static final class Settings {
        /**
         * These stay false and null unless the JSON supplies them.
         */
        public boolean enabled;
        public List<String> hosts;
    }

    /** Per-app concurrency and bundle settings. */
    public static final class TunnelSettings {
        public Map<String, String> hostKeys;
        public Map<String, List<String>> bundleUrls;
        public List<String> bundleNames;
        public Map<String, Integer> initCounts;
        public Map<String, Integer> configCounts;
        public Map<String, Integer> baseCounts;
        public Map<String, Integer> queueTypeFlags;
        public int judgeMode;
        /**
         * These defaults stay when the JSON omits the field.
         */
        public long goodRttThreshold = 300;
        public long badRttThreshold = 1000;
    }

    /** Concurrency limits by network quality, with the thresholds that tell the quality. */
    public static final class TunnelLimits {
        /**
         * Defaults kept for any field the JSON omits, and used whole when the object itself is
         * null.
         */
        public int goodLimitCount = 6;
        public int normalLimitCount = 4;
        public int weakLimitCount = 2;
        public long goodRttThreshold = 300;
        public long weakRttThreshold = 1000;
        public int timeoutSeconds = 10;
        public long emptyQueueDelay = 500;
    }

    public static final class DelayConfig {
        public int delaySeconds = 6;
    }

    static final class Config {
        Settings trace = new Settings();
        /**
         * Unlike the limits, these two have no default object, so their getters return null until
         * the JSON supplies them.
         */
        TunnelSettings settings;
        TunnelSettings concurrency;
        TunnelLimits firstLaunchLimits = new TunnelLimits();
        TunnelLimits newPageLimits = new TunnelLimits();
        DelayConfig delay = new DelayConfig();
        List<String> controlActivities;
        List<String> firstLaunchHighPriorityUrls;
        List<String> firstLaunchLowPriorityUrls;
        Map<String, List<String>> highPriorityUrls;
        Map<String, List<String>> lowPriorityUrls;
        Map<String, Long> babelNrtIntervals;
        Map<String, Long> babelRtIntervals;
        /**
         * The numbers and switches below default to 0 and false.
         */
        int autoRecycleInterval;
        int veryHighTunnelCount;
        long veryHighTunnelCloseDelay;
        boolean controlEnabled;
        boolean concurrencyEnabled;
        boolean concurrencyControlEnabled;
        boolean entryControlEnabled;
        boolean defaultQuitEnabled;
        boolean firstLaunchStrategyEnabled;
        boolean newPageStrategyEnabled;
        boolean newPageControlOnFirstLaunchEnabled;
        boolean forceRefresh;
        boolean monitorEnabled;
        boolean netLabEnabled;
        boolean pageTrackingEnabled;
        boolean quitWhenQueueEmptyEnabled;
        boolean tunnelStatusControlEnabled;
        boolean keepQueuedUrls;
    }

    public static Settings current() {
        return config.trace;
    }

    public static TunnelSettings getSettings() {
        return config.settings;
    }

    public static TunnelSettings getConcurrencySettings() {
        return config.concurrency;
    }

    public static TunnelLimits getFirstLaunchLimits() {
        // Falls back to a new default object when the JSON set the field to null. It is fresh on
        // each call, so changing it changes nothing stored.
        return config.firstLaunchLimits == null ? new TunnelLimits() : config.firstLaunchLimits;
    }

    public static TunnelLimits getNewPageLimits() {
        return config.newPageLimits == null ? new TunnelLimits() : config.newPageLimits;
    }

    public static DelayConfig getDelayConfig() {
        return config.delay == null ? new DelayConfig() : config.delay;
    }

    public static List<String> getControlActivities() {
        return orEmpty(config.controlActivities);
    }

    public static List<String> getFirstLaunchHighPriorityUrls() {
        return orEmpty(config.firstLaunchHighPriorityUrls);
    }

    public static List<String> getFirstLaunchLowPriorityUrls() {
        return orEmpty(config.firstLaunchLowPriorityUrls);
    }

    /** The high-priority urls of a page, keyed by the page's path. */
    public static List<String> getHighPriorityUrls(Uri page) {
        return byPage(config.highPriorityUrls, page);
    }

    public static List<String> getLowPriorityUrls(Uri page) {
        return byPage(config.lowPriorityUrls, page);
    }

    /**
     * 0 for a good network, 1 for a normal one and 2 for a weak one, from the average HTTP rtt
     * against the two thresholds.
     */
    public static int getTunnelStatus(long goodRttThreshold, long weakRttThreshold) {
        // The double average is truncated, so 299.9 counts as 299.
        long rtt = (long) com.dianping.nvnetwork.shark.monitor.SharkMonitor.getInstance().getHttpRttAverage();
        // A non-positive average counts as good. With thresholds 300 and 1000: 250 gives 0, 300
        // gives 1, 999 gives 1 and 1000 gives 2.
        if (rtt <= 0 || rtt < goodRttThreshold) {
            return 0;
        }
        return rtt < weakRttThreshold ? 1 : 2;
    }

    public static long getBabelNrtInterval(int tunnelStatus) {
        return interval(config.babelNrtIntervals, tunnelStatus);
    }

    public static long getBabelRtInterval(int tunnelStatus) {
        return interval(config.babelRtIntervals, tunnelStatus);
    }

    public static int getAutoRecycleInterval() {
        return config.autoRecycleInterval;
    }

    public static int getVeryHighTunnelCount() {
        return config.veryHighTunnelCount;
    }

    public static long getVeryHighTunnelCloseDelay() {
        return config.veryHighTunnelCloseDelay;
    }

    public static boolean isControlEnabled() {
        return config.controlEnabled;
    }

    public static boolean isConcurrencyEnabled() {
        return config.concurrencyEnabled;
    }

    public static boolean isConcurrencyControlEnabled() {
        return config.concurrencyControlEnabled;
    }

    public static boolean isEntryControlEnabled() {
        return config.entryControlEnabled;
    }

    public static boolean isDefaultQuitEnabled() {
        return config.defaultQuitEnabled;
    }

    public static boolean isFirstLaunchStrategyEnabled() {
        return config.firstLaunchStrategyEnabled;
    }

    public static boolean isNewPageStrategyEnabled() {
        return config.newPageStrategyEnabled;
    }

    public static boolean isNewPageControlOnFirstLaunchEnabled() {
        return config.newPageControlOnFirstLaunchEnabled;
    }

    public static boolean isForceRefresh() {
        return config.forceRefresh;
    }

    public static boolean isMonitorEnabled() {
        return config.monitorEnabled;
    }

    public static boolean isNetLabEnabled() {
        return config.netLabEnabled;
    }

    public static boolean isPageTrackingEnabled() {
        return config.pageTrackingEnabled;
    }

    public static boolean isQuitWhenQueueEmptyEnabled() {
        return config.quitWhenQueueEmptyEnabled;
    }

    public static boolean isTunnelStatusControlEnabled() {
        return config.tunnelStatusControlEnabled;
    }

    public static boolean shouldKeepQueuedUrls() {
        return config.keepQueuedUrls;
    }

    private static long interval(Map<String, Long> intervals, int tunnelStatus) {
        if (intervals == null) {
            return 0;
        }
        // Keys are the status as a decimal string, so status 1 looks up "1". A missing map or key
        // gives 0.
        Long value = intervals.get(String.valueOf(tunnelStatus));
        return value == null ? 0 : value;
    }

    private static List<String> byPage(Map<String, List<String>> map, Uri page) {
        if (map == null || page == null) {
            return Collections.emptyList();
        }
        return orEmpty(map.get(page.getPath()));
    }

    private static List<String> orEmpty(List<String> list) {
        // A copy, so callers may change the list without touching the config.
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }
}
