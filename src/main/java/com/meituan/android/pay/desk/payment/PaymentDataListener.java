/*
 * Callback contract that hands a PayTypeCommon to whoever implements accept.
 */
package com.meituan.android.pay.desk.payment;

import com.meituan.android.pay.common.payment.data.PayTypeCommon;

public interface PaymentDataListener {
    void accept(PayTypeCommon payTypeCommon);
}
