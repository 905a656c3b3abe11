/*
 * Runnable posted by onDecide. If the module is still undecided when it runs, it feeds a failed,
 * empty result through the module's data callback, which then reports failure.
 */
package com.meituan.android.payrouter.decision.common;

final class DecisionTimeoutTask implements Runnable {

    private final CommonDecisionModule module;

    private DecisionTimeoutTask(CommonDecisionModule module) {
        this.module = module;
    }

    public static Runnable create(CommonDecisionModule module) {
        return new DecisionTimeoutTask(module);
    }

    @Override
    public final void run() {
        if (this.module.decided) {
            return;
        }
        ((DecideDataCallbackImpl) this.module.decideCallback).onDecideData(false, null);
    }
}
