/*
 * Passes payment panel clicks to the fragment's onPayClick, the same target PayButtonClickListener
 * uses, keeping only the fragment reference.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.pay.desk.payment.view.PaymentPanel;

final class PaymentEntryClickListener implements PaymentPanel.OnClickListener {

    private final CashierFragment fragment;

    private PaymentEntryClickListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    public static PaymentPanel.OnClickListener create(CashierFragment fragment) {
        return new PaymentEntryClickListener(fragment);
    }

    @Override
    public final void onClick() {
        fragment.onPayClick();
    }
}
