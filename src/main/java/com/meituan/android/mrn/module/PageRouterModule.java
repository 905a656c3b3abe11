package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNPageRouter" of the MRN container (opening and closing pages from JS).
 */
public class PageRouterModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNPageRouter";

    public PageRouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
