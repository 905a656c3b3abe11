/*
 * Tracks when the app as a whole moves between foreground and background and reports each switch
 * to AppStateSwitchUtil. The work of init is done by a swappable static delegate: the built-in one
 * registers an activity lifecycle listener that counts started activities. setDelegate can replace
 * that delegate at any time. The two-argument form also removes a listener that is already
 * registered and runs the new delegate's init, so the app is handed over to it.
 */
package com.meituan.android.mrn.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.mrn.utils.AppStateSwitchUtil;

/**
 * Singleton whose init forwards to whichever delegate is current at the moment of the call.
 */
public class MRNExtraInit implements IMRNExtraInit {

    public static final MRNExtraInit INSTANCE = new MRNExtraInit();

    /**
     * Default delegate; it holds the INSTANCE lock that setDelegate also takes, so registering and
     * unregistering the shared listener field cannot interleave.
     */
    private static IMRNExtraInit sConfig = new IMRNExtraInit() {
        @Override
        public void init(Application application) {
            synchronized (INSTANCE) {
                registerOnFront(application);
            }
        }
    };

    public static void setDelegate(IMRNExtraInit delegate) {
        if (delegate == null) {
            return;
        }
        sConfig = delegate;
    }

    /**
     * Swaps the delegate and, only if the default listener is already registered, unregisters it
     * and calls the new delegate's init with the same application; if init has not run yet, the
     * swap alone decides what init will do later.
     */
    public static void setDelegate(Application application, IMRNExtraInit delegate) {
        if (delegate == null) {
            return;
        }
        sConfig = delegate;
        synchronized (INSTANCE) {
            if (activityLifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                activityLifecycleCallbacks = null;
                sConfig.init(application);
            }
        }
    }

    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    private static void registerOnFront(Application application) {
        if (application == null) {
            return;
        }
        // The null check makes repeated init calls register at most one listener.
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                // Number of activities currently started; for example, A starts (0 to 1,
                // foreground), B starts (2), A stops (1), B stops (0, background).
                private int mSwitchCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Only the first start from zero reports foreground; the reset to 0 undoes any
                    // count that went negative.
                    if (mSwitchCount <= 0) {
                        mSwitchCount = 0;
                        AppStateSwitchUtil.getInstance().onForeground();
                    }
                    mSwitchCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mSwitchCount--;
                    // Reports background once no started activity remains, and clamps the count at
                    // 0 so an unmatched stop cannot push it negative.
                    if (mSwitchCount <= 0) {
                        mSwitchCount = 0;
                        AppStateSwitchUtil.getInstance().onBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (mSwitchCount <= 0) {
                        mSwitchCount = 0;
                    }
                }
            };
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    private MRNExtraInit() {
    }

    @Override
    public void init(Application application) {
        sConfig.init(application);
    }
}
