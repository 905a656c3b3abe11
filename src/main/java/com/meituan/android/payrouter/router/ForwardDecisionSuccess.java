package com.meituan.android.payrouter.router;

import androidx.annotation.NonNull;

import com.meituan.android.payrouter.decision.RouterDecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;

/**
 * Decision callback that forwards every result to RouterTask.handleDecision as a first decision, letting
 * the task route first decisions separately from downgrades.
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
        router.handleDecision(result, false);
    }
}
