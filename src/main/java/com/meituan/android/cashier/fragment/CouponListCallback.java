/*
 * Joins an amount captured at creation to the fragment's promotion-list update: when the list
 * arrives, the fragment, that fixed amount and the raw list go to
 * CashierFragment.updatePromotionList.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.pay.desk.component.fragment.PromotionListListener;

import java.math.BigDecimal;
import java.util.ArrayList;

final class CouponListCallback implements PromotionListListener {

    private final CashierFragment fragment;
    private final BigDecimal amount;

    private CouponListCallback(CashierFragment fragment, BigDecimal amount) {
        this.fragment = fragment;
        this.amount = amount;
    }

    public static PromotionListListener create(CashierFragment fragment, BigDecimal amount) {
        return new CouponListCallback(fragment, amount);
    }

    @Override
    public final void onPromotionList(ArrayList list) {
        // The amount is the one given to create, not a value read when the callback fires.
        CashierFragment.updatePromotionList(fragment, amount, list);
    }
}
