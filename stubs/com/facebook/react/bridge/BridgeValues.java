/* Stand-in for React Native's bridge (not served): shared value conversion of the Java-only maps and arrays. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

final class BridgeValues {
    private BridgeValues() {
    }

    /** Turns a plain Java value into what a bridge map or array stores. */
    @SuppressWarnings("unchecked")
    static Object wrap(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Map) {
            JavaOnlyMap map = new WritableNativeMap();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.putRaw(String.valueOf(e.getKey()), wrap(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            JavaOnlyArray array = new WritableNativeArray();
            for (Object o : (List<Object>) value) {
                array.pushRaw(wrap(o));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JavaOnlyArray array = new WritableNativeArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.pushRaw(wrap(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Dynamic) {
            return wrap(DynamicFromObject.unwrap((Dynamic) value));
        }
        return value.toString();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        }
        if (value instanceof Boolean) {
            return ReadableType.Boolean;
        }
        if (value instanceof Number) {
            return ReadableType.Number;
        }
        if (value instanceof String) {
            return ReadableType.String;
        }
        if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Invalid value " + value + " for bridge");
    }

    static Object unwrapDeep(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    static Number number(Object value, String what) {
        if (!(value instanceof Number)) {
            throw new UnexpectedNativeTypeException("Value for " + what + " is not a number: " + value);
        }
        return (Number) value;
    }

    static <T> T cast(Object value, Class<T> type, String what) {
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + what + " cannot be cast from "
                    + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
