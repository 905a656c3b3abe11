/*
 * Exposes string storage to JS through three promise methods that read, write and remove values by
 * key in MRNCIPStorageCenter, using the module's React context; writes and removals resolve true.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

/**
 * The native module "MRNUtils" of the MRN container: small utilities for JS, and the page storage kept in the
 * MRN key-value channel ("mrn_default").
 */
public class MRNUtilsModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNUtils";

    public MRNUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void setStorage(String key, String value, Promise promise) {
        // A null or empty key is rejected with E_INVALID_KEY before anything is stored.
        if (key == null || key.isEmpty()) {
            promise.reject("E_INVALID_KEY", "key is empty");
            return;
        }
        MRNCIPStorageCenter.setString(getReactApplicationContext(), key, value);
        promise.resolve(true);
    }

    @ReactMethod
    public void getStorage(String key, Promise promise) {
        if (key == null || key.isEmpty()) {
            promise.reject("E_INVALID_KEY", "key is empty");
            return;
        }
        // A key with no stored value resolves null, the default passed here.
        promise.resolve(MRNCIPStorageCenter.getString(getReactApplicationContext(), key, null));
    }

    @ReactMethod
    public void removeStorage(String key, Promise promise) {
        // The key goes to the storage center as given; the promise resolves true once remove
        // returns.
        MRNCIPStorageCenter.remove(getReactApplicationContext(), key);
        promise.resolve(true);
    }
}
