/*
 * Gives JavaScript a way to fetch native log output. getJNIErrorLog asks LogUtils for error-level
 * entries under the ReactNativeJNI tag and resolves the promise with the content its listener
 * receives.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.utils.LogUtils;

public class MRNLoggerModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNLoggerModule";

    public MRNLoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getJNIErrorLog(final Promise promise) {
        try {
            // The promise settles when the listener is called, not when reportLog returns. Only an
            // exception thrown synchronously by reportLog reaches the catch.
            LogUtils.getInstance().reportLog("ReactNativeJNI", "E", new LogUtils.OnLogCatListener() {
                @Override
                public void logContent(String content) {
                    promise.resolve(content);
                }
            });
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
