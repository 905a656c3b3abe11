/*
 * Keeps the permission guard informed of which activity is in the foreground, and uses activity
 * lifecycle events to drive queued permission dialogs. One shared callback is registered through
 * attachToApplication. On resume it records the activity as the task top and asks
 * PrivacyPolicyPermission to show that activity's next pending request. On pause it clears the top
 * entry, and on destroy it drops the activity's request queue.
 */
package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class PrivacyPolicyActivityLifecycleListener {

    public static final String TAG = "PGActivityLifecycleListener";

    /**
     * There is one callback per singleton, so every registration uses the same object and the same
     * mIsFirst flag.
     */
    private final LifecycleCallback mLifecycleCallback = new LifecycleCallback();

    private static volatile PrivacyPolicyActivityLifecycleListener sInstance;

    private PrivacyPolicyActivityLifecycleListener() {
    }

    public static PrivacyPolicyActivityLifecycleListener getInstance() {
        if (sInstance == null) {
            synchronized (PrivacyPolicyActivityLifecycleListener.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyPolicyActivityLifecycleListener();
                }
            }
        }
        return sInstance;
    }

    public void attachToApplication(Application application) {
        if (application == null)
            return;
        application.registerActivityLifecycleCallbacks(mLifecycleCallback);
    }

    private static class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

        /**
         * Only the first created activity is passed to getContext; updateFakeActivity still runs
         * on every creation.
         */
        private boolean mIsFirst = true;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mIsFirst) {
                mIsFirst = false;
                // 获取 app context
                PermissionGuard.Instance.guard.getContext(activity);
            }
            PermissionGuard.Instance.guard.getSys().updateFakeActivity();
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The activity is recorded before the queue is drained, so the guard already sees it
            // as top when its pending requests are shown.
            PermissionGuard.Instance.guard.putTaskTopActivity(activity);
            PrivacyPolicyPermission.getInstance().startRequestTask(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            PermissionGuard.Instance.guard.removeTaskTopActivity(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Dropping the queue here means no pending request is kept for a destroyed activity.
            PrivacyPolicyPermission.getInstance().removeRequestTask(activity);
        }
    }
}
