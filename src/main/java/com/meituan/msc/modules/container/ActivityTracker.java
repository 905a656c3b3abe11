/*
 * Holds a weak reference to the Activity that resumed most recently. Lifecycle callbacks
 * registered once on the Application feed it. All three getters return that same Activity, or null
 * before any resume or after the Activity has been garbage-collected.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录最近一个进入前台的 Activity
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static final class ActivityHolder {
        /**
         * Weak, so the tracker does not keep a closed Activity in memory; volatile, so a resume on
         * the main thread is visible to readers on other threads.
         */
        private static volatile WeakReference<Activity> last;
        private static volatile boolean registered;

        private ActivityHolder() {
        }

        public static Activity getActivity() {
            return last != null ? last.get() : null;
        }

        public static Activity getTopActivity() {
            return getActivity();
        }

        public static Activity getLastResumedActivity() {
            return getActivity();
        }

        static void setActivity(Activity activity) {
            last = new WeakReference<>(activity);
        }

        /** 开始跟踪（只注册一次） */
        public static synchronized void register(Application application) {
            // The method is synchronized, so concurrent calls register at most one set of
            // callbacks.
            if (registered) {
                return;
            }
            registered = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Only resume updates the reference; pause, stop and destroy leave it
                    // unchanged, so getActivity can still return a paused or finishing Activity
                    // until the reference clears.
                    setActivity(activity);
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
