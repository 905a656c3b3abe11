/*
 * Mutable metric with a key, ordered tags seeded from common tags, ordered extras, and a value
 * that defaults to 1. send hands the entry itself to its Sender.
 */
package com.meituan.msc.common.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条指标：键、标签与数值，send 时交给所属上报器。
 */
public class MetricsEntry {
    protected final String key;
    protected final Map<String, Object> tags = new LinkedHashMap<>();
    protected final Map<String, Object> extras = new LinkedHashMap<>();
    protected double value = 1;
    private final Sender sender;

    /** 指标的出口 */
    public interface Sender {
        void send(MetricsEntry entry);
    }

    public MetricsEntry(String key, Map<String, Object> commonTags, Sender sender) {
        this.key = key;
        // Common tags are copied in first, so a later tag with the same name overwrites them.
        if (commonTags != null) {
            tags.putAll(commonTags);
        }
        this.sender = sender;
    }

    public String getKey() {
        return key;
    }

    public MetricsEntry tag(String name, Object tagValue) {
        tags.put(name, tagValue);
        return this;
    }

    public MetricsEntry tags(Map<String, ?> values) {
        if (values != null) {
            tags.putAll(values);
        }
        return this;
    }

    /**
     * Returns the live map, so changes made by callers affect what is sent.
     */
    public Map<String, Object> getTags() {
        return tags;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public MetricsEntry value(double metricValue) {
        this.value = metricValue;
        return this;
    }

    public double getValue() {
        return value;
    }

    /**
     * Without a sender, send does nothing.
     */
    public void send() {
        if (sender != null) {
            sender.send(this);
        }
    }

    @Override
    public String toString() {
        // Example: key "load", value 1 and tag a=b give "load=1.0 {a=b}"; extras are appended only
        // when present.
        return key + "=" + value + " " + tags + (extras.isEmpty() ? "" : " " + extras);
    }
}
