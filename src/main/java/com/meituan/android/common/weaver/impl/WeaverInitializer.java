/*
 * Hooks the page-paint SDK into the application's activity lifecycle at most once per process and
 * forwards resume, pause and destroy to the shared page tracker.
 */
package com.meituan.android.common.weaver.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.weaver.impl.natives.PageTracker;

/**
 * Starts the page-paint SDK: the page tracker follows the activities the shell calls pages
 * (watch on resume, pause, forget on destroy).
 */
public final class WeaverInitializer {
    private static volatile boolean initialized;

    private WeaverInitializer() {
    }

    public static synchronized void init(Application application, final Shell shell, final InitConfig config) {
        // The flag is set only after both arguments pass, so a call with a null application or
        // shell leaves a later call free to register.
        if (initialized || application == null || shell == null) return;
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // autoTrack is asked on every resume, so an overriding config can change its
                // answer between calls; only activities the shell calls pages start being watched.
                if (config.autoTrack() && shell.isPage(activity)) PageTracker.getInstance().onActivityResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pause and destroy reach the tracker for every activity, with no page or
                // autoTrack check, so the tracker also receives activities it never watched.
                PageTracker.getInstance().pausePage(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PageTracker.getInstance().onActivityDestroy(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
