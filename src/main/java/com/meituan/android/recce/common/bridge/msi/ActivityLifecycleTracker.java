/*
 * Turns Android lifecycle callbacks for one activity into the events "appear", "disappear",
 * "background" and "foreground", sent to every MsiSession attached to that activity, and clears
 * the shared registries when the activity is destroyed. The application delivers callbacks for all
 * activities, so each handler first checks the argument against the weakly held activity by
 * identity. The wasBackground flag links stop and resume: stop records whether the app went to the
 * background, and the next resume then reports "foreground" instead of "appear" and clears the
 * flag.
 */
package com.meituan.android.recce.common.bridge.msi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.utils.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final WeakReference<Activity> activityRef;
    /**
     * Set on stop and by the task posted from pause; read and reset on resume.
     */
    boolean wasBackground = false;

    public ActivityLifecycleTracker(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Context context = this.activityRef.get();
        // Unregistering first stops further callbacks to this tracker. The removals then drop the
        // activity from both MsiSession registries and each of its sessions from MsiBridge, so the
        // next call from one of those contexts builds a new session.
        if (context != null && context == activity) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
            MsiSession.lifecycleCallbacks.remove(context);
            Map<RecceContext, MsiSession> sessions = MsiSession.sessionsByActivity.remove(context);
            if (sessions != null) {
                for (RecceContext recceContext : sessions.keySet()) {
                    MsiBridge.sessions.remove(recceContext);
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Activity activity2 = this.activityRef.get();
        if (activity2 != null && activity2 == activity) {
            // Posting to a Handler on the calling thread defers the check until the pause callback
            // has returned.
            new Handler().post(ForegroundCheckTask.create(this, activity));
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Activity activity2 = this.activityRef.get();
        if (activity2 != null && activity2 == activity) {
            if (this.wasBackground) {
                MsiSession.dispatchLifecycle(activity, "foreground");
                this.wasBackground = false;
                return;
            }
            MsiSession.dispatchLifecycle(activity, "appear");
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Activity activity2 = this.activityRef.get();
        if (activity2 != null && activity2 == activity) {
            this.wasBackground = ActivityUtils.isAppInBackground(activity);
            if (this.wasBackground) {
                MsiSession.dispatchLifecycle(activity, "background");
            } else {
                MsiSession.dispatchLifecycle(activity, "disappear");
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    static void refreshBackgroundState(ActivityLifecycleTracker activityLifecycleTracker, Activity activity) {
        activityLifecycleTracker.wasBackground = ActivityUtils.isAppGoingToBackground(activity);
    }
}
