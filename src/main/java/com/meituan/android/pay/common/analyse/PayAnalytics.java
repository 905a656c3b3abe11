package com.meituan.android.pay.common.analyse;

import com.meituan.android.paybase.common.analyse.AnalyseReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Event reports of the pay screens, tagged with the pay session's unique id.
 */
public final class PayAnalytics {

    private PayAnalytics() {
    }

    /** A system event (such as a step of the certificate flow). */
    public static void report(String bid, Map<String, Object> params, String uniqueId) {
        AnalyseReporter.reportEvent(bid, withUniqueId(params, uniqueId));
    }

    /** A click on the page cid. */
    public static void logClick(String cid, String bid, String description, Map<String, Object> params, String uniqueId) {
        Map<String, Object> values = withUniqueId(params, uniqueId);
        values.put("description", description);
        AnalyseReporter.reportClickWithParams(cid, bid, values);
    }

    private static Map<String, Object> withUniqueId(Map<String, Object> params, String uniqueId) {
        Map<String, Object> values = params == null ? new HashMap<>() : new HashMap<>(params);
        if (uniqueId != null) {
            values.put("tradeUniqueId", uniqueId);
        }
        return values;
    }
}
