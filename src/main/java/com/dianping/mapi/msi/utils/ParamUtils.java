package com.dianping.mapi.msi.utils;

import com.dianping.apache.http.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions between the JS bridge's parameter shapes and JSON or header maps.
 */
public final class ParamUtils {

    private ParamUtils() {
    }

    /** A JSONObject from a Map, a JSONObject, or JSON text (any other object's JSON text). */
    public static JSONObject toJsonObject(Object value) throws JSONException {
        if (value == null) {
            return new JSONObject();
        }
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        return new JSONObject(value.toString());
    }

    /** The headers as a name to value map; a later header of the same name wins. */
    public static Map<String, String> convertHeaders(List<Header> headers) {
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            for (Header header : headers) {
                map.put(header.getName(), header.getValue());
            }
        }
        return map;
    }
}
