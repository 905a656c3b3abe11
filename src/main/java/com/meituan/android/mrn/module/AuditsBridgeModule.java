package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module "MRNAuditsBridge" of the MRN container (audit reports from JS).
 */
public class AuditsBridgeModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNAuditsBridge";

    public AuditsBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
