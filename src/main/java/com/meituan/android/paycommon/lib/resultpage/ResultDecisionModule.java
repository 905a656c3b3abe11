/*
 * Routing decision that sends payment-result requests, and every downgrade, to the adapter type
 * "router_adapter_type_pay_result" with a success code.
 */
package com.meituan.android.paycommon.lib.resultpage;

import android.text.TextUtils;

import com.meituan.android.payrouter.decision.RouterDecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;

public class ResultDecisionModule extends RouterDecisionInterface {

    @Override
    public final void onDecide(RouterData data, RouterDecisionCallback routerDecisionCallback) {
        String routerType = data.getRouterType();
        // For any other router type the callback is never called, so no decision is reported.
        if (TextUtils.equals(routerType, "router_type_pay_result")) {
            //成功
            routerDecisionCallback.onDecisionResult(new RouterDecisionResultData("router_adapter_type_pay_result", RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_SUCCESS));

        }
    }

    @Override
    public final void onDowngradeDecide(RouterDowngradeData routerDowngradeData, RouterData routerData, RouterDecisionCallback routerDecisionCallback) {
        // Ignores the downgrade and router data and picks the same adapter again.
        routerDecisionCallback.onDecisionResult(new RouterDecisionResultData("router_adapter_type_pay_result", RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_SUCCESS));
    }
}
