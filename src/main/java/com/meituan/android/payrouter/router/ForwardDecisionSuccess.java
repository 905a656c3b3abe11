package com.meituan.android.payrouter.router;

import androidx.annotation.NonNull;

import com.meituan.android.payrouter.decision.RouterDecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;

/**
 * Decision callback that forwards every result to RouterTask.onDecisionSuccess, letting the task
 * route successes separately from failures.
 */
final class ForwardDecisionSuccess implements RouterDecisionCallback {

    private final RouterTask router;
    private ForwardDecisionSuccess(RouterTask router) {
        this.router = router;
    }

    public static RouterDecisionCallback create(@NonNull RouterTask router) {
        return new ForwardDecisionSuccess(router);
    }

    @Override
    public final void onDecisionResult(RouterDecisionResultData result) {
        router.onDecisionSuccess(result);
    }
}
