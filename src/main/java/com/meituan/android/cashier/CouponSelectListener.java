/*
 * Callback bound to one adapter and one coupon; when the boolean result arrives, it asks
 * NativeStandardCashierAdapter.selectCoupon to apply that coupon.
 */
package com.meituan.android.cashier;

import com.meituan.android.paybase.utils.ViewUtils;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

final class CouponSelectListener implements ViewUtils.BooleanCallback
{
    private final NativeStandardCashierAdapter adapter;
    private final CouponInfo coupon;

    private CouponSelectListener(NativeStandardCashierAdapter adapter, CouponInfo coupon)
    {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    public static ViewUtils.BooleanCallback create(NativeStandardCashierAdapter adapter, CouponInfo coupon)
    {
        return new CouponSelectListener(adapter, coupon);
    }

    @Override
    public final void onResult(boolean result)
    {
        // The result value is ignored: true and false both select the captured coupon.
        NativeStandardCashierAdapter.selectCoupon(this.adapter, this.coupon);
    }
}
