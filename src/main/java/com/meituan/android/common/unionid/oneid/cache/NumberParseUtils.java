package com.meituan.android.common.unionid.oneid.cache;

/**
 * Number parsing without exceptions.
 */
public final class NumberParseUtils {
    private NumberParseUtils() {
    }

    /** The int of the text (trimmed), or 0 when it is not one. */
    public static int parseInt(String text) {
        if (text == null) return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
