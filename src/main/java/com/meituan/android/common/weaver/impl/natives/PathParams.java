package com.meituan.android.common.weaver.impl.natives;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a page path (page, subtype, test switches), in order.
 */
public class PathParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public PathParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public PathParams put(String key, int value) {
        values.put(key, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(values);
    }
}
