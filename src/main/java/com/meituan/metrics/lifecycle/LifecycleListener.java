/*
 * Each callback has an empty default, so an implementer overrides only the activity events it
 * needs.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;

/**
 * Activity events passed on by ActivityLifecycleTracker.
 */
public interface LifecycleListener {
    default void onActivityCreate(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
