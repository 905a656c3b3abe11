package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNEnv" of the MRN container (the app environment (app name, version, channel) as constants).
 */
public class MRNEnvModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNEnv";

    public MRNEnvModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
