/*
 * Converts org.json values into React Native writable maps and arrays, and bridge readable maps
 * and arrays into plain Java maps and lists. Each converter recurses through nested maps and
 * arrays and returns null for null input. In the JSON direction, a value of any type not checked
 * is skipped. In the readable direction, whole-valued numbers narrow to Integer or Long while
 * other numbers stay Double. toMap logs and skips keys whose conversion throws, but toList lets
 * errors propagate.
 */
package com.sankuai.meituan.mrn.newarch.msi.component;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.Arguments;
import com.facebook.newarch.react.bridge.ReadableArray;
import com.facebook.newarch.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.newarch.react.bridge.WritableArray;
import com.facebook.newarch.react.bridge.WritableMap;
import com.meituan.android.mrnx.flog.FLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversionUtil {
    /**
     * Walks the array by index and picks the push method from each element's runtime type,
     * recursing into nested objects and arrays.
     */
    public static WritableArray toWritableArray(JSONArray jsArray) throws JSONException{
        if (jsArray == null) {
            return null;
        }
        WritableArray writableArray = Arguments.createArray();
        for (int i = 0 ;i < jsArray.length();i++) {
            Object val = jsArray.get(i);
            // Integer values keep int form, while every other number, including Long, is written
            // as a double, so a Long 5 arrives as 5.0.
            if (val instanceof Number) {
                if (val instanceof Integer) {
                    writableArray.pushInt((Integer) val);
                } else {
                    writableArray.pushDouble(((Number)val).doubleValue());
                }
            } else if (val instanceof String) {
                writableArray.pushString(jsArray.getString(i));
            } else if (val instanceof JSONObject) {
                writableArray.pushMap(toWritableMap(jsArray.getJSONObject(i)));
            } else if (val instanceof JSONArray) {
                writableArray.pushArray(toWritableArray(jsArray.getJSONArray(i)));
            } else if (val instanceof Boolean) {
                writableArray.pushBoolean(jsArray.getBoolean(i));
            } else if (val == JSONObject.NULL) {
                writableArray.pushNull();
            }
        }
        return writableArray;
    }

    public static WritableMap toWritableMap(JSONObject jsObject)throws JSONException{
        if (jsObject == null) {
            return null;
        }
        WritableMap writableMap = Arguments.createMap();
        for (Iterator<String> iterator = jsObject.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            Object val = jsObject.get(key);
            if (val instanceof Number) {
                if (val instanceof Integer) {
                    writableMap.putInt(key, (Integer) val);
                } else {
                    writableMap.putDouble(key, ((Number)val).doubleValue());
                }
            } else if (val instanceof String) {
                writableMap.putString(key, jsObject.getString(key));
            } else if (val instanceof JSONObject) {
                writableMap.putMap(key, toWritableMap(jsObject.getJSONObject(key)));
            } else if (val instanceof JSONArray) {
                writableMap.putArray(key, toWritableArray(jsObject.getJSONArray(key)));
            } else if (val instanceof Boolean) {
                writableMap.putBoolean(key, jsObject.getBoolean(key));
            } else if (val == JSONObject.NULL) {
                writableMap.putNull(key);
            }
        }
        return writableMap;
    }

    /**
     * Returns a mutable list in array order, with bridge nulls kept as null elements.
     */
    public static List<Object> toList(@Nullable ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }

        List<Object> list = new ArrayList<>(readableArray.size());
        for(int i = 0; i < readableArray.size(); ++i) {
            ReadableType readableType = readableArray.getType(i);
            switch (readableType) {
                case Null:
                    list.add((Object)null);
                    break;
                case Boolean:
                    list.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    // Bridge numbers arrive as doubles, so narrowing tries int first, then long,
                    // and otherwise keeps the double. For example, 3.0 becomes Integer 3, 5e9
                    // becomes Long 5000000000 because it overflows int, and 2.5 stays Double.
                    double d = readableArray.getDouble(i);
                    int i2 = (int)d;
                    if ((double)i2 == d) {
                        list.add(i2);
                    } else {
                        long l = (long)d;
                        if ((double)l == d) {
                            list.add(l);
                        } else {
                            list.add(d);
                        }
                    }
                    break;
                case String:
                    list.add(readableArray.getString(i));
                    break;
                case Map:
                    list.add(toMap(readableArray.getMap(i)));
                    break;
                case Array:
                    list.add(toList(readableArray.getArray(i)));
                    break;
                default:
                    // This method has no catch, so the exception reaches its caller. When the
                    // array is a map value, toMap catches it and skips that key.
                    throw new IllegalArgumentException("Could not convert object with index: " + i + ".");
            }
        }
        return list;
    }

    /**
     * 转换失败的 key 会被跳过，并记录错误日志
     */
    public static Map<String, Object> toMap(@Nullable ReadableMap readableMap){
        if (readableMap == null) {
           return null;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        if (!iterator.hasNextKey()) {
            return new HashMap<>();
        }
        ReadableMap map = readableMap;
        HashMap hashMap = new HashMap();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();

            try {
                Object value = getValue(map, key);
                hashMap.put(key, value);
            } catch (Throwable e) {
                // The whole input map is converted again with toHashMap only so it can appear in
                // the log message.
                HashMap paramsMap = map.toHashMap();
                String msgContent = "Error:" + e.getMessage() + " key: " + key;
                if (paramsMap != null) {
                    msgContent = msgContent + " Params: " + paramsMap.toString();
                }
                FLog.e("ConversionUtil",msgContent);
            }
        }
        return hashMap;
    }

    /**
     * Reads one key with the same number narrowing as toList. It returns null both for a null map
     * and for a bridge null value, so callers cannot tell the two apart.
     */
    public static Object getValue(@Nullable ReadableMap readableMap, String key){
        Object value = null;
        if (readableMap == null) {
            return value;
        }
        ReadableType readableType = readableMap.getType(key);
        switch (readableType) {
            case Null:
                value = null;
                break;
            case Boolean:
                value = readableMap.getBoolean(key);
                break;
            case Number:
                // getDouble 失败时退回 getInt
                try {
                    double d = readableMap.getDouble(key);
                    int i = (int) d;
                    if ((double) i == d) {
                        value = i;
                    } else {
                        long l = (long) d;
                        value = ((double) l == d) ? (Object) l : d;
                    }
                } catch (Exception e) {
                    value = readableMap.getInt(key);
                }
                break;
            case String:
                value = readableMap.getString(key);
                break;
            case Map:
                // A nested map goes through toMap, so a failure inside it is logged and skipped
                // there and does not reach this caller.
                value = toMap(readableMap.getMap(key));
                break;
            case Array:
                // A nested array goes through toList, which throws on unsupported types, so the
                // enclosing toMap skips the whole key.
                value = toList(readableMap.getArray(key));
                break;
            default:
                throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
        }
        return value;
    }
}
