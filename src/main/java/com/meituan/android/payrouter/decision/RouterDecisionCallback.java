package com.meituan.android.payrouter.decision;

/**
 * Gets the outcome of a router decision.
 */
public interface RouterDecisionCallback {
    void onDecisionResult(RouterDecisionResultData result);
}
