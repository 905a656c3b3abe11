/*
 * Lets JavaScript debug tools inspect and control running MRN engines through promise-based bridge
 * methods. These list engines, describe one engine, destroy engines, read or set the recycle
 * timeout, query or collect JS engine memory, and switch a page to a debug server. Lookups by id
 * go through the MRNInstanceManager singleton, while destroyAllInstance works on the
 * MRNInstancePool queue instead. Engine descriptions are built by convertEngineInfoToWritableMap,
 * which uses getBridgeType for the readable label. Every method settles its promise: a missing
 * engine or page rejects with a code and message, and any caught exception rejects with that
 * exception.
 */
package com.meituan.android.mrn.debug.module;

import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.debug.BundleDebugServerHostManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceHelper;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.android.mrn.engine.MRNInstanceState;
import com.meituan.android.mrn.utils.MRNSceneUtils;
import com.meituan.android.mrn.utils.UIThreadUtil;

import java.util.Collection;
import java.util.List;

public class MRNEngineModule extends ReactContextBaseJavaModule {

    /**
     * Name that JavaScript uses to reach this module; getName returns it.
     */
    public static final String MODULE_NAME = "MRNEngineModule";

    public MRNEngineModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getRunningEngines(Promise promise) {
        try {
            WritableArray retArray = Arguments.createArray();
            // Null entries from the manager are skipped, so one missing instance does not fail the
            // listing. Each remaining engine becomes one map in the array.
            for (MRNInstance instance : MRNInstanceManager.getInstance().getAllInstances()) {
                if (instance == null) {
                    continue;
                }
                retArray.pushMap(convertEngineInfoToWritableMap(instance));
            }
            promise.resolve(retArray);
        } catch (Exception e) {
            // Any exception while building the list rejects the promise, so JavaScript never
            // receives a partial array.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getEngineInfoById(String engineId, Promise promise) {
        try {
            MRNInstance runningEngine = MRNInstanceManager.getInstance().getInstanceById(engineId);
            if (runningEngine == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            promise.resolve(convertEngineInfoToWritableMap(runningEngine));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the JavaScript view of one engine and returns null for a null instance. Timestamps
     * are sent as strings so their full long value survives, since JS numbers are doubles.
     */
    private WritableMap convertEngineInfoToWritableMap(MRNInstance instance) {
        if (instance == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("id", instance.getId());
        WritableMap bundleMap = MRNBundleManagerModule.convertBundleToWritableMap(instance.bundle);
        // A null bundle map is replaced by an empty map, so the name fallback below always has a
        // map to write into.
        bundleMap = bundleMap == null ? Arguments.createMap() : bundleMap;
        // If the bundle map has no usable name, currentBundleName fills it in. The "bundle" entry
        // therefore carries a name whenever the engine knows its current bundle.
        if (!bundleMap.hasKey("name") || bundleMap.getString("name") == null) {
            bundleMap.putString("name", instance.currentBundleName);
        }
        map.putMap("bundle", bundleMap);
        // A missing base bundle is reported as an empty string rather than null.
        map.putString("mrn_base_version", instance.baseBundle == null ? "" : instance.baseBundle.version);
        map.putString("currentBundleName", instance.currentBundleName);
        map.putString("currentModuleName", instance.currentModuleName);
        map.putString("latestUsedTime", String.valueOf(instance.lastestUsedTime));
        map.putString("fetchBridgeType", getBridgeType(instance));
        map.putString("startInitTime", String.valueOf(instance.startInitTime));
        map.putString("status", instance.instanceState.name());
        map.putInt("referenceCount", instance.getReferenceCount());
        map.putBoolean("isDevSupportEnabled", instance.isDevSupportEnabled());
        // 获取 nativeModules
        if (instance.getReactInstanceManager() != null && instance.getReactInstanceManager().getCurrentReactContext() != null) {
            // Native modules and loaded bundles are reported only when the engine has a live React
            // context; otherwise these keys are absent. The cast throws ClassCastException for any
            // other CatalystInstance type, and the calling method's catch turns that into a
            // rejection.
            CatalystInstanceImpl catalystInstance = (CatalystInstanceImpl) instance.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
            Collection<NativeModule> nativeModules = catalystInstance.getNativeModules();
            WritableArray nativeModuleArray = Arguments.createArray();
            for (NativeModule nativeModule : nativeModules) {
                nativeModuleArray.pushString(nativeModule.getName());
            }
            map.putArray("nativeModules", nativeModuleArray);
            //获取已加载的分包
            List<String> loadedJSList = catalystInstance.getLoadedJSList();
            // When nothing is loaded, loadedBundles is left out rather than sent as an empty
            // array.
            if (loadedJSList != null && loadedJSList.size() > 0) {
                WritableArray bundleArray = Arguments.createArray();
                for (String bundle : loadedJSList) {
                    bundleArray.pushString(bundle);
                }
                map.putArray("loadedBundles", bundleArray);
            }
        }
        return map;
    }

    /**
     * Builds a label from fetch_bridge_type, then appends engineType's text and a split-process
     * marker. Codes 0 to 4 map to the pre-initialized, new, reused, business-preloaded and
     * deep-preloaded engine labels. Any other code gives the Debug label when dev support is on,
     * and the "other" label when it is off. For example, code 2 on a split-process engine gives
     * the reused label, then engineType's text, then "(分段)".
     */
    private String getBridgeType(MRNInstance instance) {
        String src = "";
        switch (instance.fetch_bridge_type) {
            case 0:
                src += "预初始化引擎";
                break;
            case 1:
                src += "新引擎";
                break;
            case 2:
                src += "复用引擎";
                break;
            case 3:
                src += "业务预加载引擎";
                break;
            case 4:
                src += "深度预加载引擎";
                break;
            default:
                src += (instance.isDevSupportEnabled() ? "Debug引擎" : "其他");
                break;
        }
        src += instance.engineType.toString();
        src += (instance.isEngineSplitProcess() ? "(分段)" : "");
        return src;
    }

    /**
     * Destroys one engine by id and resolves true once destruct returns. An engine in the USED
     * state is destroyed only when isForce is true; otherwise the promise is rejected with
     * WRONG_OPERATION and the engine is left running.
     */
    @ReactMethod
    public void destroyEngineById(String engineId, boolean isForce, Promise promise) {
        try {
            MRNInstance runningEngine = MRNInstanceManager.getInstance().getInstanceById(engineId);
            if (runningEngine == null) {
                promise.reject("MISSING", "未找到指定 id 的引擎");
                return;
            }
            if (runningEngine.instanceState == MRNInstanceState.USED && !isForce) {
                promise.reject("WRONG_OPERATION", "引擎正在使用，不可销毁");
                return;
            }
            runningEngine.destruct();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void destroyAllInstance(Promise promise) {
        try {
            // Only instances in the pool queue are reached here, not every instance known to
            // MRNInstanceManager. An empty or null queue resolves true at once.
            Collection<MRNInstance> instances = MRNInstancePool.getPool().getQueue();
            if (instances == null || instances.size() == 0) {
                promise.resolve(true);
                return;
            }
            for (MRNInstance instance : instances) {
                if (instance == null) {
                    continue;
                }
                instance.destruct();
            }
            // The queue is cleared only after every instance in it has been destructed. An
            // exception from any destruct skips the clear and rejects the promise.
            MRNInstancePool.getPool().getQueue().clear();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setRecycleTimeOut(int recycleTimeOut, Promise promise) {
        try {
            // The value is passed to MRNInstance unchanged; this method makes no range check.
            MRNInstance.setRecycleTimeOut(recycleTimeOut);
            promise.resolve(true);
        } catch (Throwable throwable) {
            promise.reject(throwable);
        }
    }

    @ReactMethod
    public void getRecycleTimeOut(Promise promise) {
        try {
            // Reads the same static setting that setRecycleTimeOut writes.
            promise.resolve(MRNInstance.getRecycleTimeOut());
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getJSEMemoryUsage(String engineId, Promise promise) {
        try {
            // Unlike the methods above, this one finds the engine through DeveloperSettingsModule.
            // A missing manager and a manager without a current React context both reject with
            // NOT_FOUND.
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(engineId);
            if (reactInstanceManager == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();
            if (currentReactContext == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            // The promise settles when the helper calls back, not when this method returns. The
            // Long result is converted to double because JS numbers are doubles.
            MRNInstanceHelper.getJSEMemoryUsage(currentReactContext, new com.meituan.android.mrn.utils.Callback<Long>() {
                @Override
                public void onSuccess(Long data) {
                    promise.resolve((double) data);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    promise.reject(throwable);
                }
            });
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void jseGarbageCollect(String engineId, Promise promise) {
        try {
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(engineId);
            if (reactInstanceManager == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();
            if (currentReactContext == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            // Uses the same lookup and double conversion as getJSEMemoryUsage, but the helper asks
            // the engine's JS runtime to collect garbage.
            MRNInstanceHelper.jseGarbageCollect(currentReactContext, new com.meituan.android.mrn.utils.Callback<Long>() {
                @Override
                public void onSuccess(Long data) {
                    promise.resolve((double) data);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    promise.reject(throwable);
                }
            });
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void makeEngineDebuggable(String id, String rootTag, String debugServerHost, Promise promise) {
        try {
            // Checks run in order: an empty host, then an unknown engine, then the page lookup.
            // rootTag arrives as a string, and a non-numeric value makes parseInt throw, which the
            // outer catch turns into a rejection.
            if (TextUtils.isEmpty(debugServerHost)) {
                promise.reject("NOT_FOUND", "debugServerHost 为空");
                return;
            }
            MRNInstance currentEngine = MRNInstanceManager.getInstance().getInstanceById(id);
            if (currentEngine == null) {
                promise.reject("NOT_FOUND", "引擎没有运行");
                return;
            }
            final IMRNScene page = currentEngine.findPageByRootTag(Integer.parseInt(rootTag));
            if (page == null) {
                promise.reject("NOT_FOUND", "指定的页面不存在");
                return;
            }
            // The default debug host is stored before the UI-thread task runs, so it is already
            // set when makeMRNInstanceDebuggable executes. It stays set even if that call then
            // fails.
            BundleDebugServerHostManager.INSTANCE.setDefaultDebugHost(debugServerHost);
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The task runs later on the UI thread, outside the outer try, so it needs its
                    // own catch to reject the promise on failure.
                    try {
                        MRNSceneUtils.getMRNSceneCompatDelegate(page).makeMRNInstanceDebuggable();
                        promise.resolve(true);
                    } catch (Throwable t) {
                        promise.reject(t);
                        t.printStackTrace();
                    }
                }
            });

        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }
}
