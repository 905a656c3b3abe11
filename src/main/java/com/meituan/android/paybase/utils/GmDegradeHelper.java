package com.meituan.android.paybase.utils;

/**
 * Remembers the API paths whose national-cipher encryption is switched off.
 */
public final class GmDegradeHelper {
    private static volatile String degradedApis;

    private GmDegradeHelper() {
    }

    /** Replaces the switched-off list; null clears it. */
    public static void reset(String apis) {
        degradedApis = apis;
    }
}
