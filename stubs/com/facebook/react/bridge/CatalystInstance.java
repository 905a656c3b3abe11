/* Stand-in for React Native's bridge (not served): one instance's native module registry and JS side. */
package com.facebook.react.bridge;

import java.util.Collection;

public interface CatalystInstance extends JSInstance {
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface);

    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    NativeModule getNativeModule(String moduleName);

    Collection<NativeModule> getNativeModules();

    void initialize();

    void destroy();

    boolean isDestroyed();

    String getSourceURL();

    void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously);

    void callFunction(String module, String method, NativeArray arguments);

    void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener);

    void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener);
}
