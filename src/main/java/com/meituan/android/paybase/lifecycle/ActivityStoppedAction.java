package com.meituan.android.paybase.lifecycle;

import android.app.Activity;

import rx.functions.Action1;

/**
 * Function: Activity 生命周期分发 stopped
 */
final class ActivityStoppedAction implements Action1 {

    // region Constructors
    private ActivityStoppedAction(Activity activity) {
    }

    /**
     * No-op: onActivityStopped is final and empty in SimpleActivityCallbacks, so owners never see
     * ON_STOP.
     */
    public static Action1 create(Activity activity) {
        return new ActivityStoppedAction(activity);
    }
    // endregion

    @Override
    public final void call(Object activityCallbacks) {
        // SimpleActivityCallbacks 的 stopped 回调为空实现，无需分发
    }
}
