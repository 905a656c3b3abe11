/* Stand-in for the new-architecture React Native fork (not served): an array handed over the bridge. */
package com.facebook.newarch.react.bridge;

public interface ReadableArray extends com.facebook.react.bridge.ReadableArray {
}
