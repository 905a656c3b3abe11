package com.dianping.titans.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The key-value storage that web pages share with native code: level 0 lives in memory for the
 * process, level 1 and above also on disk.
 */
public final class StorageUtil {

    public static final int LEVEL_MEMORY = 0;
    public static final int LEVEL_DISK = 1;

    private static final String PREFS = "titans_shared_storage";

    static final HashMap<String, String> mMemoryCache = new HashMap<>();

    private StorageUtil() {
    }

    public static void putSharedValue(Context context, String key, String value, int level) {
        if (key == null) {
            return;
        }
        synchronized (mMemoryCache) {
            mMemoryCache.put(key, value);
        }
        if (level >= LEVEL_DISK && context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    /**
     * The value from memory, else from disk; null when neither holds the key.
     */
    public static String getSharedValue(Context context, String key) {
        if (key == null) {
            return null;
        }
        synchronized (mMemoryCache) {
            if (mMemoryCache.containsKey(key)) {
                return mMemoryCache.get(key);
            }
        }
        return context == null ? null : prefs(context).getString(key, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
