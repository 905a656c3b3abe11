package com.meituan.android.paybase.common.analyse;

import java.util.Map;

/**
 * Analytics helpers of the pay pages, under their older name.
 */
public final class AnalyseUtils {
    private AnalyseUtils() {
    }

    public static class AnalyseParams extends AnalyseReporter.AnalyseParams {
    }

    /** The trade number of the payment in progress: nothing in the app records one, so null. */
    public static String getTradeNo() {
        return null;
    }

    public static void reportEvent(String bid, Map<String, Object> params, int type, int index) {
        AnalyseReporter.logEvent(bid, params, type, index);
    }
}
