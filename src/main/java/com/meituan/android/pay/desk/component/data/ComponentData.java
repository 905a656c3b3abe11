package com.meituan.android.pay.desk.component.data;

import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.data.PaymentData;

/**
 * What a desk block reads: the desk's payment data and the chosen pay method.
 */
public interface ComponentData {

    PaymentData getPaymentData();

    PayMethodCommon getPayMethod();
}
