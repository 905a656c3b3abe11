/*
 * Every report goes through send. It starts from the route's base values (type, unique id and
 * current adapter), merges the step's extra values, and sends the event "pay_router_" plus the
 * step name through CatAnalytics. A null RouterData still reports, carrying only the extras.
 */
package com.meituan.android.payrouter.data;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterData;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each step of a route (start, decision, downgrade, load, result) with the route's type,
 * id and adapter, to the pay monitoring.
 */
public final class RouterDataReporter {

    private RouterDataReporter() {
    }

    /**
     * Builds a fresh map on each call, so one report's extras never leak into another. When data
     * is null, the map stays empty.
     */
    private static Map<String, Object> base(RouterData data) {
        Map<String, Object> values = new HashMap<>();
        if (data != null) {
            values.put("router_type", data.getRouterType());
            values.put("router_id", data.getRouterUniqueId());
            values.put("adapter_type", data.getCurrentAdapterType());
        }
        return values;
    }

    /**
     * Extras are put after the base values, so an extra keyed "router_id" or "adapter_type"
     * replaces the route's own value. For example, step "load_error" is sent as the event
     * "pay_router_load_error".
     */
    private static void send(String step, RouterData data, Map<String, ?> extra) {
        Map<String, Object> values = base(data);
        if (extra != null) {
            values.putAll(extra);
        }
        CatAnalytics.report("pay_router_" + step, values, null);
    }

    /**
     * A single-key map; a null msg is stored as a null value, which HashMap allows.
     */
    private static Map<String, Object> message(String msg) {
        Map<String, Object> values = new HashMap<>();
        values.put("message", msg);
        return values;
    }

    public static void report(RouterData data) {
        send("decide", data, null);
    }

    public static void reportStart(RouterData data) {
        send("start", data, null);
    }

    public static void reportWithParams(RouterData data, Map<String, ?> params) {
        send("decide_data", data, params);
    }

    public static void reportDecisionSuccess(RouterData data) {
        send("decision_success", data, null);
    }

    public static void reportDecisionError(RouterData data, String msg) {
        send("decision_error", data, message(msg));
    }

    public static void reportDowngradeStart(RouterData data) {
        send("downgrade_start", data, null);
    }

    public static void reportDowngradeSuccess(RouterData data) {
        send("downgrade_success", data, null);
    }

    public static void reportDowngradeError(RouterData data, String msg) {
        send("downgrade_error", data, message(msg));
    }

    public static void reportAdapterResult(RouterData data, PayRouterAdapterInterface.InvokeResult result) {
        // A null result sends a null message rather than failing.
        send("adapter_refused", data, message(result == null ? null : result.getMessage()));
    }

    public static void reportLoadStart(RouterData data) {
        send("load_start", data, null);
    }

    public static void reportLoadResult(RouterData data, RouterLoadResultData result) {
        // The code is the enum's name, for example "ROUTER_LOAD_FAIL". A null result reports both
        // message and code as null.
        Map<String, Object> values = message(result == null ? null : result.getMsg());
        values.put("code", result == null ? null : String.valueOf(result.getResultCode()));
        send("load_result", data, values);
    }

    public static void reportLoadError(RouterData data, Map<String, ?> params) {
        send("load_error", data, params);
    }

    public static void reportErrorMsg(RouterData data, Map<String, ?> params) {
        send("error", data, params);
    }

    public static void reportFailure(RouterData data, Map<String, ?> params) {
        send("failure", data, params);
    }

    /**
     * The code is put as getResultCode returns it, without conversion; a null result gives a null
     * code.
     */
    public static void reportComplete(RouterData data, PayRouterCallback.PayRouteResult result) {
        Map<String, Object> values = new HashMap<>();
        values.put("code", result == null ? null : result.getResultCode());
        send("complete", data, values);
    }
}
