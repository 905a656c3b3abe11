package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNABTestStrategy" of the MRN container (A/B test strategies for JS).
 */
public class MRNABTestStrategyModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNABTestStrategy";

    public MRNABTestStrategyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
