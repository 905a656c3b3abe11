package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNSntp" of the MRN container (the network-synchronised time for JS).
 */
public class MRNSntpModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNSntp";

    public MRNSntpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
