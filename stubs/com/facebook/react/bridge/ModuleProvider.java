/* Stand-in for React Native (not served): makes a native module when it is first used. */
package com.facebook.react.bridge;

public interface ModuleProvider<T> {
    T get();
}
