/* Stand-in for React Native's bridge (not served): a JS engine behind its native peer. */
package com.facebook.react.bridge;

import com.facebook.jni.HybridData;

public abstract class JavaScriptExecutor {
    private final HybridData mHybridData;

    protected JavaScriptExecutor(HybridData hybridData) {
        mHybridData = hybridData;
    }

    public void close() {
        if (mHybridData != null) {
            mHybridData.resetNative();
        }
    }

    public abstract String getName();
}
