package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNToast" of the MRN container (toasts from JS).
 */
public class MRNToastModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNToast";

    public MRNToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
