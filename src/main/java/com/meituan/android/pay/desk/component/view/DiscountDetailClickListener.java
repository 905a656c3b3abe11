/*
 * Detail click listener for a PaymentPanel. It keeps the component, pay data and pay method given
 * at bind and passes them to showPromotionDialog on each click. Because the data is captured at
 * bind, a click uses the objects from the bind that set this listener.
 */
package com.meituan.android.pay.desk.component.view;

import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.desk.payment.view.PaymentPanel;

final class DiscountDetailClickListener implements PaymentPanel.OnDetailClickListener{
    private final DiscountComponent component;
    private final PayDataCommon payData;
    private final PayMethodCommon promotionData;

    private DiscountDetailClickListener(DiscountComponent component, PayDataCommon payData, PayMethodCommon promotionData){
        this.component = component;
        this.payData = payData;
        this.promotionData = promotionData;
    }

    public static PaymentPanel.OnDetailClickListener create(DiscountComponent component, PayDataCommon payData, PayMethodCommon promotionData){
        return new DiscountDetailClickListener(component, payData, promotionData);
    }

    @Override
    public final void onClick() {
        component.showPromotionDialog(payData, promotionData);
    }
}
