/*
 * A permission callback that, once the request answers, tells the flow callback of
 * CashierPaymentController that the payment succeeded.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paybase.utils.PermissionUtils.PermissionCallback;

final class ReloadCallback implements PermissionCallback {
    private final CashierPaymentController owner;

    private ReloadCallback(CashierPaymentController owner) {
        this.owner = owner;
    }

    public static PermissionCallback create(CashierPaymentController owner) {
        return new ReloadCallback(owner);
    }

    @Override
    public final void onResult(boolean isGranted) {
        // The grant outcome is ignored, so success is reported either way.
        CashierPaymentController.notifyPaySuccess(owner);
    }
}
