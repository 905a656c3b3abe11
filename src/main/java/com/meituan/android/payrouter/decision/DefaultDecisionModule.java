/*
 * Fallback decision module whose two hooks each answer at once, on the calling thread, with a
 * failed result that carries no destination adapter type, so a router using it never gets a
 * successful decision.
 */
package com.meituan.android.payrouter.decision;

import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;

/**
 * 默认的决策插件
 * 决策结果始终为失败
 */
public class DefaultDecisionModule extends RouterDecisionInterface {
    @Override
    public final void onDecide(RouterData data, RouterDecisionCallback callback) {
        callback.onDecisionResult(new RouterDecisionResultData(null, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL));
    }

    @Override
    public final void onDowngradeDecide(RouterDowngradeData downgradeData, RouterData routerData, RouterDecisionCallback callback) {
        callback.onDecisionResult(new RouterDecisionResultData(null, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL));
    }
}
