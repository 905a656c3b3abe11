/*
 * Converts between plain maps and Gson trees. putAllInto copies the entries of a map that it can
 * represent as JSON into an existing JsonObject. toMap turns any object into a Map by writing it
 * to JSON and reading it back with the adapter-enabled Gson.
 */
package com.meituan.android.pay.base.utils.serialize;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * GSON对应关系
 * Map -> JsonObject JsonObject -> Map
 * List -> JsonArray  JsonArray -> List
 */
public final class JsonMapUtils {
    /**
     * A null target or a null map does nothing.
     */
    public static void putAllInto(JsonObject result, Map<String,Object> map) {
        if (result == null || map == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key or a null value are skipped, so no JsonNull is ever added.
            if (key == null || value == null) {
                continue;
            }
            // A JsonElement is added as it is; Strings, Booleans, Numbers and Characters become
            // primitives; any other type, such as a List or a Map, is silently dropped. Example:
            // {"a": 1, "b": null, "c": [1]} adds only "a": 1.
            if (value instanceof JsonElement) {
                result.add(key, (JsonElement) value);
            } else if (value instanceof String) {
                result.addProperty(key, (String) value);
            } else if (value instanceof Boolean) {
                result.addProperty(key, (Boolean) value);
            } else if (value instanceof Number) {
                result.addProperty(key, (Number) value);
            } else if (value instanceof Character) {
                result.addProperty(key, (Character) value);
            }
        }
    }

    public static final class MapTypeHolder {
        @SuppressWarnings("UnusedDeclaration")
        private static final TypeToken<Map<String, String>> RAW_MAP_TYPE = new TypeToken<Map<String, String>>() {};
        /**
         * This is the type FixedNumberParseAdapter is registered for in GsonProvider, so toMap's
         * parse goes through that adapter.
         */
        public static final TypeToken<Map<String, Object>> MAP_TYPE = new TypeToken<Map<String, Object>>(){};
    }

    /**
     * object => map
     * @param object 要转换的对象
     * @return 转换结果，失败时为空Map
     */
    public static Map<String, Object> toMap(Object object) {
        // Any Exception in either the writing step or the reading step gives a new, empty HashMap
        // instead.
        try {
            final Gson gson = GsonProvider.getGsonWithAdapters();
            String jsonForm = gson.toJson(object);
            // Reading back as MAP_TYPE routes the parse through the adapter that GsonProvider
            // registered for exactly that type.
            return gson.fromJson(jsonForm, MapTypeHolder.MAP_TYPE.getType());
        } catch (Exception ignored) {
            return new HashMap<>();
        }
    }
}
