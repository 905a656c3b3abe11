package com.meituan.metrics.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MetricsSpeedMeterTask" that the MRN container registers for the metrics SDK (written from its
 * one caller, MRNOpenModulePackage, which only constructs it).
 */
public class MetricsSpeedMeterTaskModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MetricsSpeedMeterTask";

    public MetricsSpeedMeterTaskModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
