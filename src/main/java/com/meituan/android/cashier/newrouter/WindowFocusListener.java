/*
 * Adapts a CashierRouterFragment to the router's window-focus callback. It calls the fragment's
 * instance method handleWindowFocus directly and passes the hasFocus flag through unchanged.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.payrouter.remake.base.WindowFocusHandler;

final class WindowFocusListener implements WindowFocusHandler {

    private final CashierRouterFragment router;

    private WindowFocusListener(CashierRouterFragment router) {
        this.router = router;
    }

    public static WindowFocusHandler create(CashierRouterFragment router) {
        return new WindowFocusListener(router);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        router.handleWindowFocus(hasFocus);
    }
}
