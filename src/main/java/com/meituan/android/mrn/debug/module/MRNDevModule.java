/*
 * Debug bridge that lets JS close pages and open URLs or MRN pages inside an Activity class named
 * by JS. closeMyself finishes the current activity, and closePage finishes the activity of the
 * React context that DeveloperSettingsModule returns for a bundle. The two open methods need a
 * current activity. They resolve the container class through ReflectUtil and hand the actual start
 * to MRNDebugUtils.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.debug.MRNDebugUtils;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.ReflectUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class MRNDevModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNDevModule";

    public MRNDevModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void closeMyself(Promise promise) {
        try {
            Activity currentActivity = getCurrentActivity();
            // An activity that is already finishing is left alone, and the promise resolves true
            // either way.
            if (currentActivity != null && !currentActivity.isFinishing()) {
                currentActivity.finish();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void closePage(String bundleName, Promise promise) {
        try {
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(bundleName);
            // Each link in the chain is null-checked. With no manager, context or activity,
            // nothing is closed, but the promise still resolves true.
            if (reactInstanceManager != null &&
                    reactInstanceManager.getCurrentReactContext() != null &&
                    reactInstanceManager.getCurrentReactContext().getCurrentActivity() != null) {
                reactInstanceManager.getCurrentReactContext().getCurrentActivity().finish();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    // 在给定的 container 下 jumpByUrl
    // containerClassName : container 的全限定名称
    @ReactMethod
    public void jumpByUrlWithGivenContainer(String containerClassName, String url, ReadableMap urlParams, Promise promise) {
        try {
            Activity activity = getCurrentActivity();
            // A missing current activity rejects with WRONG_ARGUMENT before the class lookup.
            if (activity == null) {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
                return;
            }

            Class<?> containerClass = ReflectUtil.getClass(containerClassName, activity.getClass());

            // The JSON returned by jumpByUrl is converted to a React value and resolved as is.
            promise.resolve(ConversionUtil.jsonToReact(
                    MRNDebugUtils.jumpByUrl(activity, containerClass, url, ConversionUtil.toMap(urlParams))));
        } catch (JSONException exception) {
            // The specific catches come before Throwable so that JSON and I/O failures get their
            // own codes. An I/O failure rejects with CONNECTION_EXCEPTION and a message about
            // putting the phone and computer on the same network.
            promise.reject("LOCAL_SERVER_RESPONSE_ERROR", "本地server返回数据异常");
        } catch (IOException e) {
            promise.reject("CONNECTION_EXCEPTION", "连接异常,请确保手机和电脑在同一网段");
        } catch (Throwable throwable) {
            promise.reject(throwable);
            FLog.h(MODULE_NAME, "jumpByUrl() throw a Exception", throwable);
        }
    }

    // 在给定的 container 下运行 MRN
    // containerClassName : container 的全限定名称
    @ReactMethod
    public void openMRNPageWithGivenContainer(String containerClassName, String bundleName, String componentName, String moduleName, ReadableMap params, Promise promise) {
        try {
            HashMap<String, String> hashMap = null;
            // Null params pass a null map to the page starter; otherwise each value is turned into
            // a string.
            if (params != null) {
                hashMap = new HashMap<>();
                Iterator<Map.Entry<String, Object>> iterator = ConversionUtil.toMap(params).entrySet().iterator();
                Map.Entry<String, Object> entry;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    Object value = entry.getValue();
                    // Null values become empty strings, so {tab: "home", extra: null} becomes
                    // {"tab": "home", "extra": ""}.
                    String newValue = value != null ? value.toString() : "";
                    hashMap.put(entry.getKey(), newValue);
                }
            }

            Activity activity = getCurrentActivity();
            // The params are converted before this check, so a missing activity rejects only after
            // that work is done.
            if (activity == null) {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
                return;
            }

            Class<?> containerClass = ReflectUtil.getClass(containerClassName, activity.getClass());

            MRNDebugUtils.startMRNPageWithGivenContainer(activity, containerClass, bundleName, componentName, moduleName, hashMap);
            // This resolves true once startMRNPageWithGivenContainer returns; whether the page
            // actually opened is not reported.
            promise.resolve(true);
        } catch (Throwable throwable) {
            promise.reject(throwable);
            throwable.printStackTrace();
        }
    }
}
