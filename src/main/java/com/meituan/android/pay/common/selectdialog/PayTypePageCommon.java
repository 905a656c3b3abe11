package com.meituan.android.pay.common.selectdialog;

import com.meituan.android.pay.common.payment.data.PayMethodCommon;

import java.util.List;

/**
 * A page of pay methods to choose from (a bank list or the full pay-type list).
 */
public interface PayTypePageCommon {

    List<PayMethodCommon> getPaymentList();
}
