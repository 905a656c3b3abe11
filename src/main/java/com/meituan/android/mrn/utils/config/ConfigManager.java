package com.meituan.android.mrn.utils.config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A registry of config keys, each read from its value slots with a default.
 */
public class ConfigManager {
    private final Map<String, ValueStorage> mStorages = new LinkedHashMap<>();

    public synchronized void register(String key, String description, Type type, Object defaultValue,
            List<ValueSlot> valueSlots, ConfigOptions options) {
        mStorages.put(key, new ValueStorage(key, description, type, defaultValue, valueSlots, options));
    }

    public synchronized List<String> getRegisteredKeys() {
        return new ArrayList<>(mStorages.keySet());
    }

    public synchronized ValueStorage getValueStorage(String key) {
        return mStorages.get(key);
    }

    /** The key's value; null for a key that is not registered. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        ValueStorage storage = getValueStorage(key);
        return storage == null ? null : (T) storage.getValue();
    }
}
