/*
 * Static registry, not instantiable, mapping each Activity, held weakly so collected activities
 * drop out, to its list of BridgeManager objects, and holding one activity lifecycle callback
 * object created at class load.
 */
package com.sankuai.waimai.mach.js.knb;

import android.app.Activity;
import android.app.Application;

import com.dianping.titans.js.BridgeManager;

import java.util.List;
import java.util.WeakHashMap;

public final class KnbBridgeRegistry {
    static WeakHashMap<Activity, List<BridgeManager>> activityBridges;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private KnbBridgeRegistry() {
    }

    static {
        synchronized (KnbBridgeRegistry.class) {
            activityBridges = new WeakHashMap<>();
        }
        lifecycleCallbacks = new BridgeActivityCallbacks();
    }
}
