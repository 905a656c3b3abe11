/*
 * Registers one lifecycle listener lazily, on the first getPageName call that finds an
 * Application. From then on, each resumed activity overwrites the stored class name, and callers
 * on any thread read it through the volatile field.
 */
package com.meituan.android.base.share;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.singleton.ContextSingleton;

/**
 * The page a share or report comes from: the class name of the activity last resumed. Tracking
 * starts on the first call, so that call may give "".
 */
public final class SharePageUtils {

    private static volatile String pageName = "";
    private static volatile boolean tracking;

    private SharePageUtils() {
    }

    public static String getPageName() {
        // If ContextSingleton has no Application yet, tracking stays off, "" is returned, and a
        // later call tries again.
        startTracking();
        return pageName;
    }

    private static void startTracking() {
        // Fast path without locking; because the flag is volatile, a registration done on another
        // thread is seen here.
        if (tracking) {
            return;
        }
        Application application = ContextSingleton.getApplication();
        if (application == null) {
            return;
        }
        // Double-checked: when two threads both pass the first check, the second one finds the
        // flag set under the lock, so the callbacks are registered once.
        synchronized (SharePageUtils.class) {
            if (tracking) {
                return;
            }
            tracking = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // The name stays after the activity pauses, so it names the last resumed page.
                    // For example, resuming a.b.HomeActivity gives "a.b.HomeActivity".
                    pageName = activity.getClass().getName();
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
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

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }
}
