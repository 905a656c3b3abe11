/*
 * Each UTF-16 char is hashed, not each byte, so non-ASCII text gives other results than byte-wise
 * FNV-1a.
 */
package com.meituan.android.common.locate.util;

/**
 * 64-bit FNV-1a hash of text (0 for null).
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static long hash(String text) {
        if (text == null) return 0;
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            h ^= text.charAt(i);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
