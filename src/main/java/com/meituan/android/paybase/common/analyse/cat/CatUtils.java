/*
 * Adds a "category" entry to a copy of the data and passes it to CatAnalytics.report with no extra
 * map.
 */
package com.meituan.android.paybase.common.analyse.cat;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitoring events with the caller's name; see {@link CatAnalytics}.
 */
public final class CatUtils {

    private CatUtils() {
    }

    public static void logEvent(String event, Map<String, ?> data, String category) {
        Map<String, Object> values = data == null ? new HashMap<>() : new HashMap<>(data);
        // Overwrites any "category" already in data. Working on the copy keeps the caller's map
        // unchanged.
        values.put("category", category);
        CatAnalytics.report(event, values, null);
    }
}
