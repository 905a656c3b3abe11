package com.meituan.msi.pip;

import android.content.SharedPreferences;

import com.meituan.msi.provider.SharedPreferencesProvider;

/**
 * Limits how often the picture-in-picture permission is asked for: at most once a day for a
 * key, remembered in the container's storage.
 */
public class PipRequestIntervalLimit {
    static final long INTERVAL = 24 * 60 * 60 * 1000L;
    private static final String PREFIX = "msi_pip_request_time_";

    /**
     * True, and the time is recorded, when the last ask for key is older than the interval.
     */
    public static boolean isMeetTimeInterval(SharedPreferencesProvider provider, String key) {
        SharedPreferences preferences = provider == null ? null : provider.getSharedPreferences();
        if (preferences == null) {
            return true;
        }
        long now = System.currentTimeMillis();
        long last = preferences.getLong(PREFIX + key, 0);
        if (now - last < INTERVAL) {
            return false;
        }
        preferences.edit().putLong(PREFIX + key, now).apply();
        return true;
    }
}
