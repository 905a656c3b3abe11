/* Stand-in for the new-architecture React Native fork (not served): a map handed over the bridge (the plain React stand-in's map). */
package com.facebook.newarch.react.bridge;

public interface ReadableMap extends com.facebook.react.bridge.ReadableMap {
}
