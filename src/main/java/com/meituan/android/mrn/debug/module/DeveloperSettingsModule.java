/*
 * Exposes per-bundle React Native developer settings to JavaScript. Each bridge method takes a
 * bundle name and resolves it through MRNInstanceManager to that bundle's ReactInstanceManager and
 * DevSupportManager. It then reads or changes one setting and reports the outcome through a
 * Promise, rejecting with code NULL_POINTER when the instance or manager is missing and turning
 * exceptions in its body into rejections. The element-inspector, FPS and remote-debug setters
 * switch dev support on and apply the change in a task posted to the UI queue, resolving from
 * inside that task. reloadJS resolves as soon as its task is posted, and
 * setHotModuleReplacementEnabled applies its change directly. getConstants hands JavaScript the
 * storage key names, four of which are the KEY_ constants that getSwitchStatusFromLocal reads
 * natively.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.devsupport.MRNDevSupportManagerImpl;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.debug.websocket.MRNDebuggerPanelManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class DeveloperSettingsModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "DeveloperSettingsModule";
    /**
     * getSwitchStatusFromLocal reads these persisted switch keys and getConstants passes the same
     * strings to JavaScript, so JavaScript and native code use identical key strings.
     */
    public static final String KEY_REMOTE_JS_DEBUG_ENABLED = "debug_RemoteJSDebugEnabled";
    public static final String KEY_FPS_DEBUG_ENABLED = "debug_FpsDebugEnabled";
    public static final String KEY_RELOAD_ON_JS_CHANGE_ENABLED = "debug_ReloadOnJSChangeEnabled";
    public static final String KEY_HOT_MODULE_REPLACEMENT_ENABLED = "debug_HotModuleReplacementEnabled";

    /**
     * Reads a stored boolean through MRNCIPStorageCenter using the application context instead of
     * the bridge context, so it can be called statically without a module instance; defaultValue
     * is passed straight through to that lookup.
     */
    public static boolean getSwitchStatusFromLocal(String key, boolean defaultValue) {
        return MRNCIPStorageCenter.getBoolean(AppContextGetter.getContext(), key, defaultValue);
    }

    public DeveloperSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Builds a fresh map on every call, mapping exported constant names to storage key strings;
     * the four debug-switch entries reuse the KEY_ fields instead of literals, which keeps them
     * equal to what getSwitchStatusFromLocal reads.
     */
    @Override
    public
    @Nullable
    Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("STORAGE_KEY_DEBUG_KIT", "mrn_debug_kit");
        constants.put("STORAGE_KEY_FLIPPER_ENABLE", "flipper_enable");
        constants.put("STORAGE_KEY_FSPDEV_ENABLE", "fsp_dev_enable");
        constants.put("STORAGE_KEY_SHOW_DEBUG_KIT_IN_FRAGMENT", "mrn_show_debug_kit_in_fragment");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED", "global_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED", "specific_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST", "global_bundle_debug_host");
        constants.put("STORAGE_KEY_SERVER_HOST", "debug_http_host");
        constants.put("STORAGE_KEY_REMOTE_JS_DEBUG_ENABLED", KEY_REMOTE_JS_DEBUG_ENABLED);
        constants.put("STORAGE_KEY_FPS_DEBUG_ENABLED", KEY_FPS_DEBUG_ENABLED);
        constants.put("STORAGE_KEY_RELOAD_ON_JS_CHANGE_ENABLED", KEY_RELOAD_ON_JS_CHANGE_ENABLED);
        constants.put("STORAGE_KEY_HOT_MODULE_REPLACEMENT_ENABLED", KEY_HOT_MODULE_REPLACEMENT_ENABLED);
        constants.put("STORAGE_KEY_DISABLE_ENGINE_REUSE", "mrn_disable_engine_reuse");
        constants.put("STORAGE_KEY_SHOW_BUNDLE_VERSION", "mrn_show_bundle_version");
        return constants;
    }

    /**
     * Returns null when no MRNInstance is registered under bundleName or it has no
     * ReactInstanceManager; every bridge method here treats a null result as the NULL_POINTER
     * rejection case.
     */
    public static DevSupportManager getDevSupportManager(String bundleName) {
        ReactInstanceManager mManager = getReactInstanceManager(bundleName);
        if (mManager == null) {
            return null;
        }
        DevSupportManager manager = mManager.getDevSupportManager();
        return manager;
    }

    /**
     * Casts the manager's settings to DevInternalSettings, so a settings object of another type
     * throws ClassCastException, which each caller's catch turns into a rejection; a null manager
     * gives null.
     */
    private static DevInternalSettings getDeveloperSettings(String bundleName) {
        DevSupportManager manager = getDevSupportManager(bundleName);
        return manager == null ? null : (DevInternalSettings) manager.getDevSettings();
    }

    /**
     * bundleName is used directly as the instance id for MRNInstanceManager's lookup, and a null
     * lookup result gives null instead of an exception.
     */
    public static ReactInstanceManager getReactInstanceManager(String bundleName) {
        MRNInstance instance = MRNInstanceManager.getInstance().getInstanceById(bundleName);
        if (instance == null) {
            return null;
        }
        return instance.getReactInstanceManager();
    }

    /**
     * Always rejects with UnsupportedOperationException and ignores bundleName.
     */
    @ReactMethod
    public void handlePokeSamplingProfiler(String bundleName, Promise promise) {
        promise.reject(new UnsupportedOperationException());
    }

    @ReactMethod
    public void isDevSupportEnabled(String bundleName, Promise promise) {
        try {
            DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }

            // Reads are done directly on the thread that invoked the method; only the setters post
            // work to the UI queue.
            boolean isDevSupportEnabled = devSupportManager.getDevSupportEnabled();

            promise.resolve(isDevSupportEnabled);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isElementInspectorEnabled(String bundleName, Promise promise) {
        try {
            // getDeveloperSettings returns null whenever the manager lookup fails, which leads to
            // the same NULL_POINTER rejection as the manager-based methods.
            DeveloperSettings devSettings = getDeveloperSettings(bundleName);
            if (devSettings == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            boolean isElementInspectorEnabled = devSettings.isElementInspectorEnabled();

            promise.resolve(isElementInspectorEnabled);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isFpsDebugEnabled(String bundleName, Promise promise) {
        try {
            DeveloperSettings devSettings = getDeveloperSettings(bundleName);
            if (devSettings == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            boolean isFPSDebugEnabled = devSettings.isFpsDebugEnabled();

            promise.resolve(isFPSDebugEnabled);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isHotModuleReplacementEnabled(String bundleName, Promise promise) {
        try {
            DeveloperSettings devSettings = getDeveloperSettings(bundleName);
            if (devSettings == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // The cast back to DevInternalSettings cannot fail here, because getDeveloperSettings
            // already cast the settings to that type.
            boolean isHotModuleReplacementEnabled = ((DevInternalSettings) devSettings).isHotModuleReplacementEnabled();

            promise.resolve(isHotModuleReplacementEnabled);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isRemoteJSDebugEnabled(String bundleName, Promise promise) {
        try {
            DeveloperSettings devSettings = getDeveloperSettings(bundleName);
            if (devSettings == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            boolean remoteJSDebugEnabled = devSettings.isRemoteJSDebugEnabled();
            // Reading the flag also pushes it to MRNDebuggerPanelManager for this bundle, so the
            // debugger panel state follows the setting whenever JavaScript queries it; this
            // happens before the promise resolves.
            MRNDebuggerPanelManager.setRNDebuggerEnabled(remoteJSDebugEnabled, getReactApplicationContext(), bundleName);

            promise.resolve(remoteJSDebugEnabled);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Deprecated; it always rejects with UnsupportedOperationException, as
     * setReloadOnJSChangeEnabled does.
     */
    @Deprecated
    @ReactMethod
    public void isReloadOnJSChangeEnabled(String bundleName, Promise promise) {
        promise.reject(new UnsupportedOperationException());
    }

    @ReactMethod
    public void reloadJS(final String bundleName, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Both calls run in one task on the UI queue, so dev support is on before
            // handleReloadJS starts.
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.handleReloadJS();
                }
            });

            // Resolves as soon as the task is posted, so TRUE means the reload was scheduled, not
            // that it finished; this method catches Exception, where the others catch Throwable.
            promise.resolve(Boolean.TRUE);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setDevSupportEnabled(final String bundleName, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Posts a task only when the value changes and resolves from inside it; for example,
            // enable=false while dev support is already off resolves TRUE at once with nothing
            // posted.
            boolean currentSetting = devSupportManager.getDevSupportEnabled();
            if (currentSetting != enable) {
                getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        devSupportManager.setDevSupportEnabled(enable);
                        promise.resolve(Boolean.TRUE);
                    }
                });
            } else {
                promise.resolve(Boolean.TRUE);
            }
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setElementInspectorEnabled(final String bundleName, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // Dev support is switched on first in the same task; toggleElementInspector is
                    // reached through a cast, so the manager must be an MRNDevSupportManagerImpl.
                    devSupportManager.setDevSupportEnabled(true);
                    ((MRNDevSupportManagerImpl) devSupportManager).toggleElementInspector(enable);
                    promise.resolve(Boolean.TRUE);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setFpsDebugEnabled(final String bundleName, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.setFpsDebugEnabled(enable);
                    // Resolving inside the task means JavaScript learns of success only after both
                    // setters have run on the UI queue.
                    promise.resolve(Boolean.TRUE);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setHotModuleReplacementEnabled(final String bundleName, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Unlike the other setters, these calls and the resolve run directly on the thread
            // that invoked the method, with nothing posted to the UI queue.
            devSupportManager.setDevSupportEnabled(true);
            devSupportManager.setHotModuleReplacementEnabled(enable);
            promise.resolve(Boolean.TRUE);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Deprecated
    @ReactMethod
    public void setReloadOnJSChangeEnabled(String bundleName, boolean enable, Promise promise) {
        promise.reject(new UnsupportedOperationException());
    }

    @ReactMethod
    public void setRemoteJSDebugEnabled(final String bundleName, final boolean enable, final Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(bundleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.setRemoteJSDebugEnabled(enable);
                    // The promise resolves before the debugger panel is updated, both within the
                    // same UI-queue task, and the panel call uses the same bundleName as the
                    // setting.
                    promise.resolve(Boolean.TRUE);
                    MRNDebuggerPanelManager.setRNDebuggerEnabled(enable, getReactApplicationContext(), bundleName);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
