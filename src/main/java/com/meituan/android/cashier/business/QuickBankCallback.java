/*
 * Outcomes of a quick bank payment as reported by QuickBankHandler, one method per result state.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

public interface QuickBankCallback {
    void onCouponChosen(CouponInfo coupon);

    void onCancel();

    void onPayFailed(String message);

    void onTimeout();

    void onNoPayment();
}
