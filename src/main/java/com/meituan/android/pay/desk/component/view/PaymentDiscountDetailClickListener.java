/*
 * ActionPanel counterpart of DiscountDetailClickListener. DiscountComponent's bind creates it with
 * the component, pay data and pay method, and a detail click calls showPromotionDialog with
 * exactly those objects, so both panel types open the same promotion flow.
 */
package com.meituan.android.pay.desk.component.view;

import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.desk.payment.view.ActionPanel;

final class PaymentDiscountDetailClickListener implements ActionPanel.OnDetailClickListener{
    private final DiscountComponent component;
    private final PayDataCommon payData;
    private final PayMethodCommon promotionData;

    private PaymentDiscountDetailClickListener(DiscountComponent component, PayDataCommon payData, PayMethodCommon promotionData){
        this.component = component;
        this.payData = payData;
        this.promotionData = promotionData;
    }

    public static ActionPanel.OnDetailClickListener create(DiscountComponent component, PayDataCommon payData, PayMethodCommon promotionData){
        return new PaymentDiscountDetailClickListener(component, payData, promotionData);
    }

    @Override
    public final void onClick() {
        component.showPromotionDialog(payData, promotionData);
    }
}
