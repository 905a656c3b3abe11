/*
 * Resolves the exception callback for a bundle or business. A per-bundle registration takes
 * priority, then a cached per-business callback, then a ServiceLoader lookup keyed by bizName
 * whose first result is cached. Every method synchronizes on the class, so lookups and
 * registrations share one lock. Registering and unregistering change only the per-bundle map.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRNExceptionManager {
    private static Map<String, IMRNExceptionCallback> bizExceptionCallbackMap = new HashMap<>();
    private static Map<String, IMRNExceptionCallback> bundleExceptionCallbackMap = new HashMap<>();

    public synchronized static IMRNExceptionCallback getMRNExceptionCallback(String bundleName, String bizName) {
        if (!TextUtils.isEmpty(bundleName) && bundleExceptionCallbackMap.containsKey(bundleName)) {
            return bundleExceptionCallbackMap.get(bundleName);
        }
        if (TextUtils.isEmpty(bizName)) {
            return null;
        }
        if (bizExceptionCallbackMap.containsKey(bizName)) {
            return bizExceptionCallbackMap.get(bizName);
        }
        // When ServiceLoader is not loaded or finds nothing, null is returned and not cached, so a
        // later call looks again.
        IMRNExceptionCallback callback = null;
        if (ServiceLoader.isLoaded()) {
            List<IMRNExceptionCallback> callbackList = ServiceLoader.loadServices(IMRNExceptionCallback.class, bizName);
            if (callbackList != null && callbackList.size() > 0) {
                callback = callbackList.get(0);
                bizExceptionCallbackMap.put(bizName, callback);
            }
        }
        return callback;
    }

    public synchronized static void registerMRNExceptionCallback(String bundleName, IMRNExceptionCallback callback) {
        if (TextUtils.isEmpty(bundleName) || callback == null) {
            return;
        }
        // Replaces any callback already registered for the same bundle.
        bundleExceptionCallbackMap.put(bundleName, callback);
    }

    public synchronized static void unRegisterMRNExceptionCallback(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return;
        }
        bundleExceptionCallbackMap.remove(bundleName);
    }
}
