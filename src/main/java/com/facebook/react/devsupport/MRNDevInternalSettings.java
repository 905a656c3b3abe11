/*
 * Holds two kinds of dev settings. Animation FPS debug, JS dev mode and JS minify are read from
 * the shared CIPStorageCenter namespace. Hot module replacement, element inspector, remote JS
 * debug and FPS debug live only in fields of this object and start off again with each new
 * instance. The constructor registers this object as a storage change listener, and
 * onReactInstanceDestroyed must be called to unregister it. Storage changes to the dev-mode and
 * minify keys, and real changes to the hot module replacement flag, are reported through the
 * listener.
 */
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.common.ReactCIPStorageCenter;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ChangeListener;
import com.meituan.android.cipstorage.StorageEntry;

/**
 * 开发设置中的部分属性保存在 CIPStorageCenter 中。
 */
public class MRNDevInternalSettings extends DevInternalSettings implements ChangeListener {

    private static final String PREFS_ANIMATIONS_DEBUG_KEY = "animations_debug";

    private static final String PREFS_JS_DEV_MODE_DEBUG_KEY = "js_dev_mode_debug";

    private static final String PREFS_JS_MINIFY_DEBUG_KEY = "js_minify_debug";

    private final CIPStorageCenter mStorageCenter;
    private final PackagerConnectionSettings mPackagerConnectionSettings;

    private final Listener mListener;
    private boolean mIsHotModuleReplacementEnabled = false;


    private boolean mIsElementInspectorEnabled = false;
    private boolean mIsRemoteJSDebugEnabled = false;
    private boolean mSetFpsDebugEnabled = false;

    public MRNDevInternalSettings(Context context, Listener listener) {
        super(context, listener);
        mListener = listener;
        mStorageCenter = ReactCIPStorageCenter.getRNCIPStorageCenter(context);
        mStorageCenter.registerCIPStorageChangeListener(this);
        // Debug host overrides for this instance are kept in memory by
        // MRNPackagerConnectionSettings rather than in storage.
        mPackagerConnectionSettings = new MRNPackagerConnectionSettings(context);

    }


    public void onReactInstanceDestroyed() {
        if (mStorageCenter != null) {
            mStorageCenter.unregisterCIPStorageChangeListener(this);
        }
    }

    @Override
    public void onStorageChanged(String name, StorageEntry storageEntry, String key) {
        // Only the dev-mode and minify keys trigger onInternalSettingsChanged. A change to the
        // animations key, or any change when there is no listener, is ignored.
        if (null == mListener || !(PREFS_JS_DEV_MODE_DEBUG_KEY.equals(key) || PREFS_JS_MINIFY_DEBUG_KEY.equals(key))) {
            return;
        }
        mListener.onInternalSettingsChanged();
    }

    @Override
    public void onAllRemoved(String name, StorageEntry storageEntry) {

    }

    @Override
    public void setHotModuleReplacementEnabled(boolean isHotModuleReplacementEnabled) {
        // The flag is compared before it is assigned, so the listener fires only on a real change.
        // For example, setting true twice from false notifies once, on the first call.
        if (mListener != null && isHotModuleReplacementEnabled != mIsHotModuleReplacementEnabled) {
            mListener.onInternalSettingsChanged();
        }
        mIsHotModuleReplacementEnabled = isHotModuleReplacementEnabled;
    }

    @Override
    public PackagerConnectionSettings getPackagerConnectionSettings() {
        return mPackagerConnectionSettings;
    }

    @Override
    public boolean isAnimationFpsDebugEnabled() {
        return mStorageCenter.getBoolean(PREFS_ANIMATIONS_DEBUG_KEY, false);
    }

    @Override
    public boolean isElementInspectorEnabled() {
        return mIsElementInspectorEnabled;
    }

    @Override
    public boolean isFpsDebugEnabled() {
        return mSetFpsDebugEnabled;
    }

    @Override
    public boolean isHotModuleReplacementEnabled() {
        return mIsHotModuleReplacementEnabled;
    }

    @Override
    public boolean isJSDevModeEnabled() {
        // A missing key defaults to true, so dev mode stays on until false is stored. Minify and
        // animation FPS debug default to false.
        return mStorageCenter.getBoolean(PREFS_JS_DEV_MODE_DEBUG_KEY, true);
    }

    @Override
    public boolean isJSMinifyEnabled() {
        return mStorageCenter.getBoolean(PREFS_JS_MINIFY_DEBUG_KEY, false);
    }

    @Override
    public boolean isNuclideJSDebugEnabled() {
        // Nuclide debugging and sampling the profiler on init are always reported as off.
        return false;
    }

    @Override
    public boolean isRemoteJSDebugEnabled() {
        return mIsRemoteJSDebugEnabled;
    }

    @Override
    public boolean isStartSamplingProfilerOnInit() {
        return false;
    }

    @Override
    public void setElementInspectorEnabled(boolean isElementInspectorEnabled) {
        mIsElementInspectorEnabled = isElementInspectorEnabled;
    }

    @Override
    public void setFpsDebugEnabled(boolean isSetFpsDebugEnabled) {
        mSetFpsDebugEnabled = isSetFpsDebugEnabled;
    }

    @Override
    public void setJSDevModeEnabled(boolean isEnabled) {
        mStorageCenter.setBoolean(PREFS_JS_DEV_MODE_DEBUG_KEY, isEnabled);
    }

    @Override
    public void setRemoteJSDebugEnabled(boolean isRemoteJSDebugEnabled) {
        mIsRemoteJSDebugEnabled = isRemoteJSDebugEnabled;
    }
}
