/*
 * Splits each version at dots and compares the parts as numbers from left to right, returning -1,
 * 0 or 1.
 */
package com.sankuai.common.utils;

/**
 * Compares dotted version names number by number ("1.36.1" < "1.36.10").
 */
public class VersionUtils {
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts and parts that don't parse count as 0, so "1.2" equals "1.2.0",
            // "1.2.x" equals "1.2", and a null version equals "0".
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
