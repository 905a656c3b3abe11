package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks with empty bodies, plus onForeground when the first activity
 * starts and onBackground when the last one stops. The count is kept per instance, from the
 * moment it is registered; one registered while activities were already started, and that has
 * counted none of its own, sees the background when the process has no started activity left.
 */
public abstract class ActivitySwitchCallbacks implements Application.ActivityLifecycleCallbacks {

    /** Activities started in the process now, kept by the application's own callbacks. */
    static int sProcessStarted;
    private int startedCount;

    public ActivitySwitchCallbacks() {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 ? --startedCount == 0 : sProcessStarted == 0) {
            onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
