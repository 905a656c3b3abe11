/*
 * Registered as activity lifecycle callbacks, it reacts only to destruction, removing that
 * activity's entry from KnbBridgeRegistry.activityBridges; every other callback is empty.
 */
package com.sankuai.waimai.mach.js.knb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Drops an activity's KNB bridges when the activity is destroyed.
 */
final class BridgeActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Holds the KnbBridgeRegistry class monitor, so other code touching activityBridges under
        // that same monitor can't interleave with this removal.
        synchronized (KnbBridgeRegistry.class) {
            KnbBridgeRegistry.activityBridges.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
