/*
 * Callback contract that hands a ReduceAmount to whoever implements accept.
 */
package com.meituan.android.pay.desk.payment;

import com.meituan.android.pay.common.payment.bean.ReduceAmount;

public interface PaymentBeanListener {
    void accept(ReduceAmount reduceAmount);
}
