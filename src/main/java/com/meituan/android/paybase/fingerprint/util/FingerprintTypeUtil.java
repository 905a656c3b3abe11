package com.meituan.android.paybase.fingerprint.util;

import android.content.Context;

/**
 * Which biometric the device offers for payments: 1 for a fingerprint, 0 for none.
 */
public final class FingerprintTypeUtil {

    private FingerprintTypeUtil() {
    }

    public static int getFingerType(Context context) {
        return FingerprintUtil.isAvailable(context) ? 1 : 0;
    }
}
