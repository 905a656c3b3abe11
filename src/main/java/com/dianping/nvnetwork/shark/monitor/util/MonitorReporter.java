/*
 * Thin wrappers over LogReportUtils.logEvent. Each call copies the caller's params into a new map
 * and adds its own keys, such as cid, name, type, kind and tag, through merge. It then logs the
 * map under the bid or key. The caller's map is left unchanged.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import com.dianping.logreportswitcher.utils.LogReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Business events of the pay pages (clicks, views, monitors), written as report records with
 * their page id (cid), event id (bid), name, type and page tag.
 */
public final class MonitorReporter {

    private MonitorReporter() {
    }

    public static void reportEvent(String cid, String bid, String name, Map<String, ?> params, int type, String tag) {
        // reportEvent and reportMetric write identical records, and the type is boxed to an
        // Integer in the map.
        LogReportUtils.logEvent(bid, merge(params, "cid", cid, "name", name, "type", type, "tag", tag));
    }

    public static void reportEvent(String bid, Map<String, ?> params, String tag) {
        LogReportUtils.logEvent(bid, merge(params, "tag", tag));
    }

    public static void reportMonitor(String key, Map<String, ?> params, String tag) {
        // The "kind" value set here replaces any "kind" in params; reportView does the same with
        // "view".
        LogReportUtils.logEvent(key, merge(params, "kind", "monitor", "tag", tag));
    }

    public static void reportOnePhase(String bid, String name, Map<String, ?> params, String tag) {
        LogReportUtils.logEvent(bid, merge(params, "name", name, "tag", tag));
    }

    public static void reportMetric(String cid, String bid, String name, Map<String, ?> params, int type, String tag) {
        LogReportUtils.logEvent(bid, merge(params, "cid", cid, "name", name, "type", type, "tag", tag));
    }

    public static void reportView(String bid, String name, Map<String, ?> params, String tag) {
        LogReportUtils.logEvent(bid, merge(params, "kind", "view", "name", name, "tag", tag));
    }

    static Map<String, Object> merge(Map<String, ?> params, Object... extra) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        // Reads extra as name and value pairs, and a trailing name without a value is dropped.
        // With five items, only the pairs at 0 and 2 are used.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            // A null value skips its pair, so a caller's param of the same name stays; a non-null
            // value overwrites it.
            if (extra[i + 1] != null) {
                map.put(String.valueOf(extra[i]), extra[i + 1]);
            }
        }
        return map;
    }
}
