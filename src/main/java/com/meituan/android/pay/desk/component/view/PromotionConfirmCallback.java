/*
 * Passes a confirmed promotion dialog back to DiscountComponent. On confirm it runs the
 * component's balanceCallback with the component's container and data, ignoring the pay info,
 * promotions and flag it receives.
 */
package com.meituan.android.pay.desk.component.view;

import com.meituan.android.pay.common.promotion.bean.PromotionPayInfo;
import com.meituan.android.pay.desk.component.fragment.PromotionConfirmListener;

import java.util.ArrayList;

final class PromotionConfirmCallback implements PromotionConfirmListener {
    private final DiscountComponent component;

    private PromotionConfirmCallback(DiscountComponent component){
        this.component = component;
    }

    public static PromotionConfirmListener create(DiscountComponent component){
        return new PromotionConfirmCallback(component);
    }

    @Override
    public final void onPromotionConfirm(PromotionPayInfo result, ArrayList promotions, boolean isNeedOverDialog) {
        // Read at confirm time rather than at creation, so a callback set after the dialog opened
        // is still used; a null callback skips the update.
        DiscountComponent.BalanceCallback callback = this.component.balanceCallback;
        if (callback != null) {
            callback.onUpdate(this.component.container, this.component.data);
        }
    }
}
