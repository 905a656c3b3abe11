/*
 * Decision callback that passes each result straight to the task's resolveAdapter, rather than to
 * handleDecision with a downgrade flag as the other forwarders do.
 */
package com.meituan.android.payrouter.router;

import androidx.annotation.NonNull;

import com.meituan.android.payrouter.decision.RouterDecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;

final class ForwardDecisionResult implements RouterDecisionCallback {

    private final RouterTask router;
    private ForwardDecisionResult(RouterTask router) {
        this.router = router;
    }

    public static RouterDecisionCallback create(@NonNull RouterTask router) {
        return new ForwardDecisionResult(router);
    }

    @Override
    public final void onDecisionResult(RouterDecisionResultData result) {
        router.resolveAdapter(result);
    }

}
