package com.meituan.metrics.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "Metrics" that the MRN container registers for the metrics SDK (written from its
 * one caller, MRNOpenModulePackage, which only constructs it).
 */
public class MetricsModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "Metrics";

    public MetricsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
