package com.meituan.android.payrouter.router;

import androidx.annotation.NonNull;

import com.meituan.android.payrouter.decision.RouterDecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;

/**
 * Decision callback that forwards every result to RouterTask.handleDecision as a downgrade, letting the task
 * route downgrades separately from first decisions.
 */
final class ForwardDecisionError implements RouterDecisionCallback {

    private final RouterTask router;
    private ForwardDecisionError(RouterTask router) {
        this.router = router;
    }

    public static RouterDecisionCallback create(@NonNull RouterTask router) {
        return new ForwardDecisionError(router);
    }

    @Override
    public final void onDecisionResult(RouterDecisionResultData result) {
        router.handleDecision(result, true);
    }
}
