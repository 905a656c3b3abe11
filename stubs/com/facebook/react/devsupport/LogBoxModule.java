/* Stand-in for React Native (not served): the module JS's LogBox shows its log box through. */
package com.facebook.react.devsupport;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = LogBoxModule.NAME)
public class LogBoxModule extends ReactContextBaseJavaModule {
    public static final String NAME = "LogBox";
    private final DevSupportManager mDevSupportManager;
    private boolean mShown;

    public LogBoxModule(ReactApplicationContext reactContext, DevSupportManager devSupportManager) {
        super(reactContext);
        mDevSupportManager = devSupportManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Only records the state; React Native's show and hide open and close the LogBox dialog.
     */
    @ReactMethod
    public void show() {
        mShown = true;
    }

    @ReactMethod
    public void hide() {
        mShown = false;
    }

    public boolean isShown() {
        return mShown;
    }
}
