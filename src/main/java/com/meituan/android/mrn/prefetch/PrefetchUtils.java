/*
 * Converts a possibly null map to a JSONObject, giving an empty object for null.
 */
package com.meituan.android.mrn.prefetch;

import org.json.JSONObject;

import java.util.Map;

/**
 * Helpers of page-data prefetching.
 */
public class PrefetchUtils {
    public static JSONObject transformToJson(Map<String, Object> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
