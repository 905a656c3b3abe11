/*
 * Bridges JavaScript to the LogCollectorManager singleton, so a script can start, pause, resume
 * and stop log collection and query its state. Each bridge method returns its result through a
 * Promise and turns any throw into a rejection. getConstants exports the collector's current
 * configuration as COLLECTOR_CONFIG. Stopping runs on a shared single-thread executor and resolves
 * with the path of the collected zip file.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.debug.logcollect.LogCollectorConfigManager;
import com.meituan.android.mrn.debug.logcollect.LogCollectorManager;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public class LogCollectionModule extends ReactContextBaseJavaModule {
    public final static String MODULE_NAME = "MRNLogCollectionModule";

    /**
     * Static, so all module instances share one worker thread; stop requests queue on it in order
     * and run off the thread that invoked the bridge method.
     */
    private static final Executor sStopExecutor = Jarvis.newSingleThreadExecutor(MODULE_NAME);

    public LogCollectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public
    @Nullable
    Map<String, Object> getConstants() {
        // Entries are copied from the string-to-string config map into a map of String to Object,
        // the type Arguments.makeNativeMap takes; the configuration is read at the moment
        // getConstants runs.
        HashMap<String, Object> constants = new HashMap<>();
        HashMap<String, Object> configMap = new HashMap<>();
        for (Map.Entry<String, String> entry : LogCollectorConfigManager.getHumanizedConfigInfo().entrySet()) {
            configMap.put(entry.getKey(), entry.getValue());
        }
        constants.put("COLLECTOR_CONFIG", Arguments.makeNativeMap(configMap));
        return constants;
    }

    @ReactMethod
    public void isStarted(final Promise promise) {
        try {
            promise.resolve(LogCollectorManager.INSTANCE.isStarted());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isWorking(Promise promise) {
        try {
            promise.resolve(LogCollectorManager.INSTANCE.isWorking());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void pause(Promise promise) {
        try {
            LogCollectorManager.INSTANCE.pause();
            promise.resolve(Boolean.TRUE);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void resume(Promise promise) {
        try {
            LogCollectorManager.INSTANCE.resume();
            promise.resolve(Boolean.TRUE);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void start(ReadableMap configMap, final Promise promise) {
        try {
            Map config = null;
            // A null configMap passes a null config to start; otherwise each top-level value is
            // cast to Map, so a value that is not a map throws ClassCastException and the promise
            // is rejected.
            if (configMap != null) {
                config = new HashMap<>();
                for (Map.Entry<String, Object> entry : ConversionUtil.toMap(configMap).entrySet()) {
                    config.put(entry.getKey(), (Map)entry.getValue());
                }
            }
            // The current activity is passed as found and can be null when no activity is
            // attached.
            LogCollectorManager.INSTANCE.start(getCurrentActivity(), config);
            promise.resolve(Boolean.TRUE);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void stop(final Promise promise) {
        try {
            sStopExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogCollectorManager.INSTANCE.stop();
                        File file = LogCollectorManager.INSTANCE.getZipFile();
                        // Resolves null when the manager reports no zip file, and otherwise the
                        // file's path string.
                        String resultFilePath = file == null ? null : file.toString();
                        promise.resolve(resultFilePath);
                    } catch (Throwable e1) {
                        promise.reject(e1);
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // This outer catch covers only a failure to hand the task to the executor; errors from
            // stopping are rejected inside the task itself.
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
