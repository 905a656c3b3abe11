/*
 * A payment-module listener registered by CashierPaymentController. On completion it sets
 * needQueryOrder, so the next resumeQuery sends one order query.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paybase.moduleinterface.payment.PayCompleteListener;

final class ResumeCallback implements PayCompleteListener {
    private final CashierPaymentController owner;

    private ResumeCallback(CashierPaymentController owner) {
        this.owner = owner;
    }

    public static PayCompleteListener create(CashierPaymentController owner) {
        return new ResumeCallback(owner);
    }

    @Override
    public final void onComplete() {
        owner.needQueryOrder = true;
    }
}
