/*
 * Abstract base for the native module registered under the name "MRNEnvironment". Subclasses
 * supply the exported constants map and the asynchronous getSerial call, while getConstants is
 * final and only forwards to getTypedExportedConstants.
 */
package com.sankuai.meituan.mrn.newarch.specs;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.Promise;
import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.facebook.newarch.react.bridge.ReactContextBaseJavaModule;
import com.facebook.newarch.react.bridge.ReactMethod;
import com.facebook.newarch.react.turbomodule.core.interfaces.TurboModule;
import com.facebook.newarch.yoga.annotations.DoNotStrip;

import java.util.Map;

public abstract class NativeMRNEnvironmentSpec extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "MRNEnvironment";

    public NativeMRNEnvironmentSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    protected abstract Map<String, Object> getTypedExportedConstants();

    @Override
    @Nullable
    @DoNotStrip
    public final Map<String, Object> getConstants() {
        return getTypedExportedConstants();
    }

    /**
     * Returns nothing, so the outcome reaches JavaScript only when an implementation resolves or
     * rejects the Promise.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void getSerial(String param, Promise promise);
}
