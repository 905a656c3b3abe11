package com.meituan.android.common.unionid.oneid.cache;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Equal text, with two nulls equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
