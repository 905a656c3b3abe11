/*
 * Adapts a ClickUtils click to the static CashierFragment.onPaymentClick, handing it the fragment
 * captured at creation; the clicked view itself is ignored.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;

import com.meituan.android.cashier.utils.ClickUtils;

final class PaymentClickListener implements ClickUtils.Listener {

    private final CashierFragment fragment;

    private PaymentClickListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    public static ClickUtils.Listener create(CashierFragment fragment) {
        return new PaymentClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        CashierFragment.onPaymentClick(fragment);
    }
}
