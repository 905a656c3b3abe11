package com.meituan.android.mrn.utils;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers.
 */
public class MapUtils {
    /** The Bundle's entries as a map; nested Bundles become nested maps. */
    public static Map<String, Object> bundle2Map(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value instanceof Bundle ? bundle2Map((Bundle) value) : value);
        }
        return map;
    }
}
