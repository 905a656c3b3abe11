/* Stand-in for React Native (not served): the developer tools of an instance. */
package com.facebook.react.devsupport.interfaces;

/**
 * Declares only part of React Native's DevSupportManager interface.
 */
public interface DevSupportManager {
    boolean getDevSupportEnabled();

    void setDevSupportEnabled(boolean isDevSupportEnabled);

    void handleReloadJS();

    void setFpsDebugEnabled(boolean isFpsDebugEnabled);

    void setHotModuleReplacementEnabled(boolean isHotModuleReplacementEnabled);

    void setRemoteJSDebugEnabled(boolean isRemoteJSDebugEnabled);

    void showDevOptionsDialog();

    void handleException(Exception e);

    com.facebook.react.modules.debug.interfaces.DeveloperSettings getDevSettings();

    void reloadJSFromServer(String bundleURL);

    void onNewReactContextCreated(com.facebook.react.bridge.ReactContext reactContext);

    void onReactInstanceDestroyed(com.facebook.react.bridge.ReactContext reactContext);

    java.util.List<com.facebook.react.ReactPackage> getDevSupportPackageList();
}
