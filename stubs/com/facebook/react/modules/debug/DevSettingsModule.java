/* Stand-in for React Native (not served): the DevSettings module JS reloads and toggles developer switches through. */
package com.facebook.react.modules.debug;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = DevSettingsModule.NAME)
public class DevSettingsModule extends ReactContextBaseJavaModule {
    public static final String NAME = "DevSettings";
    private final DevSupportManager mDevSupportManager;

    public DevSettingsModule(ReactApplicationContext reactContext, DevSupportManager devSupportManager) {
        super(reactContext);
        mDevSupportManager = devSupportManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void reload() {
        // Reloads on the calling thread; React Native posts it to the UI thread.
        if (mDevSupportManager.getDevSupportEnabled()) {
            mDevSupportManager.handleReloadJS();
        }
    }

    @ReactMethod
    public void setHotLoadingEnabled(boolean isHotLoadingEnabled) {
        mDevSupportManager.setHotModuleReplacementEnabled(isHotLoadingEnabled);
    }

    @ReactMethod
    public void setIsDebuggingRemotely(boolean isDebugginRemotelyEnabled) {
        mDevSupportManager.setRemoteJSDebugEnabled(isDebugginRemotelyEnabled);
    }

    /**
     * Empty here; React Native calls the DevSupportManager's toggleElementInspector.
     */
    @ReactMethod
    public void toggleElementInspector() {
    }
}
