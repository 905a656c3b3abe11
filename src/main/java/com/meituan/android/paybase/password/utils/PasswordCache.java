/*
 * Keeps one process-wide map of string pairs behind class-level locks. put and putAll create the
 * map on first use, clear sets it back to null, and getCache returns a copy.
 */
package com.meituan.android.paybase.password.utils;

import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.HashMap;

public final class PasswordCache {

    private static HashMap<String, String> cache;

    public static synchronized void put(final String key, final String value) {
        if (cache == null) {
            cache = new HashMap();
        }

        // A null key is silently dropped, but the map has already been created by this point.
        if (key != null) {
            cache.put(key, value);
        }
    }

    public static synchronized void clear() {
        cache = null;
    }

    public static synchronized void putAll(final HashMap<String, String> map) {
        if (cache == null) {
            cache = new HashMap();
        }

        if (!CollectionUtils.isMapEmpty(map)) {
            cache.putAll(map);
        }
    }

    public static synchronized HashMap<String, String> getCache() {
        // Returns null before the first put or putAll and after clear; the caller gets its own
        // copy, so changing it leaves the shared map untouched.
        return cache == null ? null : new HashMap<String, String>(cache);
    }
}
