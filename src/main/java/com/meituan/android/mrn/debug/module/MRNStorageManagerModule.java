/*
 * Gives JavaScript the absolute path of the shared MRNStorageManager's bundle download directory
 * through a promise. An exception while obtaining the directory or its path rejects the promise
 * with that exception and prints the stack trace.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.engine.MRNStorageManager;

public class MRNStorageManagerModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNStorageManagerModule";

    public MRNStorageManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getBundleDownloadDir(Promise promise) {
        try {
            promise.resolve(MRNStorageManager.sharedInstance().getBundleDownloadDir().getAbsolutePath());
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
