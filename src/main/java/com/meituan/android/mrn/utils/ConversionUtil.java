/*
 * The JSON-to-bridge paths go through jsonValue, which turns JSONObject.NULL into null and nested
 * objects and arrays into HashMaps and ArrayLists; Arguments.makeNativeMap or makeNativeArray then
 * builds the bridge values. The reverse direction relies on ReadableMap.toHashMap and
 * ReadableArray.toArrayList. One shared Gson serves toJsonString, fromJsonString and
 * ConverterFactory. The JSONObject and JsonElement toWritableMap overloads answer an empty map on
 * failure, while parseJsonString, jsonToReact and jsonObjectToMap let JSONException through.
 */
package com.meituan.android.mrn.utils;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions between JSON (org.json and Gson), plain Java maps and lists, Bundles and the bridge's
 * ReadableMap / WritableMap / arrays.
 */
public class ConversionUtil {
    /**
     * Gson instances are thread-safe, so this one instance is shared by every caller.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJsonString(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    /** The object of that class from JSON text; null when the text is empty or not valid for the class. */
    public static <T> T fromJsonString(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            // Gson signals malformed or type-mismatched text with unchecked exceptions; swallowing
            // them means callers only need a null check.
            return null;
        }
    }

    public static JSONObject parseJsonString(String json) throws JSONException {
        // Unlike fromJsonString, malformed text raises JSONException here instead of giving null.
        return new JSONObject(json);
    }

    /** A JSONObject becomes a WritableMap, a JSONArray a WritableArray, anything else is returned as it is. */
    public static Object jsonToReact(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value passes through jsonValue, so nested objects arrive at makeNativeMap
                // as plain maps, which it turns into nested bridge maps. For example,
                // {"a":{"b":1},"c":null} becomes {a={b=1}, c=null}.
                map.put(key, jsonValue(object.get(key)));
            }
            return Arguments.makeNativeMap(map);
        }
        if (json instanceof JSONArray) {
            return Arguments.makeNativeArray(jsonArrayToList((JSONArray) json));
        }
        return json;
    }

    private static Object jsonValue(Object value) throws JSONException {
        // JSONObject.NULL is a sentinel object, not Java null; mapping it to null lets the bridge
        // store a JS null.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return jsonArrayToList((JSONArray) value);
        }
        // Strings, numbers and booleans pass through unchanged.
        return value;
    }

    public static Map<String, Object> jsonObjectToMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonValue(object.get(key)));
            }
        }
        return map;
    }

    public static List<Object> jsonArrayToList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(jsonValue(array.get(i)));
            } catch (JSONException e) {
                // A failing element becomes null, so later elements keep their indices.
                list.add(null);
            }
        }
        return list;
    }

    public static Map<String, Object> toMap(ReadableMap map) {
        return map == null ? new HashMap<>() : map.toHashMap();
    }

    public static List<Object> toList(ReadableArray array) {
        return array == null ? new ArrayList<>() : array.toArrayList();
    }

    public static WritableMap toWritableMapFromMap(Map<String, Object> map) {
        return Arguments.makeNativeMap(map);
    }

    public static WritableMap toWritableMap(Map<String, Object> map) {
        // Same as toWritableMapFromMap; both hand the map straight to Arguments.makeNativeMap.
        return Arguments.makeNativeMap(map);
    }

    public static WritableMap toWritableMap(JSONObject object) {
        try {
            return Arguments.makeNativeMap(jsonObjectToMap(object));
        } catch (JSONException e) {
            // A failure anywhere in the nested conversion gives an empty map rather than a partial
            // one.
            return Arguments.createMap();
        }
    }

    public static WritableMap toWritableMap(JsonElement object) {
        // A JsonArray, JsonNull or primitive gives an empty map. An object is re-serialised to
        // text and parsed by org.json, so it reuses the org.json path.
        if (object == null || !object.isJsonObject()) {
            return Arguments.createMap();
        }
        try {
            return toWritableMap(new JSONObject(object.toString()));
        } catch (JSONException e) {
            return Arguments.createMap();
        }
    }

    public static WritableMap toWritableMap(JsonObject object) {
        // The cast selects the JsonElement overload; without it the call would resolve to this
        // method and recurse.
        return toWritableMap((JsonElement) object);
    }

    public static WritableArray toWritableArray(List<?> list) {
        return Arguments.makeNativeArray(list);
    }

    public static JSONObject toJSONObject(ReadableMap map) {
        return new JSONObject(toMap(map));
    }

    public static Map<String, Object> fromBundle(Bundle bundle) {
        // Arguments.fromBundle builds a WritableMap, and toHashMap turns that back into plain Java
        // maps and lists.
        return Arguments.fromBundle(bundle).toHashMap();
    }
}
