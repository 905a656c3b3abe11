package com.meituan.android.neohybrid.cache;

import com.meituan.android.paybase.config.PayConfig;

/**
 * Values the hybrid pages send with their requests that the host already holds.
 */
public final class NeoHybridCache {

    private NeoHybridCache() {
    }

    /**
     * The device fingerprint the pay config gives ("" before the fingerprint task ran).
     */
    public static String getFingerprint() {
        String fingerprint = PayConfig.getInstance().getFingerprint();
        return fingerprint == null ? "" : fingerprint;
    }
}
