package com.meituan.android.pay.desk.payment.bean.standarddesk;

import com.meituan.android.pay.common.payment.bean.BasePayment;

/**
 * One pay method entry of the standard desk; the cashier's pay info adds its own fields to it.
 */
public class DeskPaymentBean extends BasePayment {
    private static final long serialVersionUID = 4133962094585190451L;
}
