/*
 * Passes provider answers and timeouts into the module: it marks the module decided, then lets
 * applyDecideData validate the data and report success or failure.
 */
package com.meituan.android.payrouter.decision.common;

final class DecideDataCallbackImpl implements DecideDataCallback {

    private final CommonDecisionModule module;

    private DecideDataCallbackImpl(CommonDecisionModule module) {
        this.module = module;
    }

    public static DecideDataCallback create(CommonDecisionModule module) {
        return new DecideDataCallbackImpl(module);
    }

    @Override
    public final void onDecideData(boolean success, CommonDecideData decideData) {
        this.module.decided = true;
        this.module.applyDecideData(success, decideData);
    }
}
