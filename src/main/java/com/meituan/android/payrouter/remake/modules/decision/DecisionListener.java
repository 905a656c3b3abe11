package com.meituan.android.payrouter.remake.modules.decision;

import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

/**
 * Hears each decision of a route: the adapter it chose, a failure, or a fatal error.
 */
public interface DecisionListener {
    void onDecisionResult(DecisionResult decision);
}
