/*
 * Forwards an activity's destroyed event to each SimpleActivityCallbacks the dispatcher visits.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import rx.functions.Action1;

/**
 * Function: Activity 生命周期分发 destroyed
 */
final class ActivityDestroyedAction implements Action1 {

    // region Fields
    private final Activity activity;
    // endregion

    // region Constructors
    private ActivityDestroyedAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * For an ActivityLifecycleOwner of this activity, the forwarded call emits ON_DESTROY and
     * marks the owner destroyed, so the dispatcher then drops it.
     */
    public static Action1 create(Activity activity) {
        return new ActivityDestroyedAction(activity);
    }
    // endregion

    @Override
    public final void call(Object activityCallbacks) {
        ((ActivityLifecycleDispatcher.SimpleActivityCallbacks) activityCallbacks).onActivityDestroyed(activity);
    }
}
