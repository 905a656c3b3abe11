package com.meituan.android.cashier.mtpay;

import com.meituan.android.cashier.newrouter.CommonHybridRouterAdapter;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.remake.router.data.CheckResult;

/**
 * The hybrid pre-posed Meituan Pay cashier: a common hybrid page that shows the pre-display
 * answer the decision fetched, so it is taken only when that answer is there.
 */
public class HybridPrePosedMTCashierRouterAdapter extends CommonHybridRouterAdapter {
    @Override
    public final CheckResult check() {
        String[] failure = new String[1];
        TryUtils.tryRunVoid(PreDisplayInfoRunnable.create(this)).handleFailure(error -> failure[0] = String.valueOf(error.getMessage()));
        return failure[0] == null ? super.check() : CheckResult.fail("003", failure[0]);
    }

    /** Throws when the decision brought no pre-display answer for the page. */
    static void preparePreDisplay(HybridPrePosedMTCashierRouterAdapter adapter) throws Throwable {
        if (adapter.getCashierParams() == null || adapter.getCashierParams().preDisplayInfoParser().parse().size() == 0) {
            throw new IllegalStateException("no preDisplay info");
        }
    }
}
