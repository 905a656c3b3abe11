package com.meituan.android.mrn.component.alert;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The "MRNAlert" native module of MRNComponentPackage; the tree calls none of its methods. */
public class AlertModule extends ReactContextBaseJavaModule {

    public AlertModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNAlert";
    }
}
