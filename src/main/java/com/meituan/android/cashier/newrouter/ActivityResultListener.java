/*
 * Adapts a CashierRouterFragment to the router library's activity-result callback. Each
 * onActivityResult call passes its request code, result code and Intent unchanged to the
 * fragment's static handleActivityResult. The boolean that method returns becomes this listener's
 * answer.
 */
package com.meituan.android.cashier.newrouter;

import android.content.Intent;

import com.meituan.android.payrouter.remake.base.ActivityResultHandler;

final class ActivityResultListener implements ActivityResultHandler {

    private final CashierRouterFragment router;

    private ActivityResultListener(CashierRouterFragment router) {
        this.router = router;
    }

    public static ActivityResultHandler create(CashierRouterFragment router) {
        return new ActivityResultListener(router);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return CashierRouterFragment.handleActivityResult(router, requestCode, resultCode, intent);
    }
}
