package com.sankuai.meituan.android.knb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Run-time settings of the web container, e.g. "file_protocol_white_list": the folders whose
 * files may be opened through file:// urls.
 */
public final class KNBConfig {

    public static final String FILE_PROTOCOL_WHITE_LIST = "file_protocol_white_list";

    private static final Map<String, Object> CONFIGS = new ConcurrentHashMap<>();

    private KNBConfig() {
    }

    public static void setConfig(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            CONFIGS.remove(key);
        } else {
            CONFIGS.put(key, value);
        }
    }

    /**
     * A new, changeable copy of the list stored under the key, or of the default when the key
     * holds no list.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getStringListConfig(String key, List<String> defaultValue) {
        Object value = key == null ? null : CONFIGS.get(key);
        if (value instanceof List) {
            return new ArrayList<>((List<String>) value);
        }
        return defaultValue == null ? new ArrayList<String>() : new ArrayList<>(defaultValue);
    }
}
