/*
 * Forwards a credit-pay choice made in the cashier area view to the owning fragment's
 * selectCreditPay, so the area view needs no direct link to the fragment.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.cashier.widget.NativeStandardCashierAreaView;
import com.meituan.android.pay.common.payment.bean.CreditPayItem;

final class CashierAreaPaymentListener implements NativeStandardCashierAreaView.OnCreditPaySelectListener {

    private final CashierFragment fragment;

    private CashierAreaPaymentListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new listener, and its fragment is held in a final field that is never
     * replaced.
     */
    public static NativeStandardCashierAreaView.OnCreditPaySelectListener create(CashierFragment fragment) {
        return new CashierAreaPaymentListener(fragment);
    }

    @Override
    public final void onSelect(CreditPayItem creditPayItem) {
        fragment.selectCreditPay(creditPayItem);
    }
}
