package com.meituan.android.mrn.services;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNKNBBridge" of the MRN container: calls of KNB bridge handlers from JS.
 */
public class KNBBridgeModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNKNBBridge";

    public KNBBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
