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

    /** Options of a key registered without any: the Horn key gets the app suffix, values hold for the run. */
    public static ConfigOptions getDefaultOptions() {
        return new ConfigOptions();
    }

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
