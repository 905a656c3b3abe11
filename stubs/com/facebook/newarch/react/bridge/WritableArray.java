/* Stand-in for the new-architecture React Native fork (not served): an array built for JS. */
package com.facebook.newarch.react.bridge;

public interface WritableArray extends com.facebook.react.bridge.WritableArray, ReadableArray {
}
