package com.meituan.android.paybase.fingerprint.soter.sotercore.external;

/**
 * The device's biometric signing key model. This app has no such key store, so it has no model
 * key.
 */
public final class SoterExternal {

    private SoterExternal() {
    }

    public static String getModelKey() {
        return "";
    }
}
