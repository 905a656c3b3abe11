/*
 * Converts org.json trees into plain Java maps and lists, recursing through convert so nested
 * objects and arrays are converted at every depth.
 */
package com.meituan.android.common.statistics.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON to Java collections: objects become maps, arrays lists, JSON null becomes null.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** Like toMap, giving an empty map for null or bad input. */
    public static Map<String, Object> jsonObjectToMap(JSONObject json) {
        // A JSONException from any nested read turns the whole result into an empty map, not a
        // partial one.
        try {
            return toMap(json);
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // A null object gives an empty map rather than throwing.
        if (json == null) return map;
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, convert(json.get(key)));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(convert(array.get(i)));
        return list;
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) return toList((JSONArray) value);
        // JSONObject.NULL is a sentinel object rather than Java null, so it is matched by identity
        // and turned into null; strings, numbers and booleans pass through unchanged.
        if (value == JSONObject.NULL) return null;
        return value;
    }
}
