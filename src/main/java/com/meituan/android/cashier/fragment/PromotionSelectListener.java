/*
 * Hands a confirmed promotion choice to CashierFragment.confirmPromotion together with the
 * fragment and the amount fixed when the listener was created.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.pay.common.promotion.bean.PromotionPayInfo;
import com.meituan.android.pay.desk.component.fragment.PromotionConfirmListener;

import java.math.BigDecimal;
import java.util.ArrayList;

final class PromotionSelectListener implements PromotionConfirmListener {
    private final CashierFragment fragment;
    private final BigDecimal amount;

    private PromotionSelectListener(CashierFragment fragment, BigDecimal amount) {
        this.fragment = fragment;
        this.amount = amount;
    }

    public static PromotionConfirmListener create(CashierFragment fragment, BigDecimal amount) {
        return new PromotionSelectListener(fragment, amount);
    }

    @Override
    public final void onPromotionConfirm(PromotionPayInfo promotionPayInfo, ArrayList list, boolean checked) {
        // The list argument is not passed on; only the chosen promotion info and the checked flag
        // reach the fragment.
        CashierFragment.confirmPromotion(fragment, amount, promotionPayInfo, checked);
    }

}
