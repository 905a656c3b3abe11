/* Stand-in for the new-architecture React Native fork (not served): an array handed over the bridge; nested maps and arrays come back as the fork's types. */
package com.facebook.newarch.react.bridge;

public interface ReadableArray extends com.facebook.react.bridge.ReadableArray {
    @Override
    ReadableArray getArray(int index);

    @Override
    ReadableMap getMap(int index);
}
