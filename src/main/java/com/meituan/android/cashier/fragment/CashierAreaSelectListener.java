/*
 * Passes the pay info selected in the cashier area view straight on to the fragment's
 * selectPayInfo, holding no state beyond the fragment it was created for.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.cashier.model.bean.PayInfoBean;
import com.meituan.android.cashier.widget.NativeStandardCashierAreaView;

final class CashierAreaSelectListener implements NativeStandardCashierAreaView.OnPayInfoSelectListener {

    private final CashierFragment fragment;

    private CashierAreaSelectListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    public static NativeStandardCashierAreaView.OnPayInfoSelectListener create(CashierFragment fragment) {
        return new CashierAreaSelectListener(fragment);
    }

    @Override
    public final void onSelect(PayInfoBean payInfoBean) {
        // No null check is made here, so a null bean reaches the fragment as is.
        fragment.selectPayInfo(payInfoBean);
    }
}
