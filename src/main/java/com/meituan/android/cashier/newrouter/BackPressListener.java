/*
 * Adapts a CashierRouterFragment to the router's back-press callback. Each onBackPressed call goes
 * to the fragment's static handleBackPressed, and that method's boolean is returned unchanged.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.payrouter.remake.base.BackPressHandler;

final class BackPressListener implements BackPressHandler {

    private final CashierRouterFragment router;

    private BackPressListener(CashierRouterFragment router) {
        this.router = router;
    }

    public static BackPressHandler create(CashierRouterFragment router) {
        return new BackPressListener(router);
    }

    @Override
    public final boolean onBackPressed() {
        return CashierRouterFragment.handleBackPressed(router);
    }
}
