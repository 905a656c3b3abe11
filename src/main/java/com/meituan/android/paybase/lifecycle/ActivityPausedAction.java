/*
 * Forwards an activity's paused event to each SimpleActivityCallbacks the dispatcher visits.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import rx.functions.Action1;

/**
 * Function: Activity 生命周期分发 paused
 */
final class ActivityPausedAction implements Action1 {

    // region Fields
    private final Activity activity;
    // endregion

    // region Constructors
    private ActivityPausedAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * An ActivityLifecycleOwner acts on the call only when the activity is its own, emitting
     * ON_PAUSE.
     */
    public static Action1 create(Activity activity) {
        return new ActivityPausedAction(activity);
    }
    // endregion

    @Override
    public final void call(Object activityCallbacks) {
        ((ActivityLifecycleDispatcher.SimpleActivityCallbacks) activityCallbacks).onActivityPaused(activity);
    }
}
