package com.meituan.android.paybase.utils;

import com.meituan.android.paybase.common.analyse.AnalyseParams;

import java.util.Map;

/**
 * Analytics helpers of the pay pages.
 */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    /** Adds the common pay parameters and the caller's name as "category". */
    public static void addCommonParams(String category, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        AnalyseParams.appendCommonParams(params);
        params.put("category", category);
    }
}
