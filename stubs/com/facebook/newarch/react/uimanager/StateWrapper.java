/* Stand-in for the new-architecture React Native fork (not served): the state a native view shares with its shadow node. */
package com.facebook.newarch.react.uimanager;

import com.facebook.newarch.react.bridge.ReadableMap;

public interface StateWrapper {
    ReadableMap getStateData();
}
