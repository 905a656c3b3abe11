package com.meituan.android.common.locate.provider;

import android.os.SystemClock;

/**
 * Age of Wi-Fi fingerprints: a scan's Wi-Fi cache is valid for a while after it was taken.
 */
public final class FingerprintAgeController {
    private FingerprintAgeController() {
    }

    /** When a scan was cached, and how long it stays valid. */
    public static final class WifiCache {
        public final long cachedAt;
        public final long validMillis;

        public WifiCache(long validMillis) {
            this.cachedAt = SystemClock.elapsedRealtime();
            this.validMillis = validMillis;
        }

        public boolean isValid() {
            return SystemClock.elapsedRealtime() - cachedAt <= validMillis;
        }
    }
}
