package com.meituan.android.pay.utils;

import com.meituan.android.pay.model.bean.CashDeskInfoBean;

/**
 * Which payment a pay-server desk answer starts.
 */
public final class PayUtils {

    private PayUtils() {
    }

    /** A desk answer with a cash desk is paid in the in-house native desk. */
    public static boolean isNativePay(CashDeskInfoBean bean) {
        return bean != null && bean.getCashDeskInfo() != null;
    }

    /** A desk answer offering a withholding contract signs it before paying. */
    public static boolean isSignPay(CashDeskInfoBean bean) {
        return bean != null && bean.getOpenWithholdInfo() != null;
    }
}
