/* Stand-in for the new-architecture React Native fork (not served): the props sent to a view, as a bridge map. */
package com.facebook.newarch.react.uimanager;

import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public class ReactStylesDiffMap {
    final ReadableMap mBackingMap;

    public ReactStylesDiffMap(ReadableMap props) {
        mBackingMap = props;
    }

    public Map<String, Object> toMap() {
        return mBackingMap.toHashMap();
    }

    public boolean hasKey(String name) {
        return mBackingMap.hasKey(name);
    }

    public String getString(String name) {
        return mBackingMap.getString(name);
    }

    public boolean getBoolean(String name, boolean restoreNullToDefaultValue) {
        return mBackingMap.isNull(name) ? restoreNullToDefaultValue : mBackingMap.getBoolean(name);
    }
}
