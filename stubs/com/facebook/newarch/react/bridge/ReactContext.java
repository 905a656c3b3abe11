/*
 * Stand-in for the in-house new-architecture React Native fork (com.facebook.newarch, not served).
 * Its context is the plain React context stand-in; views of a surface get a ThemedReactContext. No
 * JS runs.
 */
package com.facebook.newarch.react.bridge;

import android.content.Context;

public class ReactContext extends com.facebook.react.bridge.ReactContext {
    public ReactContext(Context base) {
        super(base);
    }
}
