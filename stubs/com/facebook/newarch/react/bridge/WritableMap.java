/* Stand-in for the new-architecture React Native fork (not served): a map built for JS. */
package com.facebook.newarch.react.bridge;

public interface WritableMap extends com.facebook.react.bridge.WritableMap, ReadableMap {
}
