/*
 * Each method forwards to MRNCIPStorageCenter with the application context. A read resolves with
 * the stored value or the given default. A write or remove resolves true once the call returns.
 * Any Throwable rejects the promise, so JS always gets an answer.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

/**
 * Lets the debug panel read and write MRN's own CIPS storage (channel "mrn_default"), where the
 * debug switches such as the DebugKit switch are kept.
 */
public class CIPSModule extends ReactContextBaseJavaModule {
    /**
     * The name JS uses to reach this module.
     */
    public static final String MODULE_NAME = "MRNCIPSModule";

    public CIPSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getString(String key, String defaultValue, Promise promise) {
        try {
            promise.resolve(MRNCIPStorageCenter.getString(getReactApplicationContext(), key, defaultValue));
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setString(String key, String value, Promise promise) {
        try {
            MRNCIPStorageCenter.setString(getReactApplicationContext(), key, value);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getBoolean(String key, boolean defaultValue, Promise promise) {
        // defaultValue is what MRNCIPStorageCenter is given for a missing key.
        try {
            promise.resolve(MRNCIPStorageCenter.getBoolean(getReactApplicationContext(), key, defaultValue));
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setBoolean(String key, boolean value, Promise promise) {
        try {
            MRNCIPStorageCenter.setBoolean(getReactApplicationContext(), key, value);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void remove(String key, Promise promise) {
        try {
            MRNCIPStorageCenter.remove(getReactApplicationContext(), key);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
        }
    }
}
