/*
 * Keeps three values parsed from the remote config: whether pulling is on, whether polling is on,
 * and each project's polling interval. refresh registers for the config; each answer replaces all
 * three through apply, then the polling schedule and the initializer read them. Until an answer
 * comes, both switches stay false and the interval map is empty.
 */
package com.meituan.android.paykeqing.horn;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.paykeqing.PaykeqingInitializer;
import com.meituan.android.paykeqing.core.action.PollingScheduler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The pay config switch, from the remote config "kq_project_config":
 * {"enable": true, "polling": true, "projects": {"KEY": {"polling_interval": MINUTES}}}. Until it
 * arrives, pulling is off.
 */
public final class HornConfig {
    public static final String TYPE = "kq_project_config";
    private static volatile boolean enabled;
    private static volatile boolean pollingEnabled;
    private static volatile Map<String, Long> pollingIntervals = Collections.emptyMap();

    private HornConfig() {
    }

    /** Asks for the config again; the answer updates the switches and the polling, and starts the pulls once enabled. */
    public static void refresh() {
        // A disabled answer is applied as null, which turns everything off instead of keeping the
        // previous values.
        Horn.register(TYPE, (enable, result) -> {
            apply(enable ? result : null);
            PollingScheduler.updatePolling();
            PaykeqingInitializer.init();
        });
    }

    static void apply(String json) {
        boolean enable = false;
        boolean polling = false;
        Map<String, Long> intervals = new HashMap<>();
        try {
            if (json != null) {
                JSONObject config = new JSONObject(json);
                enable = config.optBoolean("enable", false);
                polling = config.optBoolean("polling", false);
                JSONObject projects = config.optJSONObject("projects");
                if (projects != null) {
                    for (Iterator<String> keys = projects.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        JSONObject project = projects.optJSONObject(key);
                        // A project whose value is not an object still counts as a key, with
                        // interval 0.
                        intervals.put(key, project == null ? 0L : project.optLong("polling_interval", 0L));
                    }
                }
            }
        } catch (Exception e) {
            // Bad JSON turns everything off, so half-parsed values are not published.
            enable = false;
            polling = false;
            intervals.clear();
        }
        // The map is built locally and then swapped in, so readers see either the old map or the
        // whole new one.
        enabled = enable;
        pollingEnabled = polling;
        pollingIntervals = intervals;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isPollingEnabled() {
        // Polling needs the main switch too: {"polling": true} with enable false gives false.
        return enabled && pollingEnabled;
    }

    /** The project's polling interval in minutes; 0 for none. */
    public static long getPollingInterval(String key) {
        Long interval = pollingIntervals.get(key);
        return interval == null ? 0L : interval;
    }

    public static void forEachProjectKey(Action1<String> action) {
        List<String> keys = new ArrayList<>(pollingIntervals.keySet());
        for (String key : keys) {
            action.call(key);
        }
    }
}
