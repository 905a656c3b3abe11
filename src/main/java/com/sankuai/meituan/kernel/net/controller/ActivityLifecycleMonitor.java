/*
 * Watches activity lifecycles to record the class name of the first activity created and to run a
 * callback when a controlled activity pauses. An activity is controlled if TunnelConfig lists its
 * class name, or if it is the fixed homepage MainActivity. NetController reads the first activity
 * name and calls shouldControl when it decides whether to drop the launch page.
 */
package com.sankuai.meituan.kernel.net.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

import java.util.List;

public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private Runnable pauseCallback;
    /**
     * Static and volatile, so it is shared across all monitor instances and visible to other
     * threads. It is set once, by the first onActivityCreated, and is null until then.
     */
    private static volatile String firstActivityName;

    public ActivityLifecycleMonitor(Runnable pauseCallback) {
        this.pauseCallback = pauseCallback;
    }

    /**
     * Returns false for an empty name. Any exception while reading the configured list is
     * swallowed and leaves the result false, so a broken config only lets the homepage class match
     * if the failure happens before that check.
     */
    public static boolean shouldControl(String className) {
        boolean result = false;

        if (TextUtils.isEmpty(className)) {
            return false;
        }

        try {
            List<String> controlActivities = TunnelConfig.getControlActivities();

            if (controlActivities != null && controlActivities.contains(className)) {
                result = true;
            } else if ("com.meituan.android.pt.homepage.activity.MainActivity".equals(className)) {
                result = true;
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {

        if (TextUtils.isEmpty(firstActivityName)) {
            firstActivityName = activity.getClass().getName();
        }

        shouldControl(activity.getClass().getName());
    }

    public final void onActivityDestroyed(Activity activity) {
    }

    public final void onActivityPaused(Activity activity) {
        // Runs the callback only for controlled activities, and only when one was supplied.
        if (shouldControl(activity.getClass().getName()) && pauseCallback != null) {
            pauseCallback.run();
        }
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
    }

    public final void onActivityStopped(Activity activity) {
    }

    public static String getFirstActivityName() {
        return firstActivityName;
    }
}
