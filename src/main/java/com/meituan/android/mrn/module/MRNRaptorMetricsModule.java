package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNRaptorMetrics" of the MRN container (metrics reports from JS).
 */
public class MRNRaptorMetricsModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNRaptorMetrics";

    public MRNRaptorMetricsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
