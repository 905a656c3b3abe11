package com.meituan.android.pay.utils;

import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the coupon a channel paid with, per cashier (its unique id) and pay type.
 */
public final class PayCouponHelper {
    private static final PayCouponHelper INSTANCE = new PayCouponHelper();
    private final Map<String, CouponInfo> coupons = new ConcurrentHashMap<>();

    private PayCouponHelper() {
    }

    public static PayCouponHelper getInstance() {
        return INSTANCE;
    }

    /** A null coupon clears the one recorded before. */
    public void recordCoupon(String payType, CouponInfo coupon, String cashierUniqueId) {
        String key = cashierUniqueId + "/" + payType;
        if (coupon == null) {
            coupons.remove(key);
        } else {
            coupons.put(key, coupon);
        }
    }
}
