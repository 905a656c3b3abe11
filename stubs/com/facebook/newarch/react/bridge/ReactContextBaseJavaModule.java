/* Stand-in for the new-architecture React Native fork (not served): a native module bound to its React instance's context. */
package com.facebook.newarch.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    public abstract String getName();

    public Map<String, Object> getConstants() {
        return null;
    }

    public void initialize() {
    }

    public void invalidate() {
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }
}
