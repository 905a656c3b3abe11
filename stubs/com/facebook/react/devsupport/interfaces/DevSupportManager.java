/* Stand-in for React Native (not served): the developer tools of an instance. */
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    boolean getDevSupportEnabled();

    void setDevSupportEnabled(boolean isDevSupportEnabled);

    void handleReloadJS();

    void setFpsDebugEnabled(boolean isFpsDebugEnabled);

    void setHotModuleReplacementEnabled(boolean isHotModuleReplacementEnabled);

    void setRemoteJSDebugEnabled(boolean isRemoteJSDebugEnabled);

    void showDevOptionsDialog();

    void handleException(Exception e);
}
