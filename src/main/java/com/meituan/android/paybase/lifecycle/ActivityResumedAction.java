/*
 * Forwards an activity's resumed event to each SimpleActivityCallbacks the dispatcher visits.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import rx.functions.Action1;

/**
 * Function: Activity 生命周期分发 resumed
 */
final class ActivityResumedAction implements Action1 {

    // region Fields
    private final Activity activity;
    // endregion

    // region Constructors
    private ActivityResumedAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * An ActivityLifecycleOwner acts on the call only when the activity is its own, moving its
     * registry to RESUMED.
     */
    public static Action1 create(Activity activity) {
        return new ActivityResumedAction(activity);
    }
    // endregion

    @Override
    public final void call(Object activityCallbacks) {
        ((ActivityLifecycleDispatcher.SimpleActivityCallbacks) activityCallbacks).onActivityResumed(activity);
    }
}
