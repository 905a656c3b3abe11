/* Stand-in for the new-architecture React Native fork (not served): a map handed over the bridge (the plain React stand-in's map); nested maps and arrays come back as the fork's types. */
package com.facebook.newarch.react.bridge;

public interface ReadableMap extends com.facebook.react.bridge.ReadableMap {
    @Override
    ReadableArray getArray(String name);

    @Override
    ReadableMap getMap(String name);
}
