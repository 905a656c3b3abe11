/* Stand-in for React Native (not served): the developer switches of an instance. */
package com.facebook.react.modules.debug.interfaces;

public interface DeveloperSettings {
    boolean isFpsDebugEnabled();

    boolean isAnimationFpsDebugEnabled();

    boolean isJSDevModeEnabled();

    boolean isJSMinifyEnabled();

    boolean isElementInspectorEnabled();

    boolean isNuclideJSDebugEnabled();

    boolean isRemoteJSDebugEnabled();

    void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled);

    boolean isStartSamplingProfilerOnInit();
}
