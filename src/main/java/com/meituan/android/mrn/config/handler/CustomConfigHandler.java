package com.meituan.android.mrn.config.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the host app sets for MRN's config keys, used when neither a debug value nor Horn gives one.
 */
public class CustomConfigHandler {
    private final Map<String, Object> mValues = new ConcurrentHashMap<>();

    public void setValue(String key, Object value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public boolean hasValue(String key) {
        return mValues.containsKey(key);
    }

    public Object getValue(String key) {
        return mValues.get(key);
    }
}
