/*
 * Static pass-throughs to MonitorReporter. A click is forwarded as an event, and a metric passes
 * its cid, bid, name, params, type and tag unchanged.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import java.util.Map;

/**
 * Click and metric events of the pay pages (see MonitorReporter).
 */
public final class MonitorUtils {

    private MonitorUtils() {
    }

    public static void reportClick(String bid, Map<String, ?> params, String tag) {
        MonitorReporter.reportEvent(bid, params, tag);
    }

    public static void reportMetric(String cid, String bid, String name, Map<String, ?> params, int type, String tag) {
        MonitorReporter.reportMetric(cid, bid, name, params, type, tag);
    }
}
