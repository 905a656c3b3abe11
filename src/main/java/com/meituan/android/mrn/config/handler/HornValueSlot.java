/*
 * Reads a config key as a field of the JSON object that HornConfigHandler keeps for one Horn key.
 * It looks the field up again on every call, so a config that Horn updates is seen on the next
 * read.
 */
package com.meituan.android.mrn.config.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.config.ValueSlot;

/**
 * A key's value in a Horn config: the field of that name in the Horn key's JSON object.
 */
public class HornValueSlot extends ValueSlot {
    private final HornConfigHandler mHandler;
    private final String mHornKey;

    public HornValueSlot(HornConfigHandler handler, String hornKey, String key) {
        super(key);
        mHandler = handler;
        mHornKey = hornKey;
    }

    public String getHornKey() {
        return mHornKey;
    }

    private JsonElement element() {
        JsonObject data = mHandler.getRawData(mHornKey);
        return data == null ? null : data.get(getKey());
    }

    @Override
    public boolean existsValue() {
        JsonElement element = element();
        // A field set to JSON null counts as absent, the same as a missing field or a Horn key
        // with no config.
        return element != null && !element.isJsonNull();
    }

    @Override
    public Object getValue() {
        JsonElement element = element();
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            // Gson converts the field to the slot's value type; a field that fails to convert,
            // such as a string for an int key, yields null.
            return ConversionUtil.getGson().fromJson(element, getValueType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
