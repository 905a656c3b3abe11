/*
 * Adds Activity lifecycle monitoring to the worker's start/stop cycle. In onStart, if a subclass
 * opts in through needMonitorActivityLifecycle and getApplication returns an Application, a nested
 * callbacks object is registered that forwards each Application lifecycle event to the matching
 * protected hook here. Both the opt-in and the Application default to off and null in this class,
 * so nothing is registered unless a subclass overrides them. onStop unregisters that same
 * callbacks object. The last started Activity is kept only through a weak reference, updated by
 * onActivityStarted or setCurrentActivity, so it never keeps an Activity alive.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 监控 Activity 声明周期的收集 Worker。
 */
public abstract class BaseActivityLifecycleWorker extends BaseWorker {
    /**
     * Weak, so a finished Activity can still be garbage collected; getCurrentActivity returns null
     * once it is collected or before any Activity has been recorded.
     */
    private WeakReference<Activity> mCurrentActivity;

    /**
     * Kept so that onStop unregisters the exact instance that was registered; each registering
     * onStart replaces it with a new instance.
     */
    private ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Static nested class, so it reaches the worker only through the explicit field and not
     * through an implicit outer reference; each event goes to the same-named protected hook when a
     * worker is set.
     */
    private static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private BaseActivityLifecycleWorker mWorker;

        ActivityLifecycleCallbacks(BaseActivityLifecycleWorker worker) {
            mWorker = worker;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mWorker != null) {
                mWorker.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityDestroyed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (mWorker != null) {
                mWorker.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mWorker != null) {
                mWorker.onActivityStopped(activity);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (needMonitorActivityLifecycle()) {
            Application application = getApplication();
            if (application != null) {
                // Registration comes before the subclass hook, so
                // onRegisterActivityLifecycleCallbacks runs only once callbacks are live; with no
                // Application both steps are skipped.
                application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks(this));
                onRegisterActivityLifecycleCallbacks();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Application application = getApplication();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    protected Application getApplication() {
        return null;
    }

    protected boolean needMonitorActivityLifecycle() {
        return false;
    }

    protected void onRegisterActivityLifecycleCallbacks() {
    }

    protected Activity getCurrentActivity() {
        return (mCurrentActivity != null) ? mCurrentActivity.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Besides serving as a hook, this records the started Activity as current, so an override that
     * skips super stops lifecycle events from updating getCurrentActivity.
     */
    protected void onActivityStarted(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    protected void onActivityStopped(Activity activity) {
    }

}
