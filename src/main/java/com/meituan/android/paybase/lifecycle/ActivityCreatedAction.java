/*
 * Carries an activity and its saved state to each SimpleActivityCallbacks that the dispatcher
 * visits during its created pass.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import rx.functions.Action1;

/**
 * Function: Activity 生命周期分发意图 created
 */
final class ActivityCreatedAction implements Action1 {

    // region Fields
    private final Activity activity;
    private final Bundle savedState;
    // endregion

    // region Constructors
    private ActivityCreatedAction(Activity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    /**
     * forEachCallback calls the returned action once per live callback; call casts each argument
     * to SimpleActivityCallbacks and passes the stored activity and bundle.
     */
    public static Action1 create(Activity activity, Bundle savedState) {
        return new ActivityCreatedAction(activity, savedState);
    }
    // endregion

    @Override
    public final void call(Object activityCallbacks) {
        ((ActivityLifecycleDispatcher.SimpleActivityCallbacks) activityCallbacks).onActivityCreated(
                activity,
                savedState);
    }
}
