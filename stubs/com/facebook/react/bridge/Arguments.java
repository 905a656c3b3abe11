/* Stand-in for React Native's bridge (not served): makes bridge maps and arrays, and converts them to and from Java values and Bundles. */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap map = new WritableNativeMap();
        if (objects != null) {
            map.merge((ReadableMap) BridgeValues.wrap(objects));
        }
        return map;
    }

    public static WritableNativeMap makeNativeMap(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        if (bundle != null) {
            map.merge(fromBundle(bundle));
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(List<?> objects) {
        return objects == null ? new WritableNativeArray() : (WritableNativeArray) BridgeValues.wrap(objects);
    }

    public static <T> WritableNativeArray makeNativeArray(T objects) {
        if (objects == null) {
            return new WritableNativeArray();
        }
        return (WritableNativeArray) BridgeValues.wrap(objects);
    }

    /**
     * Any value is passed through wrap here, so a non-array only fails at the cast, and a Bundle
     * element becomes its string; React Native's fromArray converts Bundle elements to maps and
     * throws IllegalArgumentException for an unknown array type.
     */
    public static WritableArray fromArray(Object array) {
        return (WritableArray) BridgeValues.wrap(array);
    }

    public static WritableArray fromList(List<?> list) {
        return (WritableArray) BridgeValues.wrap(list);
    }

    public static WritableArray fromJavaArgs(Object[] args) {
        return (WritableArray) BridgeValues.wrap(args);
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle == null) {
            return map;
        }
        // A value of a type wrap does not know is stored as its toString() in this stub, where
        // React Native's fromBundle throws IllegalArgumentException.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof Bundle) {
                WritableArray array = createArray();
                for (Object o : (List<?>) value) {
                    array.pushMap(fromBundle((Bundle) o));
                }
                map.putArray(key, array);
            } else {
                ((JavaOnlyMap) map).putRaw(key, BridgeValues.wrap(value));
            }
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, toList(readableMap.getArray(key)));
                    break;
                default:
                    break;
            }
        }
        return bundle;
    }

    public static ArrayList<Object> toList(ReadableArray readableArray) {
        return readableArray == null ? null : readableArray.toArrayList();
    }
}
