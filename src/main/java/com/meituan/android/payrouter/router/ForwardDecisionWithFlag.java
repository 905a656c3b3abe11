package com.meituan.android.payrouter.router;

import androidx.annotation.NonNull;

import com.meituan.android.payrouter.decision.RouterDecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;

/**
 * Forwards each result to RouterTask.handleDecision with the downgrade flag fixed at creation.
 * One task can thus receive differently flagged decisions.
 */
final class ForwardDecisionWithFlag implements RouterDecisionCallback {

    private final RouterTask router;
    private final boolean flag;

    private ForwardDecisionWithFlag(RouterTask router, boolean flag) {
        this.router = router;
        this.flag = flag;
    }

    public static RouterDecisionCallback create(@NonNull RouterTask router, boolean flag) {
        return new ForwardDecisionWithFlag(router, flag);
    }

    @Override
    public final void onDecisionResult(RouterDecisionResultData result) {
        router.handleDecision(result, flag);
    }
}
