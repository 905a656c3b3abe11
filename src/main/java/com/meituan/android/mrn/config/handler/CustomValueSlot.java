/*
 * Looks up its key in a shared CustomConfigHandler on every call, so values the host sets or
 * removes later show on the next read.
 */
package com.meituan.android.mrn.config.handler;

import com.meituan.android.mrn.utils.config.ValueSlot;

/**
 * A key's value set by the host app.
 */
public class CustomValueSlot extends ValueSlot {
    private final CustomConfigHandler mHandler;

    public CustomValueSlot(CustomConfigHandler handler, String key) {
        super(key);
        mHandler = handler;
    }

    @Override
    public boolean existsValue() {
        return mHandler.hasValue(getKey());
    }

    @Override
    public Object getValue() {
        return mHandler.getValue(getKey());
    }
}
