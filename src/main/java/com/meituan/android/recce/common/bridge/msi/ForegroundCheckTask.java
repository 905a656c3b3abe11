/*
 * Runnable posted from ActivityLifecycleTracker.onActivityPaused; when it runs, it sets the
 * tracker's wasBackground flag from ActivityUtils.isAppGoingToBackground for the paused activity.
 */
package com.meituan.android.recce.common.bridge.msi;

import android.app.Activity;

final class ForegroundCheckTask implements Runnable {
    private final ActivityLifecycleTracker owner;
    /**
     * Held strongly until the task runs.
     */
    private final Activity activity;

    private ForegroundCheckTask(ActivityLifecycleTracker owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static Runnable create(ActivityLifecycleTracker owner, Activity activity) {
        return new ForegroundCheckTask(owner, activity);
    }

    @Override
    public final void run() {
        ActivityLifecycleTracker.refreshBackgroundState(owner, activity);
    }
}
