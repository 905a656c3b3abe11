package com.meituan.android.common.locate.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Text parameters of a location request ("locationTimeout", "deliverInterval", "business_id"...).
 */
public class LocationParams {
    private final Map<String, String> values = new HashMap<>();

    public LocationParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }

    /** A number parameter, or def when absent or not a number. */
    public long getLong(String key, long def) {
        try {
            String v = values.get(key);
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
