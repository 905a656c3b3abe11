/*
 * Defers turning a PayResult's data into a CouponInfo until run is called: the data string is
 * parsed as JSON, its pay_promotion value is read as a string, and that string is parsed again
 * with the fixed-number Gson.
 */
package com.meituan.android.cashier.mtpay;

import com.meituan.android.paybase.moduleinterface.payment.PayResult;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

final class CouponPromotionLoader implements TryUtils.ThrowingSupplier {
    private final PayResult payParams;

    private CouponPromotionLoader(PayResult payResult) {
        this.payParams = payResult;
    }

    public static TryUtils.ThrowingSupplier create(PayResult payResult) {
        return new CouponPromotionLoader(payResult);
    }

    @Override
    public final Object run() {
        // The promotion is a JSON string nested inside the data JSON, so it is parsed twice.
        return GsonUtils.getFixedNumberGson().fromJson(JsonParams.fromJson(this.payParams.getData()).getString("pay_promotion"), CouponInfo.class);
    }
}
