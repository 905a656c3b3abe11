/*
 * Abstract spec of a string key/value store module: a subclass supplies the storage, and the
 * bridge finds it by getName and calls the annotated methods.
 */
package com.sankuai.meituan.mrn.newarch.specs;

import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.facebook.newarch.react.bridge.ReactContextBaseJavaModule;
import com.facebook.newarch.react.bridge.ReactMethod;
import com.facebook.newarch.react.turbomodule.core.interfaces.TurboModule;

/**
 * Spec base for the "NativeLocalStorage" module: string items by key; getItem answers at once.
 */
public abstract class NativeLocalStorageSpec extends ReactContextBaseJavaModule implements TurboModule {
    /**
     * The name the JS side asks for; it lacks the trailing 3 of NativeLocalStorage3Spec's.
     */
    public static final String NAME = "NativeLocalStorage";

    public NativeLocalStorageSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Takes the value before the key.
     */
    @ReactMethod
    public abstract void setItem(String value, String key);

    /**
     * Blocks the calling JS thread and hands the item back directly; the other methods return
     * nothing.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract String getItem(String key);

    @ReactMethod
    public abstract void removeItem(String key);

    @ReactMethod
    public abstract void clear();
}
