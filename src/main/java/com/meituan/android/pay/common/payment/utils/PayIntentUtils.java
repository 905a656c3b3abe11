package com.meituan.android.pay.common.payment.utils;

import android.app.Activity;

/**
 * A value the pay screen was started with: its intent extra, else the value the payment kept for
 * the screen (PaymentUtils.saveValue).
 */
public final class PayIntentUtils {

    private PayIntentUtils() {
    }

    public static String getExtra(Activity activity, String key) {
        if (activity == null) {
            return null;
        }
        String value = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(key);
        return value != null ? value : PaymentUtils.getValue(activity, key);
    }
}
