package com.meituan.android.paybase.fingerprint.soter.soterexternal;

import android.content.Context;

/**
 * The device's biometric signing key (see SoterExternal). This app has no such key store, so no
 * key ever needs an update.
 */
public final class SoterKeyUtil {

    private SoterKeyUtil() {
    }

    public static boolean needsUpdate(Context context) {
        return false;
    }
}
