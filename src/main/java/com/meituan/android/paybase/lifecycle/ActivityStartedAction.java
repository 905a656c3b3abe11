package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import rx.functions.Action1;

/**
 * Function: Activity 生命周期分发意图 started
 */
final class ActivityStartedAction implements Action1 {

    // region Constructors
    private ActivityStartedAction(Activity activity) {
    }

    /**
     * The activity is dropped: onActivityStarted is final and empty in SimpleActivityCallbacks, so
     * there is nothing to forward.
     */
    public static Action1 create(Activity activity) {
        return new ActivityStartedAction(activity);
    }
    // endregion

    @Override
    public final void call(Object activityCallbacks) {
        // SimpleActivityCallbacks 的 started 回调为空实现，无需分发
    }
}
