package com.meituan.android.mrn.config.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values a developer sets on a debug build (through the debug panel), which take precedence over Horn.
 */
public class DebugConfigHandler {
    /** Set as a list value: a list that contains everything. */
    public static final Object SPECIAL_VALUE_CONTAINS_ALL_LIST = new Object();

    private final Map<String, DebugValueSlot> mSlots = new ConcurrentHashMap<>();
    private final Map<String, Object> mValues = new ConcurrentHashMap<>();

    void addValueSlot(DebugValueSlot slot) {
        mSlots.put(slot.getKey(), slot);
    }

    public DebugValueSlot getValueSlot(String key) {
        return mSlots.get(key);
    }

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
