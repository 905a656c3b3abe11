package com.meituan.android.paycommon.lib.utils;

import java.util.Map;

/**
 * Adds a cashier page's own parameters to its requests.
 */
public final class CashierParamsUtils {

    private CashierParamsUtils() {
    }

    /** A page that has parameters of its own for actions and for launches. */
    public interface ParamsProvider {
        Map<String, ?> getActionParams();

        Map<String, ?> getLaunchParams();
    }

    /** Adds the page's action parameters that the request does not set itself. */
    public static void appendActionParams(ParamsProvider provider, Map params) {
        append(provider.getActionParams(), params);
    }

    public static void appendLaunchParams(ParamsProvider provider, Map params) {
        append(provider.getLaunchParams(), params);
    }

    @SuppressWarnings("unchecked")
    private static void append(Map<String, ?> from, Map params) {
        if (from == null || params == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : from.entrySet()) {
            if (!params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
