package com.dianping.logreportswitcher.utils;

import android.content.Context;

/**
 * Small string values kept across runs in the app's private preferences.
 */
public final class StorageUtils {
    private static final String PREFERENCES = "logreportswitcher";

    private StorageUtils() {
    }

    /** The stored value, or null when none is stored. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
