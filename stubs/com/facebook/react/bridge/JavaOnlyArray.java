/* Stand-in for React Native's bridge (not served): a bridge array held in a Java list. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    public JavaOnlyArray() {
    }

    /**
     * Values go through BridgeValues.wrap, so numbers become doubles and nested lists and maps
     * become bridge arrays and maps, and the result can be pushed to; React Native's
     * JavaOnlyArray.of stores the values as given.
     */
    public static JavaOnlyArray of(Object... values) {
        return from(Arrays.asList(values));
    }

    public static JavaOnlyArray from(List<?> list) {
        return (JavaOnlyArray) BridgeValues.wrap(list);
    }

    public static JavaOnlyArray deepClone(ReadableArray array) {
        return from(array.toArrayList());
    }

    void pushRaw(Object value) {
        mBackingList.add(value);
    }

    private Object value(int index) {
        return mBackingList.get(index);
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBackingList.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return BridgeValues.cast(value(index), Boolean.class, "index " + index);
    }

    @Override
    public double getDouble(int index) {
        return BridgeValues.number(value(index), "index " + index).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return BridgeValues.number(value(index), "index " + index).intValue();
    }

    @Override
    public long getLong(int index) {
        return BridgeValues.number(value(index), "index " + index).longValue();
    }

    @Override
    public String getString(int index) {
        return BridgeValues.cast(value(index), String.class, "index " + index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return BridgeValues.cast(value(index), ReadableArray.class, "index " + index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return BridgeValues.cast(value(index), ReadableMap.class, "index " + index);
    }

    @Override
    public Dynamic getDynamic(int index) {
        return new DynamicFromObject(value(index));
    }

    @Override
    public ReadableType getType(int index) {
        return BridgeValues.typeOf(value(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        // Nested bridge arrays and maps come back as Java lists and maps here, whereas React
        // Native's JavaOnlyArray returns its elements as stored.
        ArrayList<Object> result = new ArrayList<>();
        for (Object o : mBackingList) {
            result.add(BridgeValues.unwrapDeep(o));
        }
        return result;
    }

    @Override
    public void pushNull() {
        mBackingList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add((double) value);
    }

    @Override
    public void pushLong(long value) {
        mBackingList.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        mBackingList.add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyArray && mBackingList.equals(((JavaOnlyArray) o).mBackingList);
    }

    @Override
    public int hashCode() {
        return mBackingList.hashCode();
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
