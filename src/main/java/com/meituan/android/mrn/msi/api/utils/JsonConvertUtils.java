/*
 * Recursively copies org.json trees into other forms. convertToGsonJsonObject and
 * convertToJsonArray build a Gson tree, calling each other for nested objects and arrays.
 * convertToMap and convertToList do the same into plain HashMap and ArrayList values. Each method
 * returns null for null input and passes on any JSONException raised while reading values.
 * Recursion depth equals the nesting depth of the input.
 */
package com.meituan.android.mrn.msi.api.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 递归转换工具
 */
public class JsonConvertUtils {

    /**
     * 递归转换 JSON 对象
     *
     * @param jsonObject 原始 JSONObject
     * @return 转换后的 JsonObject
     * @throws JSONException 如果 JSON 操作发生错误
     */
    public static JsonObject convertToGsonJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        
        JsonObject result = new JsonObject();
        Iterator keys = jsonObject.keys();
        
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonObject.get(key);
            
            // Anything that is not a string, number or boolean, including the JSONObject.NULL
            // marker, is stored in string form, so a JSON null reaches the Gson tree as the text
            // "null" rather than a JSON null.
            if (value instanceof JSONObject) {
                // 递归转换嵌套的 JSONObject
                result.add(key, convertToGsonJsonObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                // 转换 JSONArray
                result.add(key, convertToJsonArray((JSONArray) value));
            } else {
                // 处理其他基本类型
                if (value instanceof String) {
                    result.addProperty(key, (String) value);
                } else if (value instanceof Number) {
                    // Numbers keep their boxed Java type, so an Integer stays an integer and a
                    // Double keeps its fraction.
                    result.addProperty(key, (Number) value);
                } else if (value instanceof Boolean) {
                    result.addProperty(key, (Boolean) value);
                } else {
                    // 处理其他类型（如 null）
                    result.addProperty(key, String.valueOf(value));
                }
            }
        }
        
        return result;
    }

    /**
     * 将 JSONArray 转换为 com.google.gson.JsonArray
     *
     * @param jsonArray 原始 JSONArray
     * @return 转换后的 JsonArray
     * @throws JSONException 如果 JSON 操作发生错误
     */
    public static JsonArray convertToJsonArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        
        JsonArray result = new JsonArray();
        // Elements are read in index order, so the Gson array keeps the same positions as the
        // source.
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                result.add(convertToGsonJsonObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.add(convertToJsonArray((JSONArray) value));
            } else {
                if (value instanceof String) {
                    result.add((String) value);
                } else if (value instanceof Number) {
                    result.add((Number) value);
                } else if (value instanceof Boolean) {
                    result.add((Boolean) value);
                } else {
                    // This is the same fallback used for objects: JSONObject.NULL elements become
                    // the string "null".
                    result.add(String.valueOf(value));
                }
            }
        }
        return result;
    }

    /**
     * 将 JSONArray 转换为 Java 的 List
     *
     * @param jsonArray 原始 JSONArray
     * @return 转换后的 List
     * @throws JSONException 如果 JSON 操作发生错误
     */
    public static List<Object> convertToList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                // Nested objects become maps, so the result holds only maps, lists and scalar
                // values.
                result.add(convertToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.add(convertToList((JSONArray) value));
            } else {
                // Unlike the Gson path, scalars are added as they are, so a JSON null remains the
                // JSONObject.NULL marker rather than Java null or a string.
                result.add(value);
            }
        }
        return result;
    }

    /**
     * 将 JSONObject 转换为 Java 的 Map
     *
     * @param jsonObject 原始 JSONObject
     * @return 转换后的 Map
     * @throws JSONException 如果 JSON 操作发生错误
     */
    public static Map<String, Object> convertToMap(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        
        // A HashMap is used, so the key order of the source object is not kept.
        Map<String, Object> result = new HashMap<>();
        Iterator keys = jsonObject.keys();
        
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonObject.get(key);
            
            if (value instanceof JSONObject) {
                result.put(key, convertToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.put(key, convertToList((JSONArray) value));
            } else {
                // Scalars keep the types org.json parsed them as, including JSONObject.NULL for
                // nulls.
                result.put(key, value);
            }
        }
        
        return result;
    }
}
