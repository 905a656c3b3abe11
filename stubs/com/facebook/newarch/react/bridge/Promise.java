/* Stand-in for the new-architecture React Native fork (not served): the promise a JS call waits on. */
package com.facebook.newarch.react.bridge;

public interface Promise extends com.facebook.react.bridge.Promise {
}
