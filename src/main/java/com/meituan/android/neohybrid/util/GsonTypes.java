package com.meituan.android.neohybrid.util;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gson types the container's handlers parse into.
 */
public final class GsonTypes {

    private GsonTypes() {
    }

    public static final class MapTypes {
        /** A JSON object as Map&lt;String, Object&gt;. */
        public static final Type mapType = new TypeToken<Map<String, Object>>() { }.getType();

        private MapTypes() {
        }
    }
}
