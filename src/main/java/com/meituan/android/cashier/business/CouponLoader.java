/*
 * A supplier that reads the "pay_promotion" string from a pay result's JSON data and parses it
 * into a CouponInfo with the fixed-number Gson. QuickBankHandler runs it through TryUtils.tryRun
 * and reads the value from the result.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paybase.moduleinterface.payment.PayResult;
import com.meituan.android.paybase.utils.GsonProvider;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.TryUtils.ThrowingSupplier;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

final class CouponLoader implements ThrowingSupplier {
    private final PayResult payParams;

    private CouponLoader(PayResult payParams) {
        this.payParams = payParams;
    }

    public static ThrowingSupplier create(PayResult payParams) {
        return new CouponLoader(payParams);
    }

    @Override
    public final Object run() {
        String paramsData = payParams.getData();
        // The promotion arrives as a JSON string nested inside the data, so it is parsed twice:
        // once for the outer object and once for the coupon.
        return GsonProvider.getFixedNumberGson().fromJson(
                JsonParams.fromJson(paramsData).getString("pay_promotion"), CouponInfo.class);
    }
}
