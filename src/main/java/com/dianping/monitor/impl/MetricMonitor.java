/*
 * Collects named float series and string tags through chained add calls, then send() turns them
 * into one JSON object and appends it to the Logan log as type 2. Both maps keep insertion order,
 * so the JSON lists keys in the order they were added. The callback, when given, hears onSent
 * after the write, -1 when there are no series, and -2 when building the JSON throws.
 */
package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.metric.MetricSendCallback;
import com.dianping.networklog.Logan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One package of metrics for an app id: named value series and tags, sent once. The metrics
 * server is not part of this build, so a package is written to the Logan file (type 2) as JSON.
 */
public class MetricMonitor {
    public static final int LOGAN_TYPE = 2;
    private final int appId;
    private final String unionId;
    /**
     * Adding the same key again replaces its series but keeps the key's first position in the
     * output.
     */
    private final Map<String, List<Float>> values = new LinkedHashMap<>();
    private final Map<String, String> tags = new LinkedHashMap<>();

    public MetricMonitor(int appId, Context context) {
        this(appId, context, null);
    }

    public MetricMonitor(int appId, Context context, String unionId) {
        this.appId = appId;
        this.unionId = unionId;
    }

    /**
     * A null key or value is skipped so calls can be chained without checks; addTag("host", null)
     * adds nothing and still returns this.
     */
    public MetricMonitor addTag(String key, String value) {
        if (key != null && value != null) {
            tags.put(key, value);
        }
        return this;
    }

    public MetricMonitor addValues(String key, List<Float> series) {
        if (key != null && series != null) {
            values.put(key, series);
        }
        return this;
    }

    public void send() {
        send(null);
    }

    public void send(MetricSendCallback callback) {
        // Tags alone do not make a package: with only tags, nothing is written and the callback
        // gets -1.
        if (values.isEmpty()) {
            if (callback != null) {
                callback.onNotSent(-1, "no values");
            }
            return;
        }
        try {
            // onSent only means the line was handed to Logan.w, which writes nothing before init
            // and swallows its own write errors.
            Logan.w(toJson().toString(), LOGAN_TYPE);
            if (callback != null) {
                callback.onSent();
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onNotSent(-2, e.getMessage());
            }
        }
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        if (unionId != null) {
            json.put("unionId", unionId);
        }
        JSONObject valueJson = new JSONObject();
        for (Map.Entry<String, List<Float>> entry : values.entrySet()) {
            JSONArray array = new JSONArray();
            for (Float value : entry.getValue()) {
                // A null element becomes 0, so the array length equals the series size; [1.5,
                // null] becomes [1.5, 0].
                array.put(value == null ? 0 : value.doubleValue());
            }
            valueJson.put(entry.getKey(), array);
        }
        json.put("values", valueJson);
        json.put("tags", new JSONObject(tags));
        return json;
    }
}
