/*
 * Publishes the Application instance during attachBaseContext and registers lifecycle callbacks
 * there, before onCreate runs. The callbacks keep the top activity (set on create and on resume,
 * cleared only when that same activity is destroyed) and a count of started activities that is
 * never decremented below zero. onCreate then hands over to the whenOnCreate hook.
 */
package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Base Application of the launch framework: keeps the process-wide instance, hands it to Aurora
 * and tracks the top activity and how many activities are started. Launch phases are started by
 * the subclass through Aurora.
 */
public abstract class AuroraApplication<T extends Application> extends Application {

    private static volatile AuroraApplication<?> sInstance;

    public static AuroraApplication<?> getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set in attachBaseContext rather than in onCreate, so code that runs between the two,
        // such as content provider creation, already sees the instance.
        sInstance = this;
        // Aurora.getApplication prefers this stored value and falls back to getInstance only while
        // it is null.
        Aurora.attach(this);
        registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivitySwitchMonitor.sTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sProcessStarted++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count at zero or above if a stop arrives without a matching
                // start.
                if (sProcessStarted > 0) sProcessStarted--;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivitySwitchMonitor.sTopActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the field only when the destroyed activity is still the recorded one, so
                // destroying a background activity keeps the newer reference.
                if (ActivitySwitchMonitor.sTopActivity == activity) {
                    ActivitySwitchMonitor.sTopActivity = null;
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The subclass hook runs after the platform's onCreate has finished; the default does
        // nothing.
        whenOnCreate();
    }

    protected void whenOnCreate() {
    }

    public Activity getTopActivity() {
        return ActivitySwitchMonitor.sTopActivity;
    }
}
