/* Stand-in for the new-architecture React Native fork (not served): a JS callback, invoked once with its arguments. */
package com.facebook.newarch.react.bridge;

public interface Callback extends com.facebook.react.bridge.Callback {
}
