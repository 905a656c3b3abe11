package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNWarmUp" of the MRN container (bundle warm-up requests from JS).
 */
public class MRNWarmUpModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNWarmUp";

    public MRNWarmUpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
