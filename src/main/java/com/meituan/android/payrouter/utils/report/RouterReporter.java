/*
 * Reports route steps through ReportCenter, using the trace as the route id. metricsOf returns the
 * same live map that ReportCenter keeps, so values a caller puts there go with every later event
 * of that trace until reportResult drops them. Decision events carry the destination product and
 * adapter types.
 */
package com.meituan.android.payrouter.utils.report;

import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of a route by its trace: start, the decision, rendering and errors, with the
 * route's values (see {@link ReportCenter}).
 */
public final class RouterReporter {
    private static final RouterReporter INSTANCE = new RouterReporter();

    private RouterReporter() {
    }

    public static RouterReporter getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> metricsOf(String trace) {
        return ReportCenter.getInstance().getParams(trace);
    }

    /**
     * With a null decision this returns an empty map, so the event carries only the route's values
     * and router_id.
     */
    private static Map<String, Object> decision(DecisionResult decision) {
        Map<String, Object> values = new HashMap<>();
        if (decision != null) {
            values.put("dest_product_type", decision.getDestProductType());
            values.put("dest_adapter_type", decision.getDestAdapterType());
        }
        return values;
    }

    public void reportStart(String trace) {
        ReportCenter.getInstance().report("start", trace, null);
    }

    public void reportDecision(String trace, DecisionResult decision) {
        ReportCenter.getInstance().report("decision", trace, decision(decision));
    }

    /**
     * Example: a successful render adds dest_product_type, dest_adapter_type and successful=true,
     * and sends the event as "pay_router_rendered".
     */
    public void reportRendered(String trace, DecisionResult decision, boolean successful) {
        Map<String, Object> values = decision(decision);
        values.put("successful", successful);
        ReportCenter.getInstance().report("rendered", trace, values);
    }

    /**
     * The caller's params are added last, so they override any stored value with the same key.
     */
    public void reportError(String trace, Map<String, ?> params) {
        ReportCenter.getInstance().report("error", trace, params);
    }
}
