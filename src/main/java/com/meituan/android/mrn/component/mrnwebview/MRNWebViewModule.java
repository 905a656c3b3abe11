package com.meituan.android.mrn.component.mrnwebview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The web view's native module (MRNComponentPackage, MRNWebViewManager.getModule). Its file-chooser
 * method has its only caller in MRNWebViewManager, which is out of the build (README).
 */
public class MRNWebViewModule extends ReactContextBaseJavaModule {

    public MRNWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNWebViewModule";
    }
}
