package com.meituan.crashreporter.container;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * State of a page container (such as a web or React Native container) written into crash
 * reports: its name and the values its owner puts.
 */
public class ContainerInfo {
    public final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ContainerInfo(String name) {
        this.name = name;
    }

    public synchronized ContainerInfo put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            for (Map.Entry<String, Object> e : values.entrySet()) json.put(e.getKey(), e.getValue());
        } catch (Exception ignored) {
        }
        return json;
    }
}
