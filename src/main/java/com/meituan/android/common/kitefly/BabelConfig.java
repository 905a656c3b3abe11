/*
 * Holds the log SDK's remote settings in one singleton whose volatile fields the channels read
 * without locking while update rewrites them. refresh pulls the cached Horn text and parses it
 * only when it differs from the last text parsed. accept decides per record, and a tag's time-slot
 * filter takes the place of the blocked and enabled lists for that tag.
 */
package com.meituan.android.common.kitefly;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The log SDK's remote settings, from the Horn config "babel-config":
 * {"nrt_interval":2000, "blocked_tags":[...], "enabled_tags":[...] (absent: all),
 * "debug":false, "debug_sample":false, "max_log_size":..., "self_metrics":true,
 * "self_metrics_sample":10000, "prepare_report":false,
 * "time_slots":{"TAG":{"report_time":["08:00:00-20:00:00"], "sample_rate":1.0,
 * "debug_sample_rate":1.0, "day":true, "debug_allowed":true}}}.
 * A tag with time slots is reported only inside them (TimeSlotFilter).
 */
public final class BabelConfig {
    public static final String HORN_TYPE = "babel-config";
    private static final BabelConfig INSTANCE = new BabelConfig();

    /**
     * The last text that parsed fully; it is set after every other field, so text that throws is
     * not remembered and is parsed again on the next refresh that sees it.
     */
    private volatile String source;
    private volatile long nrtReportInterval = 2000L;
    private volatile Set<String> blockedTags = Collections.emptySet();
    /**
     * Null means no allow-list, so every tag passes isTagEnabled; an enabled_tags key whose value
     * is not an array gives an empty set, which lets no tag pass.
     */
    private volatile Set<String> enabledTags;
    private volatile boolean debugMode;
    private volatile boolean debugSample;
    private volatile int maxLogSize = 100 * 1024;
    private volatile boolean selfMetricsEnabled = true;
    private volatile int selfMetricsSampleRate = 10000;
    private volatile boolean prepareReport;
    private volatile Map<String, TimeSlotFilter> filters = Collections.emptyMap();

    private BabelConfig() {
    }

    public static BabelConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the cached Horn config again when it changed. */
    public void refresh() {
        // Before Horn is initialised nothing is read and the current settings stay as they are.
        String json = Horn.isInit() ? Horn.accessCache(HORN_TYPE) : null;
        if (json != null && !json.equals(source)) update(json);
    }

    /** Takes a new config text; a malformed one keeps the settings as they are. */
    public synchronized void update(String json) {
        try {
            JSONObject o = new JSONObject(json);
            nrtReportInterval = o.optLong("nrt_interval", 2000L);
            blockedTags = toSet(o.optJSONArray("blocked_tags"));
            enabledTags = o.has("enabled_tags") ? toSet(o.optJSONArray("enabled_tags")) : null;
            debugMode = o.optBoolean("debug", false);
            debugSample = o.optBoolean("debug_sample", false);
            maxLogSize = o.optInt("max_log_size", 100 * 1024);
            selfMetricsEnabled = o.optBoolean("self_metrics", true);
            selfMetricsSampleRate = o.optInt("self_metrics_sample", 10000);
            prepareReport = o.optBoolean("prepare_report", false);
            // Filled as a local map and swapped in with one write, so accept never sees a
            // half-built set of filters.
            Map<String, TimeSlotFilter> map = new HashMap<>();
            JSONObject slots = o.optJSONObject("time_slots");
            if (slots != null) {
                for (java.util.Iterator<String> it = slots.keys(); it.hasNext(); ) {
                    String tag = it.next();
                    // getJSONObject throws when a tag's value is not an object, which ends the
                    // parse in the catch below.
                    JSONObject slot = slots.getJSONObject(tag);
                    // Duplicate time ranges collapse through the set, and the list follows the
                    // HashSet's order, not the order of the JSON array.
                    List<String> times = new ArrayList<>(toSet(slot.optJSONArray("report_time")));
                    map.put(tag, new TimeSlotFilter(times, slot.optDouble("sample_rate", 1.0),
                            slot.optDouble("debug_sample_rate", 1.0), slot.optBoolean("day", true),
                            slot.optBoolean("debug_allowed", true)));
                }
            }
            filters = map;
            source = json;
        } catch (Exception e) {
            LoggerProvider.getLogger().debugThrowable("bad babel-config", e);
        }
    }

    private static Set<String> toSet(JSONArray array) {
        Set<String> set = new HashSet<>();
        if (array != null) {
            // optString turns items that are not strings into text, so a number 5 becomes the tag
            // "5".
            for (int i = 0; i < array.length(); i++) set.add(array.optString(i));
        }
        return set;
    }

    /** True when the record may be kept: its tag is not blocked and its time slot (if any) is open. */
    boolean accept(Log log) {
        // A tag with a filter is decided by the filter alone; a tag that is both blocked and in
        // time_slots is still kept when its filter accepts it.
        TimeSlotFilter filter = filters.get(log.tag);
        if (filter != null) return filter.shouldReport(log);
        return !isBlockedTag(log.tag) && isTagEnabled(log.tag);
    }

    public long getNrtReportInterval() {
        return nrtReportInterval;
    }

    public boolean isBlockedTag(String tag) {
        // A null tag is never blocked.
        return tag != null && blockedTags.contains(tag);
    }

    public boolean isTagEnabled(String tag) {
        Set<String> enabled = enabledTags;
        // Once an allow-list exists, a null or empty tag is never enabled.
        return enabled == null || (!TextUtils.isEmpty(tag) && enabled.contains(tag));
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isDebugSampleEnabled() {
        return debugSample;
    }

    public int getMaxLogSize() {
        return maxLogSize;
    }

    public boolean isSelfMetricsEnabled() {
        return selfMetricsEnabled;
    }

    public int getSelfMetricsSampleRate() {
        return selfMetricsSampleRate;
    }

    public boolean shouldPrepareReport() {
        return prepareReport;
    }
}
