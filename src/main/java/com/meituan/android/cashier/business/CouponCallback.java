/*
 * A permission callback that, once the permission request answers, passes a parsed coupon to the
 * QuickBankHandler's callback.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paybase.utils.PermissionUtils.PermissionCallback;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

final class CouponCallback implements PermissionCallback {
    private final QuickBankHandler callback;
    private final CouponInfo coupon;

    private CouponCallback(QuickBankHandler callback, CouponInfo coupon) {
        this.callback = callback;
        this.coupon = coupon;
    }

    public static PermissionCallback create(QuickBankHandler callback, CouponInfo coupon) {
        return new CouponCallback(callback, coupon);
    }

    @Override
    public final void onResult(boolean isGranted) {
        // The grant outcome is ignored, so the coupon is delivered whether or not permission was
        // given.
        callback.getCallback().onCouponChosen(coupon);
    }
}
