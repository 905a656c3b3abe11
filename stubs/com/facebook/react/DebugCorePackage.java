/* Stand-in for React Native (not served): the debug-only core modules; the stand-in has none beyond the devsupport ones. */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Collections;
import java.util.Map;

public class DebugCorePackage extends TurboReactPackage {
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        throw new IllegalArgumentException("In DebugCorePackage, could not find Native module for " + name);
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        final Map<String, ReactModuleInfo> infos = Collections.emptyMap();
        return () -> infos;
    }
}
