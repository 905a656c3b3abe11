/*
 * Helpers over Gson trees that return null, "" or a caller default instead of throwing. parseJson
 * turns empty or malformed text into JsonNull, which getChild treats like a missing object, so
 * lookups can be chained on unchecked input; getByPath chains getChild across several keys.
 */
package com.sankuai.eh.component.service.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class JsonUtils {

    /**
     * Scans the entries in order; returns null for a null element, a non-object or a missing key,
     * but returns JsonNull when the key is present with a JSON null value.
     */
    public static JsonElement getChild(JsonElement element, String name) {
        if (element == null) {
            return null;
        }
        if (element.isJsonObject()) {
            JsonObject json = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getKey().equals(name)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Serialization failures yield "" rather than an exception.
     */
    public static String toJson(Object object) {
        try {
            return GsonHolder.gson.toJson(object);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Type codes: 1 String, 2 Integer, 3 Boolean, 4 Float, 5 Long. An unknown code, a
     * non-primitive or a failed conversion, such as "abc" read as an int, returns def.
     */
    private static <T> T getPrimitiveOr(JsonElement element, T def, int type) {
        try {
            if (element != null && element.isJsonPrimitive()) {
                if (type == 1) {
                    return (T) element.getAsString();
                } else if (type == 2) {
                    return (T) ((Integer) element.getAsInt());
                } else if (type == 3) {
                    return (T) ((Boolean) element.getAsBoolean());
                } else if (type == 4) {
                    return (T) ((Float) element.getAsFloat());
                } else if (type == 5) {
                    return (T) ((Long) element.getAsLong());
                }
            }
        } catch (Exception e) {
            return def;
        }
        return def;
    }

    /**
     * Numbers are converted to text, e.g. 5 gives "5"; anything else that is not a primitive gives
     * "".
     */
    public static String asString(JsonElement element) {
        return JsonUtils.getPrimitiveOr(element, "", 1);
    }

    public static int getInt(JsonElement element, int def) {
        return JsonUtils.getPrimitiveOr(element, def, 2);
    }

    /**
     * A string primitive is parsed by Boolean.parseBoolean, so "true" gives true, while a number
     * such as 1 gives false rather than def.
     */
    public static Boolean getBoolean(JsonElement element, boolean def) {
        return JsonUtils.getPrimitiveOr(element, def, 3);
    }

    /**
     * The element must be non-null; a non-object gives an empty map.
     */
    public static Map<String, JsonElement> toStringMap(JsonElement element) {
        Map<String, JsonElement> elementMap = new HashMap<String, JsonElement>();
        if (element.isJsonObject()) {
            JsonObject json = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                elementMap.put(entry.getKey(), entry.getValue());
            }
        }
        return elementMap;
    }

    /**
     * Null or empty text and any parse error all give JsonNull.
     */
    public static JsonElement parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return GsonHolder.gson.fromJson(json, JsonElement.class);
            }
        } catch (Throwable e) {
            return JsonNull.INSTANCE;
        }
        return JsonNull.INSTANCE;
    }

    public static String getStringField(JsonElement element, String name) {
        return asString(getChild(element, name));
    }

    /**
     * A missing flag counts as enabled, unlike the "enabled" check in AbConfigManager.applyConfig,
     * which defaults to false.
     */
    public static boolean isEnabled(JsonElement element) {
        return getBoolean(getChild(element, "enabled"), true);
    }

    /**
     * Entries may be plain strings or objects with a "path" field; matching is exact and
     * case-sensitive.
     */
    public static boolean containsPath(JsonArray elements, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (elements == null || elements.size() == 0) {
            return false;
        }
        for (JsonElement element : elements) {
            String innerPath = null;
            if (element.isJsonPrimitive()) {
                innerPath = asString(element);
            } else if (element.isJsonObject()) {
                innerPath = asString(getChild(element, "path"));
            }
            if (path.equals(innerPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-array input gives a new empty array, so changes to it are not seen anywhere else.
     */
    public static JsonArray toJsonArray(JsonElement element) {
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /**
     * Example: {"a":{"b":1}} with "a","b" gives 1; the walk stops with null at the first missing
     * key.
     */
    public static JsonElement getByPath(JsonElement element, String... path) {
        if (element == null || path.length == 0) {
            return null;
        }
        int i = 0;
        while (i < path.length) {
            element = getChild(element, path[i++]);
            if (element == null) {
                return null;
            }
        }
        return element;
    }

}
