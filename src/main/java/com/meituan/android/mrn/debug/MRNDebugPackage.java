/*
 * Registers three debugging native modules with React Native, and no view managers.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.debug.module.MRNAutomatorModule;
import com.meituan.android.mrn.debug.module.MRNObtainOptimizerNodeModule;
import com.meituan.android.mrn.debug.websocket.MRNDebuggerBridgeModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MRNDebugPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // Each call builds new module instances bound to the given context. Arrays.asList returns
        // a fixed-size list.
        return Arrays.<NativeModule>asList(
                new MRNObtainOptimizerNodeModule(reactApplicationContext),
                new MRNDebuggerBridgeModule(reactApplicationContext),
                new MRNAutomatorModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
