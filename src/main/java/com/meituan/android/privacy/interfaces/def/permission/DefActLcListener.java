/*
 * Activity lifecycle listener that keeps PermissionGuard's record of the top activity current and
 * drives queued permission requests through ShellPermission. attachToApplication registers it on
 * the Application once. After that, each resume records the activity as top and starts its pending
 * requests, and each pause removes it. Each destroy drops the activity's request task, and each
 * creation refreshes the guard's fake activity.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class DefActLcListener implements Application.ActivityLifecycleCallbacks {
    private static DefActLcListener sInstance;
    /**
     * Set only after registration succeeds, so a call whose application context is not an
     * Application can be retried.
     */
    private boolean attach = false;

    private DefActLcListener() {

    }

    public static DefActLcListener getInstance() {
        if (null == sInstance) {
            synchronized (DefActLcListener.class) {
                if (null == sInstance) {
                    sInstance = new DefActLcListener();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized together with the attach flag, so two calls cannot register the callbacks
     * twice. An Activity passed in is recorded as top at once, because the listener only sees
     * lifecycle events that happen after registration.
     */
    public synchronized void attachToApplication(@NonNull Context context) {
        if (attach || context.getApplicationContext() == null) {
            return;
        }
        PermissionGuard permissionGuard = PermissionGuard.Instance.guard;
        permissionGuard.getContext(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            permissionGuard.putTaskTopActivity(activity);
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof Application) {
            Application application = (Application) applicationContext;
            application.registerActivityLifecycleCallbacks(this);
            attach = true;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        PermissionGuard.Instance.guard.getSys().updateFakeActivity();
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        PermissionGuard permissionGuard = PermissionGuard.Instance.guard;
        // Recorded before the request task starts, since ActivityScopeRequests shows dialogs only
        // when topActivityIsCurrent accepts its activity.
        permissionGuard.putTaskTopActivity(activity);
        // Start pending permission requests for this activity
        ShellPermission.getInstance().startRequestTask(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        PermissionGuard permissionGuard = PermissionGuard.Instance.guard;
        permissionGuard.removeTaskTopActivity(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ShellPermission.getInstance().removeRequestTask(activity);
    }
}
