package com.meituan.android.mrn.component.list.common;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

/** Reads a list's data maps with a fallback for a key that is absent, null or of another type. */
public final class DataUtil {

    private DataUtil() {
    }

    public static String getStringFromMap(ReadableMap map, String key, String defaultValue) {
        if (map == null || !map.hasKey(key) || map.getType(key) != ReadableType.String) {
            return defaultValue;
        }
        return map.getString(key);
    }

    public static ReadableArray getArrayFromMap(ReadableMap map, String key, ReadableArray defaultValue) {
        if (map == null || !map.hasKey(key) || map.getType(key) != ReadableType.Array) {
            return defaultValue;
        }
        return map.getArray(key);
    }
}
