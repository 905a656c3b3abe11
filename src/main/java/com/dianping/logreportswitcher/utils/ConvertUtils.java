package com.dianping.logreportswitcher.utils;

/**
 * Lenient number parsing.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** The int value of s, or -1 when it is not one. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
