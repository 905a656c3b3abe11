package com.sankuai.meituan.mrn.newarch.specs;

import com.facebook.newarch.react.bridge.Callback;
import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.facebook.newarch.react.bridge.ReactContextBaseJavaModule;
import com.facebook.newarch.react.bridge.ReactMethod;
import com.facebook.newarch.react.turbomodule.core.interfaces.TurboModule;

/**
 * Spec base for the "MSIModule" module: an MSI API call from JS, asynchronous or blocking, and the
 * callback registry of component API calls.
 */
public abstract class NativeMSIModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "MSIModule";

    public NativeMSIModuleSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public abstract void invoke(String apiName, Callback successCallback, Callback errorCallback);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract String invokeSync(String apiName);

    @ReactMethod
    public abstract void registerComponentAPICallback(String callbackID, Callback callback);
}
