/* Stand-in for React Native's bridge (not served): a bridge map held in a Java map. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    public JavaOnlyMap() {
    }

    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // A trailing key with no value is dropped in this stub, for example of("a", 1, "b") gives
        // only a=1.0, where React Native's JavaOnlyMap.of throws IllegalArgumentException for an
        // odd count.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.putRaw((String) keysAndValues[i], BridgeValues.wrap(keysAndValues[i + 1]));
        }
        return map;
    }

    public static JavaOnlyMap from(Map<String, Object> map) {
        return (JavaOnlyMap) BridgeValues.wrap(map);
    }

    public static JavaOnlyMap deepClone(ReadableMap map) {
        return from(map.toHashMap());
    }

    void putRaw(String key, Object value) {
        mBackingMap.put(key, value);
    }

    private Object value(String name) {
        return mBackingMap.get(name);
    }

    /**
     * A missing key throws NoSuchKeyException here for getBoolean and the number getters; React
     * Native's JavaOnlyMap reads the entry as null, so those getters fail on unboxing instead.
     */
    private Object required(String name) {
        if (!mBackingMap.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mBackingMap.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mBackingMap.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        Object v = required(name);
        if (!(v instanceof Boolean)) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is not a boolean: " + v);
        }
        return (Boolean) v;
    }

    @Override
    public double getDouble(String name) {
        return BridgeValues.number(required(name), name).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return BridgeValues.number(required(name), name).intValue();
    }

    @Override
    public long getLong(String name) {
        return BridgeValues.number(required(name), name).longValue();
    }

    @Override
    public String getString(String name) {
        return BridgeValues.cast(value(name), String.class, name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return BridgeValues.cast(value(name), ReadableArray.class, name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return BridgeValues.cast(value(name), ReadableMap.class, name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        return new DynamicFromObject(value(name));
    }

    @Override
    public ReadableType getType(String name) {
        return BridgeValues.typeOf(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = mBackingMap.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mBackingMap.entrySet().iterator();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        // Nested bridge maps and arrays are turned into Java maps and lists here, whereas React
        // Native's JavaOnlyMap copies its entries as stored.
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : mBackingMap.entrySet()) {
            result.put(e.getKey(), BridgeValues.unwrapDeep(e.getValue()));
        }
        return result;
    }

    @Override
    public void putNull(String key) {
        mBackingMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putLong(String key, long value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        Iterator<Map.Entry<String, Object>> it = source.getEntryIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> e = it.next();
            mBackingMap.put(e.getKey(), e.getValue());
        }
    }

    @Override
    public WritableMap copy() {
        JavaOnlyMap copy = new JavaOnlyMap();
        copy.merge(this);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyMap && mBackingMap.equals(((JavaOnlyMap) o).mBackingMap);
    }

    @Override
    public int hashCode() {
        return mBackingMap.hashCode();
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
