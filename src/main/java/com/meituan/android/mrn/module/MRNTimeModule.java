package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNTime" of the MRN container (time helpers for JS).
 */
public class MRNTimeModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNTime";

    public MRNTimeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
