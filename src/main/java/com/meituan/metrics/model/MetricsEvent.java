package com.meituan.metrics.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One APM record: a metric (type or key, value) of a page, with tags, and its report JSON. Kinds
 * fill the JSON either by writeJson (flat) or putMetrics (a "metrics" section).
 */
public abstract class MetricsEvent {
    public String source;
    public String category;
    public String details;
    public Map<String, Object> tags;
    public Map<String, Object> customTags;
    public long ts = System.currentTimeMillis();
    private Map<String, Object> commonInfo;
    private Map<String, Object> extraInfo;

    public String getMetricType() {
        return getMetricsKey();
    }

    public double getMetricValue() {
        return getMetricsValue();
    }

    /** The record's value (same as getMetricValue). */
    public double getValue() {
        return getMetricValue();
    }

    public String getMetricsKey() {
        return null;
    }

    public double getMetricsValue() {
        return 0;
    }

    public String getPageName() {
        return null;
    }

    public boolean isValid() {
        return true;
    }

    public Map<String, Object> getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(Map<String, Object> commonInfo) {
        this.commonInfo = commonInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** Flat fields of the record. */
    protected void writeJson(JSONObject json) throws JSONException {
    }

    /** The "metrics" section of the record. */
    protected void putMetrics(JSONObject json) throws JSONException {
    }

    /** The report JSON: type, value, page, time and tags, then the kind's own fields. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getMetricType());
            json.put("value", getMetricValue());
            json.put("pageName", getPageName());
            json.put("ts", ts);
            Map<String, Object> all = new HashMap<>();
            if (tags != null) all.putAll(tags);
            if (customTags != null) all.putAll(customTags);
            json.put("tags", new JSONObject(all));
            if (details != null) json.put("details", details);
            writeJson(json);
            putMetrics(json);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
