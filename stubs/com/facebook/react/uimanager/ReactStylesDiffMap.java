/* Stand-in for React Native (not served): the props given to a view in one update. */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public class ReactStylesDiffMap {
    final ReadableMap mBackingMap;

    public ReactStylesDiffMap(ReadableMap props) {
        mBackingMap = props;
    }

    public HashMap<String, Object> toMap() {
        return mBackingMap.toHashMap();
    }

    public ReadableMap getBackingMap() {
        return mBackingMap;
    }

    public boolean hasKey(String name) {
        return mBackingMap.hasKey(name);
    }

    public boolean isNull(String name) {
        return mBackingMap.isNull(name);
    }

    public boolean getBoolean(String name, boolean restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : mBackingMap.getBoolean(name);
    }

    public double getDouble(String name, double restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : mBackingMap.getDouble(name);
    }

    public float getFloat(String name, float restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : (float) mBackingMap.getDouble(name);
    }

    public int getInt(String name, int restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : mBackingMap.getInt(name);
    }

    public String getString(String name) {
        return mBackingMap.getString(name);
    }

    public ReadableArray getArray(String key) {
        return mBackingMap.getArray(key);
    }

    public ReadableMap getMap(String key) {
        return mBackingMap.getMap(key);
    }

    public Dynamic getDynamic(String key) {
        return mBackingMap.getDynamic(key);
    }

    @Override
    public String toString() {
        return "{ " + getClass().getSimpleName() + ": " + mBackingMap.toString() + " }";
    }
}
