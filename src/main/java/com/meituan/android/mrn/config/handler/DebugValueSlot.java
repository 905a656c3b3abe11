/*
 * Reads a config key from a DebugConfigHandler, and registers itself with that handler at
 * construction so that getValueSlot can find it by key.
 */
package com.meituan.android.mrn.config.handler;

import com.meituan.android.mrn.config.MRNFeatureConfigManager;
import com.meituan.android.mrn.utils.config.ValueSlot;

/**
 * A key's value set by a developer on a debug build.
 */
public class DebugValueSlot extends ValueSlot {
    private final DebugConfigHandler mHandler;

    public DebugValueSlot(DebugConfigHandler handler, String key) {
        super(key);
        mHandler = handler;
        handler.addValueSlot(this);
    }

    @Override
    public boolean existsValue() {
        return mHandler.hasValue(getKey());
    }

    @Override
    public Object getValue() {
        Object value = mHandler.getValue(getKey());
        // The marker object stands for a list that matches everything, so it is replaced by a list
        // whose predicate accepts any element.
        if (value == DebugConfigHandler.SPECIAL_VALUE_CONTAINS_ALL_LIST) {
            return MRNFeatureConfigManager.createContainList(object -> true);
        }
        return value;
    }
}
