/*
 * Builds a JSON entry with name, value, sessionId and a shallow copy of the tags, so later changes
 * to the caller's tags object leave the entry unchanged.
 */
package com.meituan.metrics.util;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds one entry of a record's "metrics" array.
 */
public final class MetricsBuilder {
    private MetricsBuilder() {
    }

    public static JSONObject build(String name, String value, JSONObject tags, String sessionId) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("name", name);
            entry.put("value", value);
            entry.put("sessionId", sessionId);
            // Null tags give an empty tags object rather than a missing key; any JSON error is
            // swallowed, returning the fields put so far.
            JSONObject copy = new JSONObject();
            if (tags != null) {
                for (Iterator<String> it = tags.keys(); it.hasNext(); ) {
                    String key = it.next();
                    copy.put(key, tags.get(key));
                }
            }
            entry.put("tags", copy);
        } catch (Exception ignored) {
        }
        return entry;
    }
}
