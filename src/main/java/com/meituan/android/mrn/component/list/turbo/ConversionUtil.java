/*
 * Recursively turns org.json objects and arrays into React Native writable maps and arrays, so
 * that JSON data can be handled as React bridge values. Both overloads map each value by its
 * runtime type. Nested objects and arrays recurse into the matching overload, JSONObject.NULL
 * becomes an explicit null, and JSONException from the JSON accessors is passed on to the caller.
 */
package com.meituan.android.mrn.component.list.turbo;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversionUtil {

  /**
   * A null input returns null rather than an empty map. Keys are copied in the object's iteration
   * order. A value that matches none of the branches is left out of the result.
   */
  public static WritableMap jsonToReact(@Nullable JSONObject data) throws JSONException {
    if (data == null) {
      return null;
    }
    WritableMap result = new JavaOnlyMap();
    Iterator<String> iter = data.keys();
    Object value;
    String k;
    while (iter.hasNext()) {
      k = iter.next();
      value = data.get(k);
      // Only Integer keeps an int. Every other Number becomes a double, for example a Long of
      // 3000000000 becomes 3.0E9, and longs above 2^53 can lose precision.
      if (value instanceof Number) {
        if (value instanceof Integer) {
          result.putInt(k, (Integer) value);
        } else {
          result.putDouble(k, ((Number) value).doubleValue());
        }
      } else if (value instanceof String) {
        result.putString(k, data.getString(k));
      } else if (value instanceof JSONObject) {
        result.putMap(k, jsonToReact(data.getJSONObject(k)));
      } else if (value instanceof JSONArray) {
        result.putArray(k, jsonToReact(data.getJSONArray(k)));
      } else if (value instanceof Boolean) {
        result.putBoolean(k, data.getBoolean(k));
      } else if (value == JSONObject.NULL) {
        result.putNull(k);
      }
    }
    return result;
  }

  /**
   * A null input returns null. Elements keep their index order, and the values are typed the same
   * way as in the object overload.
   */
  public static WritableArray jsonToReact(@Nullable JSONArray data) throws JSONException {
    if (data == null) {
      return null;
    }
    WritableArray result = new JavaOnlyArray();
    Object value;
    for (int i = 0; i < data.length(); i++) {
      value = data.get(i);
      // As in the map case, only Integer keeps an int, and Long, Double and other Number values
      // are pushed as doubles.
      if (value instanceof Number) {
        if (value instanceof Integer) {
          result.pushInt((Integer) value);
        } else {
          result.pushDouble(((Number) value).doubleValue());
        }
      } else if (value instanceof String) {
        result.pushString(data.getString(i));
      } else if (value instanceof JSONObject) {
        result.pushMap(jsonToReact(data.getJSONObject(i)));
      } else if (value instanceof JSONArray) {
        result.pushArray(jsonToReact(data.getJSONArray(i)));
      } else if (value instanceof Boolean) {
        result.pushBoolean(data.getBoolean(i));
      } else if (value == JSONObject.NULL) {
        result.pushNull();
      }
    }
    return result;
  }
}
