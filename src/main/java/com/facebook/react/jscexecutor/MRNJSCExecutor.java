/*
 * Defines a named JavaScriptExecutor whose native half is created by initHybrid from the given JSC
 * configuration map and handed to the superclass constructor.
 */
package com.facebook.react.jscexecutor;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.ReadableNativeMap;

public class MRNJSCExecutor extends JavaScriptExecutor {

    private static native HybridData initHybrid(ReadableNativeMap jscConfig);

    protected MRNJSCExecutor(ReadableNativeMap jscConfig) {
        super(initHybrid(jscConfig));
    }

    @Override
    public String getName() {
        return "MRNJSCExecutor";
    }
}
