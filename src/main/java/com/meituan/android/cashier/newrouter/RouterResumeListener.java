/*
 * Adapts a CashierRouterFragment to the router's resume callback. Each onResume call is forwarded
 * to the fragment's static handleResume, using the fragment fixed at creation.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.payrouter.remake.base.ResumeHandler;

final class RouterResumeListener implements ResumeHandler {

    private final CashierRouterFragment router;

    private RouterResumeListener(CashierRouterFragment router) {
        this.router = router;
    }

    public static ResumeHandler create(CashierRouterFragment router) {
        return new RouterResumeListener(router);
    }

    @Override
    public final void onResume() {
        CashierRouterFragment.handleResume(router);
    }
}
