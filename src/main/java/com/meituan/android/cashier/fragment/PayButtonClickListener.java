/*
 * Bridges the payment panel's click callback to the fragment's onPayClick; each create call
 * returns a new bridge holding the given fragment.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.pay.desk.payment.view.PaymentPanel;

final class PayButtonClickListener implements PaymentPanel.OnClickListener {

    private final CashierFragment fragment;

    private PayButtonClickListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    public static PaymentPanel.OnClickListener create(CashierFragment fragment) {
        return new PayButtonClickListener(fragment);
    }

    @Override
    public final void onClick() {
        fragment.onPayClick();
    }
}
