package com.meituan.android.pay.common.payment.data;

/**
 * The payment part of a desk: the component data and the pay info with the chosen method.
 */
public interface PaymentData {

    PayDataCommon getPayData();

    PayInfoCommon getPayInfo();

    PayMethodCommon getPayMethod();
}
