package com.meituan.android.paybase.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import rx.functions.Action1;

/**
 * Function: Activity 生命周期分发 save state
 */
final class ActivitySaveStateAction implements Action1 {

    // region Constructors
    private ActivitySaveStateAction(Activity activity, Bundle outState) {
    }

    /**
     * Both arguments are ignored, because onActivitySaveInstanceState is final and empty in
     * SimpleActivityCallbacks.
     */
    public static Action1 create(Activity activity, Bundle outState) {
        return new ActivitySaveStateAction(activity, outState);
    }
    // endregion

    @Override
    public final void call(Object activityCallbacks) {
        // SimpleActivityCallbacks 的 save state 回调为空实现，无需分发
    }
}
