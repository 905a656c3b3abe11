package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNContainerControl" of the MRN container (control of the page container from JS).
 */
public class MRNContainerControlModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNContainerControl";

    public MRNContainerControlModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
