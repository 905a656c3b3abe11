/*
 * Reports whether fingerprint checks can run. A context, the fingerprint system feature, a
 * FingerprintManager, detected hardware and at least one enrolled finger are all needed.
 */
package com.meituan.android.paybase.fingerprint.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Whether fingerprint verification can be used on this device: a sensor with a finger enrolled.
 */
public final class FingerprintUtil {

    private FingerprintUtil() {
    }

    public static boolean isAvailable(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return false;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        // These calls need the fingerprint permission; a SecurityException counts as unavailable.
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }
}
