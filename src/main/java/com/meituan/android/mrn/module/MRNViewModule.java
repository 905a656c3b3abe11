package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNView" of the MRN container (view queries from JS).
 */
public class MRNViewModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNView";

    public MRNViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
