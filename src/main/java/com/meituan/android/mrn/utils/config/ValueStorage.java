/*
 * Holds one config key's metadata and resolves its value from an ordered list of slots, falling
 * back to the default. The constructor tells every slot the key's value type. getValue is
 * synchronized on the instance; it scans the slots and records the result, and reuses it only
 * while validWhenRelaunch is on.
 */
package com.meituan.android.mrn.utils.config;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A registered config key: its type, default, description, slots and options. getValue takes the first slot
 * that holds a value, else the default; with validWhenRelaunch the first value read is kept.
 */
public class ValueStorage {
    private final String mKey;
    private final String mDescription;
    private final Type mValueType;
    private final Object mDefaultValue;
    private final List<ValueSlot> mValueSlotList;
    private final ConfigOptions mOptions;
    private boolean mResolved;
    private Object mResolvedValue;

    public ValueStorage(String key, String description, Type valueType, Object defaultValue, List<ValueSlot> valueSlots,
            ConfigOptions options) {
        mKey = key;
        mDescription = description;
        mValueType = valueType;
        mDefaultValue = defaultValue;
        mValueSlotList = valueSlots;
        // A null options means the defaults, so caching is on.
        mOptions = options == null ? new ConfigOptions() : options;
        for (ValueSlot slot : valueSlots) {
            slot.setValueType(valueType);
        }
    }

    public String getKey() {
        return mKey;
    }

    public String getDescription() {
        return mDescription;
    }

    public Type getValueType() {
        return mValueType;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    public List<ValueSlot> getValueSlotList() {
        return mValueSlotList;
    }

    public synchronized Object getValue() {
        if (mOptions.validWhenRelaunch && mResolved) {
            return mResolvedValue;
        }
        Object value = mDefaultValue;
        for (ValueSlot slot : mValueSlotList) {
            // A slot that reports a value but returns null is skipped. With slots [empty, null, 5]
            // and default 0, the result is 5; with no usable slot it is 0.
            if (slot.existsValue()) {
                Object slotValue = slot.getValue();
                if (slotValue != null) {
                    value = slotValue;
                    break;
                }
            }
        }
        // The result is recorded on every call but read back only when validWhenRelaunch is on;
        // otherwise the slots are read again on each call.
        mResolved = true;
        mResolvedValue = value;
        return value;
    }
}
