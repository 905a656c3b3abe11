package com.meituan.android.mrn.utils.config;

import java.lang.reflect.Type;

/**
 * One source of a config key's value (a debug override, the Horn config, a value set by the app). The first
 * slot that holds a value gives the key its value.
 */
public abstract class ValueSlot {
    private final String mKey;
    private Type mValueType;

    protected ValueSlot(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public Type getValueType() {
        return mValueType;
    }

    void setValueType(Type valueType) {
        mValueType = valueType;
    }

    public abstract boolean existsValue();

    public abstract Object getValue();
}
