/*
 * Holds a mutable map of report values for each route id and sends a snapshot of it with every
 * event to CatAnalytics. getParams creates a route's map on first use. report copies that map,
 * adds router_id and the event's extra values, and sends it under the name "pay_router_" + event.
 * reportResult sends the final event and then drops the route's map.
 */
package com.meituan.android.payrouter.utils.report;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.data.RouterData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the report values of each route (by its id) and reports its creation and result with them.
 */
public final class ReportCenter {
    private static final ReportCenter INSTANCE = new ReportCenter();
    /**
     * This outer map is only touched under this instance's lock: getParams is synchronized, and
     * the removal in reportResult locks on this.
     */
    private final Map<String, Map<String, Object>> params = new HashMap<>();

    private ReportCenter() {
    }

    public static ReportCenter getInstance() {
        return INSTANCE;
    }

    /** The route's report values; callers add to them. */
    public synchronized Map<String, Object> getParams(String routerId) {
        Map<String, Object> values = params.get(routerId);
        if (values == null) {
            // Callers write to this map outside the center's lock, so it is a synchronized map of
            // its own.
            values = Collections.synchronizedMap(new HashMap<String, Object>());
            params.put(routerId, values);
        }
        return values;
    }

    void report(String event, String routerId, Map<String, ?> extra) {
        Map<String, Object> current = getParams(routerId);
        Map<String, Object> values;
        // Copying iterates the synchronized map, and iterating one needs its own lock held, as
        // Collections.synchronizedMap requires.
        synchronized (current) {
            values = new HashMap<>(current);
        }
        // The order sets precedence: route values first, then router_id, then extras. A stored
        // "router_type" of "a" with an extra "router_type" of "b" reports "b".
        values.put("router_id", routerId);
        if (extra != null) {
            values.putAll(extra);
        }
        CatAnalytics.report("pay_router_" + event, values, null);
    }

    public void reportCreate(String routerId, RouterData data) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("router_type", data == null ? null : data.getRouterType());
        report("create", routerId, extra);
    }

    /** Reports the route's result; the route's values go with it. */
    public void reportResult(String routerId, RouterData data, RouterResult result) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("router_type", data == null ? null : data.getRouterType());
        extra.put("result", result == null ? null : result.toString());
        report("result", routerId, extra);
        // The removal comes after the report so that the result still carries the route's values.
        // A later getParams call for the same id starts again with an empty map.
        synchronized (this) {
            params.remove(routerId);
        }
    }
}
