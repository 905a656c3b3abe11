/* Stand-in for React Native (not served): the developer switches of an instance, kept in memory. */
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;

public class DevInternalSettings implements DeveloperSettings {
    /** Told when a switch that needs a reload changed. */
    public interface Listener {
        void onInternalSettingsChanged();
    }

    private final Listener mListener;
    private final PackagerConnectionSettings mPackagerConnectionSettings;
    private boolean mFpsDebug;
    private boolean mAnimationFpsDebug;
    private boolean mJSDevMode = true;
    private boolean mJSMinify;
    private boolean mElementInspector;
    private boolean mNuclideJSDebug;
    private boolean mRemoteJSDebug;
    private boolean mHotModuleReplacement = true;
    private boolean mStartSamplingProfilerOnInit;

    public DevInternalSettings(Context applicationContext, Listener listener) {
        mListener = listener;
        mPackagerConnectionSettings = new PackagerConnectionSettings(applicationContext);
    }

    public PackagerConnectionSettings getPackagerConnectionSettings() {
        return mPackagerConnectionSettings;
    }

    private void changed() {
        if (mListener != null) {
            mListener.onInternalSettingsChanged();
        }
    }

    @Override
    public boolean isFpsDebugEnabled() {
        return mFpsDebug;
    }

    /**
     * Never calls the listener, whereas React Native's settings notify it when the FPS switch
     * changes.
     */
    public void setFpsDebugEnabled(boolean enabled) {
        mFpsDebug = enabled;
    }

    @Override
    public boolean isAnimationFpsDebugEnabled() {
        return mAnimationFpsDebug;
    }

    @Override
    public boolean isJSDevModeEnabled() {
        return mJSDevMode;
    }

    public void setJSDevModeEnabled(boolean value) {
        mJSDevMode = value;
        changed();
    }

    @Override
    public boolean isJSMinifyEnabled() {
        return mJSMinify;
    }

    @Override
    public boolean isElementInspectorEnabled() {
        return mElementInspector;
    }

    public void setElementInspectorEnabled(boolean enabled) {
        mElementInspector = enabled;
    }

    @Override
    public boolean isNuclideJSDebugEnabled() {
        return mNuclideJSDebug;
    }

    @Override
    public boolean isRemoteJSDebugEnabled() {
        return mRemoteJSDebug;
    }

    @Override
    public void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled) {
        mRemoteJSDebug = remoteJSDebugEnabled;
    }

    public boolean isHotModuleReplacementEnabled() {
        return mHotModuleReplacement;
    }

    public void setHotModuleReplacementEnabled(boolean enabled) {
        mHotModuleReplacement = enabled;
    }

    @Override
    public boolean isStartSamplingProfilerOnInit() {
        return mStartSamplingProfilerOnInit;
    }
}
