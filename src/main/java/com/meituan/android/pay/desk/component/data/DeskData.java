/*
 * Holds one pay desk's component and pay info, and answers as both ComponentData and PaymentData
 * by returning itself from getPaymentData, so the ComponentDataUtils helpers reach the component
 * through getPayData and the pay info through getPayInfo. The chosen method starts as the first
 * recommended pay type and afterwards is changed only by setPayMethod.
 */
package com.meituan.android.pay.desk.component.data;

import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.common.payment.data.PayInfoCommon;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.data.PayTypeCommon;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;

/**
 * One pay desk's data: its component (StandardComponent), its pay info (StandardDeskPayInfo) and
 * the pay method the user chose (the first recommended one until then).
 */
public class DeskData implements ComponentData, PaymentData {

    private final StandardComponent component;
    private final StandardDeskPayInfo payInfo;
    private PayMethodCommon payMethod;

    public DeskData(StandardComponent component, StandardDeskPayInfo payInfo) {
        this.component = component;
        this.payInfo = payInfo;
        // A null pay info, a null list or an empty list leaves payMethod null; with
        // recommendations [A, B] the desk starts on A.
        if (payInfo != null && payInfo.getRecommendPaytype() != null && !payInfo.getRecommendPaytype().isEmpty()) {
            payMethod = payInfo.getRecommendPaytype().get(0);
        }
    }

    public StandardComponent getComponent() {
        return component;
    }

    @Override
    public PaymentData getPaymentData() {
        // The same object is returned, so a method set by setPayMethod is seen at once by every
        // reader of the payment data.
        return this;
    }

    @Override
    public PayDataCommon getPayData() {
        // The helpers cast this back with instanceof StandardComponent, so a null component makes
        // them return null.
        return component;
    }

    @Override
    public PayInfoCommon getPayInfo() {
        return payInfo;
    }

    @Override
    public PayMethodCommon getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(PayMethodCommon payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * One pay type of the desk with the component data it belongs to (a row of combined pay).
     */
    public static class DataItem {
        private PayDataCommon payData;
        private PayTypeCommon payType;

        public PayDataCommon getPayData() {
            return payData;
        }

        public void setPayData(PayDataCommon payData) {
            this.payData = payData;
        }

        public PayTypeCommon getPayType() {
            return payType;
        }

        public void setPayType(PayTypeCommon payType) {
            this.payType = payType;
        }
    }
}
